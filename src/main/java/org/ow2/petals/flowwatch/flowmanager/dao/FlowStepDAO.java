/*
 * Lazily created singleton that finds a flow step by its five identifying values and saves steps.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import org.ow2.petals.flowwatch.flowmanager.bo.FlowStep;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

/**
 * Works in the current session, so it joins the transaction its caller opened.
 */
public class FlowStepDAO {

	private static FlowStepDAO instance;

	private FlowStepDAO(){
	}

	public static FlowStepDAO getInstance(){
		if (instance == null){
			instance = new FlowStepDAO();
		}
		return instance;
	}

	/**
	 * The path flow.idpetals joins each step to its Flow, so a step is matched by the
	 * notification's processId. All five values must match exactly. A missing step yields null,
	 * and more than one match makes uniqueResult throw.
	 */
	public FlowStep loadByFlowIdAndMeProps(String processId, String meUUID, String interfaceName,
			String serviceName, String endpointName) {
		return (FlowStep) HibernateUtils.getSessionFactory().getCurrentSession()
				.createQuery("from FlowStep where flow.idpetals = :processId and meUUID = :meUUID"
						+ " and interfaceName = :interfaceName and serviceName = :serviceName"
						+ " and endpointName = :endpointName")
				.setParameter("processId", processId).setParameter("meUUID", meUUID)
				.setParameter("interfaceName", interfaceName).setParameter("serviceName", serviceName)
				.setParameter("endpointName", endpointName).uniqueResult();
	}

	public void save(FlowStep flowStep) {
		HibernateUtils.getSessionFactory().getCurrentSession().saveOrUpdate(flowStep);
	}
}
