/*
 * Command-line driver that replays notifications given as arguments and prints what was stored. A
 * ref argument inserts a FlowStepRef row through native SQL when the DAO finds none for its key.
 * Any other argument becomes a Notification dated now and is passed to the processor; its step is
 * then looked up in a separate transaction by the same five keys and printed with its flow.
 */
import java.util.Date;

import org.hibernate.Session;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepRefDAO;
import org.ow2.petals.flowwatch.notification.Notification;
import org.ow2.petals.flowwatch.notification.NotificationProcessor;
import org.ow2.petals.flowwatch.utils.HibernateUtils;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

/**
 * Records each argument, processId;processType;status;meUUID;interfaceName;serviceName;
 * endpointName;params, as a notification dated now, and prints the step as stored. An argument
 * ref;processType;interfaceName;serviceName;startsFlow;endsFlow adds that step's reference data,
 * unless it has some.
 */
public class RecordNotifications {

	public static void main(String[] args) {
		for (String arg : args) {
			// The limit -1 keeps trailing empty fields, so "P1;order;-1;me;i;s;e;" still yields
			// eight fields with empty params. Fewer than eight fields throws
			// ArrayIndexOutOfBoundsException and stops the run.
			String[] fields = arg.split(";", -1);
			if ("ref".equals(fields[0])) {
				Session session = HibernateUtils.getSessionFactory().getCurrentSession();
				session.beginTransaction();
				// The lookup and the insert share one transaction, and each argument commits
				// before the next, so a repeated ref line adds no second row.
				if (FlowStepRefDAO.getInstance().loadByFlowTypeIntNameServName(fields[1], fields[2],
						fields[3]) == null) {
					// Boolean.parseBoolean gives true only for "true" in any case, so any other
					// text stores false.
					session.createSQLQuery("insert into FlowStepRef (flowType, interfaceName, serviceName,"
							+ " flowStartStep, flowEndStep) values (?, ?, ?, ?, ?)").setString(0, fields[1])
							.setString(1, fields[2]).setString(2, fields[3])
							.setBoolean(3, Boolean.parseBoolean(fields[4]))
							.setBoolean(4, Boolean.parseBoolean(fields[5])).executeUpdate();
				}
				session.getTransaction().commit();
				continue;
			}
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
				// On rejection the message is printed and the lookup below is skipped.
				NotificationProcessor.getInstance().processNotification(notification);
			} catch (NotificationProcessingException e) {
				System.out.println("rejected: " + e.getMessage());
				continue;
			}
			Session session = HibernateUtils.getSessionFactory().getCurrentSession();
			session.beginTransaction();
			// The flow is read after commit. @ManyToOne fetches eagerly by default, so the flow is
			// loaded together with the step.
			FlowStep step = FlowStepDAO.getInstance().loadByFlowIdAndMeProps(fields[0], fields[3],
					fields[4], fields[5], fields[6]);
			session.getTransaction().commit();
			if (step == null) {
				System.out.println("not recorded");
			} else {
				Flow flow = step.getFlow();
				System.out.println("flow " + flow.getId() + " " + flow.getIdpetals() + " " + flow.getType()
						+ " status " + flow.getStatus() + " start " + flow.getStartDate() + " end "
						+ flow.getEndDate() + ", step " + step.getMeUUID() + " "
						+ step.getInterfaceName() + " " + step.getServiceName() + " " + step.getEndpointName()
						+ " status " + step.getStatus() + " start " + step.getStartDate() + " end "
						+ step.getEndDate() + " params " + step.getParameters());
			}
		}
		// Closed only after the loop, so every argument uses the same factory.
		HibernateUtils.getSessionFactory().close();
	}
}
