// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.message;

public class HTTPPayload {
	private final String content;

	public HTTPPayload(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
