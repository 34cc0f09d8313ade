// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.message;

public interface IMessage {
	HTTPPayload getPayload();
}
