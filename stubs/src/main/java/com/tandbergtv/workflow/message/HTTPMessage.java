// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.message;

public class HTTPMessage implements IMessage {
	private final HTTPPayload payload;

	public HTTPMessage(HTTPPayload payload) {
		this.payload = payload;
	}

	@Override
	public HTTPPayload getPayload() {
		return payload;
	}
}
