// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.message.command;

import com.tandbergtv.workflow.message.WorkflowMessage;

public interface ICommandExecutor {
	void execute(WorkflowMessage message);
}
