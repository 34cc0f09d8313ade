// Stand-in for the workflow host's class of this name: only what this project uses.
package com.tandbergtv.workflow.adaptor.dispatcher;

import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.IMessage;

public abstract class AbstractDispatcher {
	private IDestination destination;

	public AbstractDispatcher() {
	}

	public AbstractDispatcher(IDispatcherConfiguration conf, IDestination destination) {
		this.destination = destination;
	}

	public IDestination getDestination() {
		return destination;
	}

	public abstract IMessage send(IMessage msg) throws DispatcherException;
}
