// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.resourcemanager.entities;

public class Resource {
	private final String name;
	private final String heartbeatConnectionString;

	public Resource(String name, String heartbeatConnectionString) {
		this.name = name;
		this.heartbeatConnectionString = heartbeatConnectionString;
	}

	public String getName() {
		return name;
	}

	public String getHeartbeatConnectionString() {
		return heartbeatConnectionString;
	}
}
