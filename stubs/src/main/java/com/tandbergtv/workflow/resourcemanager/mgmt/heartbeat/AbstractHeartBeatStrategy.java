// Stand-in for the workflow host's class of this name: the host sets the resource and a listener,
// then runs one heartbeat at a time; the strategy fires success or failure events to the listener.
package com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;

public abstract class AbstractHeartBeatStrategy {
	/** Receives each event fired, with whether it tells of success. */
	public interface Listener {
		void heartBeat(boolean success, ResourceHeartBeatEvent event);
	}

	private Resource resource;
	private Listener listener;

	public Resource getResource() {
		return resource;
	}

	public void setResource(Resource resource) {
		this.resource = resource;
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/** Runs one heartbeat. */
	public void heartBeat() {
		getHeartBeatCommand().run();
	}

	protected abstract Runnable getHeartBeatCommand();

	protected void fireHeartBeatSuccessEvent(ResourceHeartBeatEvent event) {
		if (listener != null) {
			listener.heartBeat(true, event);
		}
	}

	protected void fireHeartBeatFailureEvent(ResourceHeartBeatEvent event) {
		if (listener != null) {
			listener.heartBeat(false, event);
		}
	}
}
