// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.message;

public class WorkflowMessageFactory {
	private WorkflowMessageFactory() {
	}

	public static WorkflowMessage createAckMessage(WorkflowMessage request) {
		return new WorkflowMessage("ack");
	}

	public static WorkflowMessage createNackMessage(WorkflowMessage request) {
		return new WorkflowMessage("nack");
	}
}
