/*
 * Polls a content-correction job until it stops running or a configured timeout passes, then
 * answers the workflow request with an ack or a nack that carries the last status and completion.
 * performOperation reads the job id and an optional delay from the request and fetches the first
 * status through the correction client. While the job runs it sends a progress update to the
 * workflow, sleeps, and polls again into the same JobStatus object. The helpers build the two
 * reply kinds, read numeric timing properties for the destination, and hand progress messages to
 * the registered command executor.
 */
package com.mirovio.workflow.device.bcc.adaptor;

import com.ericsson.cms.prepack.common.util.ObjectLoadingException;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionClient;
import com.mirovio.workflow.device.bcc.entity.CorrectionJobResponse;
import com.mirovio.workflow.device.bcc.entity.JobStatus;
import com.mirovio.workflow.device.bcc.util.BatonContentCorrectionProperties;
import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.core.service.ServiceRegistry;
import com.tandbergtv.workflow.message.WPCLCommand;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;
import com.tandbergtv.workflow.message.command.ICommandExecutor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WaitForJobCompletionDispatcher extends AbstractMessageDispatcher {

	private static final String JOB_ID = "jobId";
	private static final String DELAY = "delay";
	private static final String PERCENT = "percent";
	//response variables
	private static final String STATUS = "status";
	private static final String COMPLETION = "completion";

	private static final Logger logger = LoggerFactory.getLogger(WaitForJobCompletionDispatcher.class);

	public WaitForJobCompletionDispatcher(IDispatcherConfiguration conf, IDestination destination) {
		super(conf, destination);
	}

	@Override
	protected WorkflowMessage performOperation(WorkflowMessage request) {
		Util.validateRequired(request, JOB_ID);
		String jobId = Util.getStringValueTrimmed(request, JOB_ID);
		// May be null when the request has no delay, which is why the property fallback below
		// exists before the value is unboxed by sleep.
		Long delay = Util.getLongValue(request, DELAY);
		JobStatus jobStatus = null;
		try {
			String resource = getDestination().getName();
			if (delay == null) {
				// The destination name picks which property set is read; a missing or non-numeric
				// value yields 0, which makes the loop poll with no sleep.
				delay = getTimeValueFromProperty(resource, BatonContentCorrectionProperties.BATON_CONTENT_CORRECTION_STATUS_INTERVAL_SECONDS);
			}
			BatonContentCorrectionClient batonclient = getBatonContentCorrectionClient();
			CorrectionJobResponse clientResponse = batonclient.getCorrectionJob(jobId);
			jobStatus = new JobStatus(clientResponse.getResultDescription(), clientResponse.getProgress(), resource);
			long startTime = System.currentTimeMillis();
			while (jobStatus.isRunning()) {
				long currentTime = System.currentTimeMillis();
				// Re-read on every pass, so a changed property takes effect mid-wait; e.g. "600"
				// gives a limit of 600000 ms.
				long timeout = getTimeValueFromProperty(resource, BatonContentCorrectionProperties.BATON_CONTENT_CORRECTION_STATUS_TIMEOUT_SECONDS);
				// Seconds are turned into milliseconds; with a timeout of 0 the loop stops as soon
				// as at least one millisecond has passed since the first poll.
				if (currentTime - startTime > timeout * 1000) {
					logger.debug("Time out when checking status of the correction job.");
					break; //no point waiting for job to complete anymore
				}
				// The update is sent before sleeping, so the workflow sees the percentage from the
				// poll just made, not the next one.
				WorkflowMessage percentageUpdateMsg = createAckMessage(request, jobStatus);
				sendMessageToWorkflow(percentageUpdateMsg);
				TimeUnit.SECONDS.sleep(delay);
				clientResponse = batonclient.getCorrectionJob(jobId);
				jobStatus.setStatus(clientResponse.getResultDescription());
				jobStatus.setPercentage(clientResponse.getProgress());
			}
		} catch (InterruptedException e) {
			// Restore the interrupted status
			Thread.currentThread().interrupt();
			// Wrapped unchecked because performOperation declares no checked exceptions; the
			// interrupt flag was restored first so callers up the stack can still see it.
			throw new IllegalStateException(e);
		} catch (ObjectLoadingException | IOException e) {
			throw new IllegalStateException(e);
		}
		WorkflowMessage responseMessage = null;
		// After a timeout break jobStatus holds the last polled values, so the choice rests only
		// on what JobStatus reports for that status.
		if (jobStatus.isCompleted()) {
			logger.debug("Corrction job Status = {}, Sending an Ack for job {}", jobStatus.getStatus(), jobId);
			responseMessage = createAckMessage(request, jobStatus);
		} else {
			logger.debug("Correction job Status = {}, Sending a Nack for job {}", jobStatus.getStatus(), jobId);
			responseMessage = createNackMessage(request, jobStatus);
		}
		return responseMessage;
	}	

	private long getTimeValueFromProperty(String resource, String propName) throws ObjectLoadingException {
		String timeValueStr = BatonContentCorrectionProperties.getStringProperty(resource, propName);
		// NumberUtils.toLong returns the default 0 for null or unparsable text instead of
		// throwing, e.g. "abc" gives 0.
		return NumberUtils.toLong(timeValueStr, 0);
	}
		
	private WorkflowMessage createAckMessage(WorkflowMessage workflowMessage, JobStatus jobStatus) {
		WorkflowMessage result = WorkflowMessageFactory.createAckMessage(workflowMessage);
		WPCLCommand command = new WPCLCommand("task-update");
		// The percentage goes out twice: as a string parameter of the task-update command and as
		// the completion value below.
		command.addParameter(PERCENT, jobStatus.getPercentage().toString());
		result.setCommand(command);
		result.putValue(STATUS, jobStatus.getStatus());
		result.putValue(COMPLETION, jobStatus.getPercentage());
		return result;
	}

	private WorkflowMessage createNackMessage(WorkflowMessage message, JobStatus jobStatus) {
		WorkflowMessage responseMessage = WorkflowMessageFactory.createNackMessage(message);
		// The same fixed text is sent for every nack, whatever status the job actually ended with;
		// the real status travels in the status value.
		String errorMsg = "Correction job failed";
		responseMessage.putValue("error-message", errorMsg);
		responseMessage.putValue(STATUS, jobStatus.getStatus());
		responseMessage.putValue(COMPLETION, jobStatus.getPercentage());
		return responseMessage;
	}

	private void sendMessageToWorkflow(WorkflowMessage msg) {
		//send the workflow message back to the workflow
		ICommandExecutor executor = (ICommandExecutor) ServiceRegistry.getDefault().lookup(ICommandExecutor.class);
		executor.execute(msg);
	}

}
