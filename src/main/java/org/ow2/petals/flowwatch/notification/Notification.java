/*
 * Plain data holder for one service notification, filled through setters and handed to
 * NotificationProcessor.processNotification. It does no validation of its own.
 */
package org.ow2.petals.flowwatch.notification;

import java.util.Date;

/**
 * A notification sent by a service: status -1 step started, 0 step ended, greater: failure.
 */
public class Notification {

	/**
	 * Becomes the flow's idpetals; the tests expect a null or empty value to create no flow.
	 */
	private String processId;
	/**
	 * Flow type, matched against FlowStepRef.flowType together with the interface and service
	 * names.
	 */
	private String processType;
	private int status;
	private String meUUID;
	private String interfaceName;
	private String serviceName;
	private String endpointName;
	/**
	 * Per the tests, this becomes the step's start date for status -1 and its end date otherwise.
	 */
	private Date notifDate;
	/**
	 * Stored as the step's parameters; the tests expect a later null to keep the earlier value.
	 */
	private String params;

	public String getProcessId() {
		return processId;
	}

	public void setProcessId(String processId) {
		this.processId = processId;
	}

	public String getProcessType() {
		return processType;
	}

	public void setProcessType(String processType) {
		this.processType = processType;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public Date getNotifDate() {
		return notifDate;
	}

	public void setNotifDate(Date notifDate) {
		this.notifDate = notifDate;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
