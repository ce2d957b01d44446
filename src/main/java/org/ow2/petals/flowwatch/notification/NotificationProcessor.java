/*
 * Records the lifecycle of monitored processes and their steps from incoming notifications,
 * persisting them as Flow and FlowStep rows. Each notification is handled in one transaction on
 * the Hibernate current session: the flow is found by process id or created, the step is found by
 * process id and endpoint properties or created, and the notification status then drives start,
 * end or failure handling. A step referential looked up by process type, interface and service
 * decides whether a step also starts or ends the whole flow.
 */
package org.ow2.petals.flowwatch.notification;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepRef;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepDAO;
import org.ow2.petals.flowwatch.flowmanager.dao.FlowStepRefDAO;
import org.ow2.petals.flowwatch.utils.HibernateUtils;
import org.ow2.petals.flowwatch.utils.NotificationProcessingException;

public class NotificationProcessor {
	
	private Logger logger = Logger.getLogger(NotificationProcessor.class);
	
	/**
	 * Lazily created single shared instance, returned by getInstance.
	 */
	private static NotificationProcessor instance; 	
	
	/***************************************************************************
	 * DAO instanciation 
	 **************************************************************************/
	private static FlowDAO flowDAO = FlowDAO.getInstance();
	private static FlowStepDAO flowStepDAO = FlowStepDAO.getInstance();
	private static FlowStepRefDAO flowStepRefDAO = FlowStepRefDAO.getInstance();

	
	private NotificationProcessor(){	
	}
	
	
	public static NotificationProcessor getInstance(){
		if (instance == null){
			instance = new NotificationProcessor();
		}
		return instance;
	}
	
	
	/**
	 * A null notification throws and rolls back; a notification without a process id is only
	 * logged and skipped, with no transaction opened and no exception.
	 */
	public void processNotification(Notification notification) throws NotificationProcessingException{

		// A null notification still enters the block so that it is reported as a
		// NotificationProcessingException, while isValidNotification is never called with null.
		if (notification == null || isValidNotification(notification)) {
			Session session = HibernateUtils.getSessionFactory().getCurrentSession();			
			// All lookups and saves below are grouped under this transaction, which commits once
			// the status branch finishes and rolls back on any exception.
			Transaction tx = session.beginTransaction();
			try {
				if (notification == null ){
					throw new NotificationProcessingException("Can't process a null notification");
				} else {
					Flow flow = null;
					// The first notification for a process id creates its flow; later ones reuse
					// it.
					if (!isProcessAlreadyCreated(notification)) {
						flow = createFlow(notification);
					} else {
						flow = retrieveProcess(notification);
					}
					
					FlowStep flowStep = null;
					// A step is keyed by process id, ME UUID, interface, service and endpoint, so
					// two notifications that differ only in endpoint name produce two steps.
					if (!isStepAlreadyCreated(notification)) {
						 flowStep = createFlowStep(notification, flow);
					} else {
						flowStep = retrieveFlowStep(notification);
					}
					
					// -1: step started, 0: step ended, any greater value: failure
					switch(notification.getStatus()){
					case -1: 
						processStartNotif(notification, flow, flowStep);
						break;
					case 0: 
						processEndNotif(notification, flow, flowStep);
						break;
					default:
						// Only values below -1 reach this check, for example -2, which is
						// rejected; 1 or 5 count as failures.
						if (notification.getStatus() < -1){
							throw new NotificationProcessingException("Try to process an unsupported notif status: " + 
									 notification.getStatus());
						}else {
							processFailureNotif(notification, flow, flowStep);
						}
						break;
					}
				}
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}catch (NotificationProcessingException e) {
				tx.rollback();
				throw e;
			}
		}
	}


	/**
	 * A notification is valid only when its process id is neither null nor empty; the warning text
	 * calls that id the processPath.
	 */
	private boolean isValidNotification(Notification notification) {
		boolean validated = true;
		String processId = notification.getProcessId();
		if (processId == null || "".equals(processId)){
			logger.warn("Notification not persisted: processPath not defined");
			validated = false;
		}
		return validated;
	}
	
	/**
	 * The step keeps the failure code as its status; the flow takes the same code only when the
	 * referential marks this step as the flow's end step.
	 */
	private void processFailureNotif(Notification notification, Flow flow, FlowStep flowStep) throws NotificationProcessingException {
		endFlowStep(flowStep, notification);
		if (isFlowEndStep(notification)) {
			endFlow(flow, notification);
		}
	}

	private FlowStep retrieveFlowStep(Notification notification) {
		return flowStepDAO.loadByFlowIdAndMeProps(notification.getProcessId(), 
				notification.getMeUUID(), notification.getInterfaceName(), 
				notification.getServiceName(), notification.getEndpointName());
	}
	
	private void processEndNotif(Notification notification, Flow flow, FlowStep flowStep) throws NotificationProcessingException {
		endFlowStep(flowStep, notification);
		if (isFlowEndStep(notification)) {
			endFlow(flow, notification);
		}
	}

