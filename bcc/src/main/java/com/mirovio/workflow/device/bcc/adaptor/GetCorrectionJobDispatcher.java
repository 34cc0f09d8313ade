/*
 * Polls a single correction job. performOperation requires a jobId, asks the correction client for
 * that job, and returns an ack holding the server's result description as status and its progress
 * as completion. A blank description, or the text Invalid Job Id in any case, yields a nack
 * instead. An IOException from the client is logged and rethrown as a
 * BatonContentCorrectionException.
 */
package com.mirovio.workflow.device.bcc.adaptor;

import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionClient;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionException;
import com.mirovio.workflow.device.bcc.entity.CorrectionJobResponse;
import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatcher that tracks the status and completion of a correction job.
 * The dispatcher will forward the request to the content correction server.
 */
public class GetCorrectionJobDispatcher extends AbstractMessageDispatcher {
	private static final String JOB_ID = "jobId";
	private static final String STATUS = "status";
	private static final String COMPLETION = "completion";
	private static final String RESULT_INVALID_JOB_ID = "Invalid Job Id";
	
	private static final Logger logger = LoggerFactory.getLogger(GetCorrectionJobDispatcher.class);
	
	public GetCorrectionJobDispatcher(IDispatcherConfiguration conf, IDestination destination) {
		super(conf, destination);
	}

	@Override
	protected WorkflowMessage performOperation(WorkflowMessage request) throws BatonContentCorrectionException {
		Util.validateRequired(request, JOB_ID);

		String jobId = Util.getStringValueTrimmed(request, JOB_ID);

		WorkflowMessage response = WorkflowMessageFactory.createAckMessage(request);
		try {
			logger.debug("Receive parameter jobId={}", jobId);
			BatonContentCorrectionClient client = getBatonContentCorrectionClient();
			
			CorrectionJobResponse clientResponse = client.getCorrectionJob(jobId);
			// The result description doubles as the job status, so any non-blank text other than
			// the invalid-id marker is passed through unchanged.
			String status = clientResponse.getResultDescription();
	
			// For example, "invalid job id" or an empty string produce a nack, while "Running" is
			// returned as the status.
			if (StringUtils.isBlank(status) || RESULT_INVALID_JOB_ID.equalsIgnoreCase(status)) {
				String errorMsg = String.format("Get correction job status failed, result description: %s", status);
				logger.error(errorMsg);
				return generateNackMessage(request, errorMsg);
			}
			
			response.putValue(STATUS, status);
			// completion carries whatever progress the response holds; no range check is made
			// here.
			response.putValue(COMPLETION, clientResponse.getProgress());
			return response;
		} catch (IOException e) {
			String errorMsg = String.format("Failed to get correction job, id : %s, error message: %s", jobId, e.getMessage());
			logger.error(errorMsg);
			throw new BatonContentCorrectionException(errorMsg, e);
		}
	}

}
