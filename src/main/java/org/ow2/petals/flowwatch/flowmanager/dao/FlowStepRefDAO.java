/*
 * Lazily created singleton that reads FlowStepRef reference data.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import org.ow2.petals.flowwatch.flowmanager.bo.FlowStepRef;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

/**
 * Works in the current session, so it joins the transaction its caller opened.
 */
public class FlowStepRefDAO {

	private static FlowStepRefDAO instance;

	private FlowStepRefDAO(){
	}

	public static FlowStepRefDAO getInstance(){
		if (instance == null){
			instance = new FlowStepRefDAO();
		}
		return instance;
	}

	/**
	 * The key is flow type, interface and service only, with no endpoint or meUUID, so one row
	 * covers every endpoint of that service. It returns null when none exists, which
	 * RecordNotifications uses to skip inserting a duplicate.
	 */
	public FlowStepRef loadByFlowTypeIntNameServName(String flowType, String interfaceName,
			String serviceName) {
		return (FlowStepRef) HibernateUtils.getSessionFactory().getCurrentSession()
				.createQuery("from FlowStepRef where flowType = :flowType"
						+ " and interfaceName = :interfaceName and serviceName = :serviceName")
				.setParameter("flowType", flowType).setParameter("interfaceName", interfaceName)
				.setParameter("serviceName", serviceName).uniqueResult();
	}
}
