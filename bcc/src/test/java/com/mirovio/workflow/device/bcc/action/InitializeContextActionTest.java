/*
 * Runs InitializeContextAction on a fresh in-memory WorkflowProcess and checks which context
 * variables it seeds and which it leaves alone. The helper stores the allocated resource as a
 * transient variable keyed by the root token id, sets the given name/value pairs as ordinary
 * variables, and then executes the action on an ExecutionContext for the root token.
 */
package com.mirovio.workflow.device.bcc.action;

import static org.junit.Assert.assertEquals;

import com.tandbergtv.workflow.core.WorkflowProcess;

import org.jbpm.context.exe.ContextInstance;
import org.jbpm.graph.def.ProcessDefinition;
import org.jbpm.graph.exe.ExecutionContext;
import org.junit.Test;

public class InitializeContextActionTest {

	/**
	 * variables holds alternating names and values, so it needs an even count; an odd count reads
	 * past the end and throws ArrayIndexOutOfBoundsException.
	 */
	private static ContextInstance run(String priority, String allocatedResource, String... variables) {
		WorkflowProcess process = new WorkflowProcess(ProcessDefinition.createNewProcessDefinition(), priority);
		ContextInstance context = process.getContextInstance();
		context.setTransientVariable("_allocated_resource_" + process.getRootToken().getId(), allocatedResource);
		for (int i = 0; i < variables.length; i += 2) {
			context.setVariable(variables[i], variables[i + 1]);
		}
		new InitializeContextAction().execute(new ExecutionContext(process.getRootToken()));
		return context;
	}

	// In memory, the root token's id is 0.
	@Test
	public void firstStartSeedsTheContext() {
		ContextInstance context = run("HIGH", "host-1");
		assertEquals("HIGH", context.getVariable("oldJobPriority"));
		assertEquals("host-1", context.getVariable("resource"));
		assertEquals("host-1", context.getVariable("_resource_host_0"));
		assertEquals("", context.getVariable("jobId"));
	}

	@Test
	public void keepsValuesAlreadySetAndABlankAllocation() {
		// Passes a blank allocation (a single space) together with preset values. The action keeps
		// the preset oldJobPriority, resource and jobId, and the per-token key copies the preset
		// resource rather than the blank allocation.
		ContextInstance context = run("LOW", " ", "oldJobPriority", "HIGH", "resource", "host-0", "jobId", "7");
		assertEquals("HIGH", context.getVariable("oldJobPriority"));
		assertEquals("host-0", context.getVariable("resource"));
		assertEquals("host-0", context.getVariable("_resource_host_0"));
		assertEquals("7", context.getVariable("jobId"));
	}
}
