// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.comm;

public class HTTPDevice implements IDestination {
	private final String name;
	private final String url;

	public HTTPDevice(String name, String url) {
		this.name = name;
		this.url = url;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
