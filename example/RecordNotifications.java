import java.util.Date;

import org.hibernate.Session;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;
import org.ow2.petals.flowwatch.notification.Notification;
import org.ow2.petals.flowwatch.notification.NotificationProcessor;
import org.ow2.petals.flowwatch.utils.HibernateUtils;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

/**
 * Records each argument, processId;processType;status;meUUID;interfaceName;serviceName;
 * endpointName;params, as a notification dated now, and prints the step as stored.
 */
public class RecordNotifications {

	public static void main(String[] args) {
		for (String arg : args) {
			String[] fields = arg.split(";", -1);
			Notification notification = new Notification();
			notification.setProcessId(fields[0]);
			notification.setProcessType(fields[1]);
			notification.setStatus(Integer.parseInt(fields[2]));
			notification.setMeUUID(fields[3]);
			notification.setInterfaceName(fields[4]);
			notification.setServiceName(fields[5]);
			notification.setEndpointName(fields[6]);
			notification.setParams(fields[7]);
			notification.setNotifDate(new Date());
			try {
				NotificationProcessor.getInstance().processNotification(notification);
			} catch (NotificationProcessingException e) {
				System.out.println("rejected: " + e.getMessage());
				continue;
			}
			Session session = HibernateUtils.getSessionFactory().getCurrentSession();
			session.beginTransaction();
			FlowStep step = FlowStepDAO.getInstance().loadByFlowIdAndMeProps(fields[0], fields[3],
					fields[4], fields[5], fields[6]);
			session.getTransaction().commit();
			if (step == null) {
				System.out.println("not recorded");
			} else {
				Flow flow = step.getFlow();
				System.out.println("flow " + flow.getId() + " " + flow.getIdpetals() + " " + flow.getType()
						+ " status " + flow.getStatus() + ", step " + step.getMeUUID() + " "
						+ step.getInterfaceName() + " " + step.getServiceName() + " " + step.getEndpointName()
						+ " status " + step.getStatus() + " start " + step.getStartDate() + " end "
						+ step.getEndDate() + " params " + step.getParameters());
			}
		}
		HibernateUtils.getSessionFactory().close();
	}
}
