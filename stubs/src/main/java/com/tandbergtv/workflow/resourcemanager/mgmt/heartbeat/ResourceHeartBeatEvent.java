// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;

import java.util.EventObject;

public class ResourceHeartBeatEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private final transient Resource resource;
	private final String message;

	public ResourceHeartBeatEvent(Object source, Resource resource, String message) {
		super(source);
		this.resource = resource;
		this.message = message;
	}

	public Resource getResource() {
		return resource;
	}

	public String getMessage() {
		return message;
	}
}
