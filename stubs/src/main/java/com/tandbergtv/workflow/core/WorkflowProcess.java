// Stand-in for the workflow host's class of this name: a jBPM process instance with a priority.
package com.tandbergtv.workflow.core;

import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ProcessInstance;

public class WorkflowProcess extends ProcessInstance {
	private static final long serialVersionUID = 1L;
	private final Object priority;

	public WorkflowProcess(ProcessDefinition definition, Object priority) {
		super(definition);
		this.priority = priority;
	}

	public Object getPriority() {
		return priority;
	}
}
