/*
 * Persistent record of one flow run, keyed by a generated id and matched to notifications through
 * idpetals. FlowStep rows point to it many-to-one.
 */
package org.ow2.petals.flowwatch.flowmanager.bo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

@Entity
public class Flow {

	/**
	 * Has no setter, so it stays null until the entity is first saved.
	 */
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Holds the notification's processId, and FlowStepDAO matches steps on flow.idpetals.
	 */
	private String idpetals;
	private String type;
	private int status;
	private Date startDate;
	private Date endDate;

	public Long getId() {
		return id;
	}

	public String getIdpetals() {
		return idpetals;
	}

	public void setIdpetals(String idpetals) {
		this.idpetals = idpetals;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
