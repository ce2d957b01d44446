/*
 * Persistent record of one step of a flow at a service endpoint, holding its status, start and end
 * dates, and parameters. A step is found by its flow's idpetals plus meUUID, interface, service
 * and endpoint names, so those five values act as its natural key.
 */
package org.ow2.petals.flowwatch.flowmanager.bo;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

@Entity
public class FlowStep {

	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Many steps share one Flow; the tests expect steps on two endpoints of one process to carry
	 * the same flow id.
	 */
	@ManyToOne
	private Flow flow;
	private String meUUID;
	private String interfaceName;
	private String serviceName;
	private String endpointName;
	/**
	 * Takes the notification codes: -1 started, 0 ended, above 0 failed.
	 */
	private int status;
	private Date startDate;
	private Date endDate;
	private String parameters;

	public Flow getFlow() {
		return flow;
	}

	public void setFlow(Flow flow) {
		this.flow = flow;
	}

	public String getMeUUID() {
		return meUUID;
	}

	public void setMeUUID(String meUUID) {
		this.meUUID = meUUID;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getEndpointName() {
		return endpointName;
	}

	public void setEndpointName(String endpointName) {
		this.endpointName = endpointName;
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

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}
}
