/*
 * Checks whether the resource is reachable and fires a heartbeat event with the result.
 * getHeartBeatCommand hands the base strategy this object as its command. run() then reads the
 * resource's heartbeat connection string, asks the correction client whether it is alive, and
 * fires either a success or a failure event.
 */
package com.mirovio.workflow.device.bcc;

import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionClient;
import com.tandbergtv.workflow.resourcemanager.entities.Resource;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.AbstractHeartBeatStrategy;
import com.tandbergtv.workflow.resourcemanager.mgmt.heartbeat.ResourceHeartBeatEvent;

import java.io.IOException;

import org.apache.log4j.Logger;

public class BatonContentCorrectionHBS extends AbstractHeartBeatStrategy implements Runnable{

	private static final Logger logger = Logger.getLogger(BatonContentCorrectionHBS.class);
	
	@Override
	protected Runnable getHeartBeatCommand() {
		// The strategy is its own command, so the command the base class obtains here is run()
		// below, working on the resource from getResource().
		return this;
	}

	@Override
	public void run() {
		
		Resource hbResource = getResource();
		String hearbeatString = hbResource.getHeartbeatConnectionString();
		String name = hbResource.getName();
		
		if (isAlive(hearbeatString)){
			logger.debug("BatonContentCorrectionHBS.run... HB for " + name + " is Successful");
			fireHeartBeatSuccessEvent(createEvent("HB for " + name + "is Successful"));
		}else{
			logger.debug("BatonContentCorrectionHBS.run...   " + name + " not available");
			fireHeartBeatFailureEvent(createEvent("BatonContentCorrectionHBS not available"));
		}
	}
	
	private ResourceHeartBeatEvent createEvent(String msg) {
        // Each event names this strategy as its source and attaches the current resource along
        // with the message.
        return new ResourceHeartBeatEvent(this, getResource(), msg);
    }
	
	private boolean isAlive(String hearbeatString) {
		try {
			return BatonContentCorrectionClient.checkAlive(hearbeatString);
		} catch (IOException e){
			String errorMsg = String.format("Error occured when checking the heart beat. error message : %s", e.getMessage());
			logger.error(errorMsg, e);
			// A connection error is treated like a negative answer, so run fires a failure event
			// instead of letting the exception escape.
			return false;
		}
	}

}
