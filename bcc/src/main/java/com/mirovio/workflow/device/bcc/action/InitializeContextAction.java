/*
 * Prepares workflow variables for a jBPM token before the device is used. It defaults
 * oldJobPriority to the process instance's current priority. It copies the resource allocated for
 * this token into resource, mirrors resource into a per-token host variable, and makes sure jobId
 * exists. Any exception in these steps is logged and rethrown as an ActionException.
 */
package com.mirovio.workflow.device.bcc.action;

import com.tandbergtv.workflow.core.WorkflowProcess;
import com.tandbergtv.workflow.exe.ActionException;

import org.jbpm.graph.def.ActionHandler;
import org.jbpm.graph.exe.ExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitializeContextAction implements ActionHandler {

	private static final long serialVersionUID = 7758619443590596777L;
	private static final String JOB_ID = "jobId";
	private static final String OLD_JOB_PRIORITY = "oldJobPriority";
	private static final String RESOURCE = "resource";
	private static final Logger logger = LoggerFactory.getLogger(InitializeContextAction.class);

	@Override
	public void execute(ExecutionContext context) {		
		try {
			String oldJobPriority = (String) context.getVariable(OLD_JOB_PRIORITY);			
			// Only a missing or blank value is replaced, so a priority already stored is left as
			// is.
			if (oldJobPriority == null || oldJobPriority.trim().equals("")) {
				WorkflowProcess process = (WorkflowProcess) context.getToken().getProcessInstance();
				context.setVariable(OLD_JOB_PRIORITY, process.getPriority().toString());
			}		
			// The allocation is read as a transient variable keyed by token id; for example, token
			// 42 reads _allocated_resource_42.
			String systemAllocatedResourceVariable = "_allocated_resource_" + context.getToken().getId();
			String systemAllocatedResource = (String) context.getProcessInstance().getContextInstance().getTransientVariable(systemAllocatedResourceVariable);
			logger.debug("Allocated resource for work order {} = {}", context.getToken().getId(), systemAllocatedResource);
			if (systemAllocatedResource != null && !systemAllocatedResource.trim().equals("")) {
				context.setVariable(RESOURCE, systemAllocatedResource);
			}

			String resourceHostVariable = "_resource_host_" + context.getToken().getId();
			// This copy runs whether or not the step above set resource, so the host variable
			// holds whatever resource currently is, possibly null.
			context.setVariable(resourceHostVariable, context.getVariable(RESOURCE));
			// initialize the job ID so that fail message then not shown such kind of message "Can not locate variable jobId"
			String jobId = (String) context.getVariable(JOB_ID);
			if (jobId == null){
				context.setVariable(JOB_ID, "");
			}
		} catch (Exception e) {
			String errorMsg = "Error occured when InitializeContextAction";
			logger.error(errorMsg);
			throw new ActionException(errorMsg, e);
		}
	}

}
