package org.ow2.petals.flowwatch.flowmanager.bo;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * Reference data: whether the step of a flow type on an interface and service starts or ends
 * that flow.
 */
@Entity
public class FlowStepRef {

	@Id
	@GeneratedValue
	private Long id;
	private String flowType;
	private String interfaceName;
	private String serviceName;
	private boolean flowStartStep;
	private boolean flowEndStep;

	public boolean isFlowStartStep() {
		return flowStartStep;
	}

	public boolean isFlowEndStep() {
		return flowEndStep;
	}
}