	/**
	 * The referential is matched on process type, interface and service only, so endpoint and ME
	 * UUID do not affect it; a missing entry throws and rolls back the whole notification.
	 */
	private boolean isFlowEndStep(Notification notification) throws NotificationProcessingException {
		FlowStepRef flowStepRef = flowStepRefDAO.loadByFlowTypeIntNameServName(notification.getProcessType(), 
				notification.getInterfaceName(), notification.getServiceName());
		
		if (flowStepRef == null){
			throw new NotificationProcessingException("No step referentiel defined for the given process type '" +
					notification.getProcessType() + "', service name '" + notification.getServiceName() +
					"' and interface name'" + notification.getInterfaceName());
		}
		
		return flowStepRef.isFlowEndStep();
	}

	private Flow retrieveProcess(Notification notification) {
		return flowDAO.loadByPetalsId(notification.getProcessId());
	}
	
	/**
	 * Copies the notification's status and date onto the flow, so a flow ended by step status 0
	 * gets status 0.
	 */
	private void endFlow(Flow flow, Notification notification) {
		flow.setStatus(notification.getStatus());
		flow.setEndDate(notification.getNotifDate());
		flowDAO.save(flow);
	}
	
	private void startFlow(Flow flow, Notification notification) {
		// Status is reset to -1 only while no end date exists: if the end notification (status 0)
		// was processed first, a later start notification keeps status 0 and only fills the start
		// date.
		if (flow.getEndDate() == null){
			flow.setStatus(-1);
		}
		flow.setStartDate(notification.getNotifDate());
		flowDAO.save(flow);
	}
	
	private void endFlowStep(FlowStep flowStep, Notification notification) {
		flowStep.setStatus(notification.getStatus());
		flowStep.setEndDate(notification.getNotifDate());		
		flowStepDAO.save(flowStep);
	}
	
	/**
	 * Same ordering rule as startFlow, plus the notification parameters are stored on the step.
	 */
	private void startFlowStep(FlowStep flowStep, Notification notification) {
		if (flowStep.getEndDate() == null){
			flowStep.setStatus(-1);
		}
		
		flowStep.setStartDate(notification.getNotifDate()); 			
		flowStep.setParameters(notification.getParams());
		
		flowStepDAO.save(flowStep);
	}
	
	private void processStartNotif(Notification notification, Flow flow, FlowStep flowStep) throws NotificationProcessingException {
		startFlowStep(flowStep, notification);
		if (isFlowStartStep(notification)) {
			startFlow(flow, notification);
		}
	}
	
	/**
	 * Mirrors isFlowEndStep but reads the referential's start-step flag.
	 */
	private boolean isFlowStartStep(Notification notification) throws NotificationProcessingException {
		FlowStepRef flowStepRef = flowStepRefDAO.loadByFlowTypeIntNameServName(notification.getProcessType(), 
				notification.getInterfaceName(), notification.getServiceName());
		
		if (flowStepRef == null){
			throw new NotificationProcessingException("No step referentiel defined for the given process type '" +
					notification.getProcessType() + "', service name '" + notification.getServiceName() +
					"' and interface name'" + notification.getInterfaceName());
		}
		
		return flowStepRef.isFlowStartStep();
	}

	private boolean isStepAlreadyCreated(Notification notification) {
		FlowStep flowStep = flowStepDAO.loadByFlowIdAndMeProps(
				notification.getProcessId(), notification.getMeUUID(), 
				notification.getInterfaceName(), notification.getServiceName(), 
				notification.getEndpointName());
		return flowStep != null;
	}

	/**
	 * A new flow starts with status -1 and no start date; the start date is set only when a start
	 * notification arrives for a referential start step.
	 */
	private Flow createFlow(Notification notification) {
		Flow flow = new Flow();
		 
		flow.setIdpetals(notification.getProcessId());
		flow.setType(notification.getProcessType());
		flow.setStatus(-1);

		flowDAO.save(flow);
		
		return flow;
	}

	/**
	 * Only identifying fields and the parent flow are set here; status, dates and parameters are
	 * filled by the handler chosen in the same call.
	 */
	private FlowStep createFlowStep(Notification notification, Flow flow) {
		FlowStep flowStep = new FlowStep();
		flowStep.setEndpointName(notification.getEndpointName());
		flowStep.setInterfaceName(notification.getInterfaceName());
		flowStep.setServiceName(notification.getServiceName());
		flowStep.setMeUUID(notification.getMeUUID());
		flowStep.setFlow(flow);
	
		flowStepDAO.save(flowStep);
		
		return flowStep;
	}

	private boolean isProcessAlreadyCreated(Notification notification) {
		Flow flow = flowDAO.loadByPetalsId(notification.getProcessId());
		
		return flow != null;
	}
	
	
}
