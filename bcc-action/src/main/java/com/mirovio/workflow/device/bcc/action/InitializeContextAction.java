package com.mirovio.workflow.device.bcc.action;

import com.tandbergtv.workflow.core.WorkflowProcess;
import com.tandbergtv.workflow.exe.ActionException;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When each task starts, initialize the context data
 *
 */
public class InitializeContextAction implements ActionHandler {

	private static final long serialVersionUID = 7758619443590596777L;

	private static final String JOB_ID = "jobId";
	
	private static final String OLD_JOB_PRIORITY = "oldJobPriority";

	private static final String RESOURCE = "resource";
	
	private static final Logger logger = LoggerFactory.getLogger(InitializeContextAction.class);

	public void execute(ExecutionContext context) {
		
		try {
			// store the job priority
			String oldJobPriority = (String) context.getVariable(OLD_JOB_PRIORITY);
			// Only filled when missing or blank, so the priority captured at the first task start
			// is kept when later tasks start.
			if (oldJobPriority == null || oldJobPriority.trim().equals("")) {
				WorkflowProcess process = (WorkflowProcess) context.getToken().getProcessInstance();
				context.setVariable(OLD_JOB_PRIORITY, process.getPriority().toString());
			}
	
			// The allocated resource is kept as a transient variable keyed by the token id
			String systemAllocatedResourceVariable = "_allocated_resource_" + 
				context.getToken().getId();
			String systemAllocatedResource = (String) context.getProcessInstance().getContextInstance().getTransientVariable(systemAllocatedResourceVariable);
			logger.debug("Allocated resource for work order {} = {}", context.getToken().getId(), systemAllocatedResource);
			if (systemAllocatedResource != null && !systemAllocatedResource.trim().equals("")) {
				context.setVariable(RESOURCE, systemAllocatedResource);
			}
			
			// This is to save the resource host
			String resourceHostVariable = "_resource_host_" + context.getToken().getId();
			// Copies whatever "resource" holds after the step above. This may be an earlier value,
			// or null if none was ever set.
			context.setVariable(resourceHostVariable, context.getVariable(RESOURCE));
			
			// To save the jobId for use by other context actions
			String jobId = (String) context.getVariable(JOB_ID);
			// An existing jobId, even a blank one, is left unchanged.
			if (jobId == null) {
				context.setVariable(JOB_ID, "");
			}
		} catch (Exception e) {
			String errorMsg = "Error occured when InitializeContextAction";
			logger.error(errorMsg);
			// Any failure is rethrown as ActionException with the cause, such as a non-String
			// variable failing its cast.
			throw new ActionException(errorMsg, e);
		}
	}
}
