/*
 * Lazily created singleton that loads a Flow by its petals id and saves flows.
 */
package org.ow2.petals.flowwatch.flowmanager.dao;

import org.ow2.petals.flowwatch.flowmanager.bo.Flow;
import org.ow2.petals.flowwatch.utils.HibernateUtils;

/**
 * Works in the current session, so it joins the transaction its caller opened.
 */
public class FlowDAO {

	private static FlowDAO instance;

	private FlowDAO(){
	}

	public static FlowDAO getInstance(){
		if (instance == null){
			instance = new FlowDAO();
		}
		return instance;
	}

	/**
	 * Returns null when no flow has that id; uniqueResult throws if several do.
	 */
	public Flow loadByPetalsId(String idpetals) {
		return (Flow) HibernateUtils.getSessionFactory().getCurrentSession()
				.createQuery("from Flow where idpetals = :idpetals")
				.setParameter("idpetals", idpetals).uniqueResult();
	}

	/**
	 * saveOrUpdate inserts a flow whose id is still null and updates one already saved.
	 */
	public void save(Flow flow) {
		HibernateUtils.getSessionFactory().getCurrentSession().saveOrUpdate(flow);
	}
}
