/*
 * Starts a correction job from a workflow message. performOperation validates the required fields,
 * reads the report and test plan files from the NAS, checks the correction type against this
 * destination's configured list, then sends a correct-file request through the correction client.
 * Each failed check returns a nack with an error message rather than throwing. A successful server
 * result returns an ack with result, jobId and destinationFile. Encoding or property-loading
 * errors become a BatonContentCorrectionException, which the base send turns into a nack.
 */
package com.mirovio.workflow.device.bcc.adaptor;

import com.ericsson.cms.prepack.common.util.ObjectLoadingException;
import com.ericsson.cms.prepack.common.util.RemoteContentNASFileUtil;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionClient;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionException;
import com.mirovio.workflow.device.bcc.entity.BatonCorrectFileRequest;
import com.mirovio.workflow.device.bcc.entity.CorrectionJobResponse;
import com.mirovio.workflow.device.bcc.util.BatonContentCorrectionProperties;
import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * start correction dispatcher, get parameters from workflow message.
 * We need to validate parameters to make sure it is a valid request, then trigger the correction job
 * and return its job id and destination file.
 */
public class CorrectFileDispatcher extends AbstractMessageDispatcher {

	private static final String SOURCE = "source";
	private static final String REPORT_FILE = "reportFile";
	private static final String TEST_PLAN_FILE = "testPlanFile";
	private static final String CORRECTION_TYPE = "correctionType";
	private static final String DESTINATION_PATH = "destinationPath";
	private static final String DESTINATION_FILE_NAME = "destinationFileName";
	private static final String JOB_ID = "jobId";
	private static final String RESULT = "result";
	private static final String DESTINATION_FILE = "destinationFile";
	private static final String RESULT_SUCCESS = "Success";
	
	private static final Logger logger = LoggerFactory.getLogger(CorrectFileDispatcher.class);

	public CorrectFileDispatcher(IDispatcherConfiguration conf, IDestination destination) {
		super(conf, destination);
	}

	@Override
	protected WorkflowMessage performOperation(WorkflowMessage request) throws BatonContentCorrectionException {
		// source is read below without a required check, unlike these five fields.
		Util.validateRequired(request, REPORT_FILE);
		Util.validateRequired(request, TEST_PLAN_FILE);
		Util.validateRequired(request, CORRECTION_TYPE);
		Util.validateRequired(request, DESTINATION_PATH);
		Util.validateRequired(request, DESTINATION_FILE_NAME);
	
		String correctionType = Util.getStringValueTrimmed(request, CORRECTION_TYPE);
		String destinationPath = Util.getStringValueTrimmed(request, DESTINATION_PATH);
		String destinationFileName = Util.getStringValueTrimmed(request, DESTINATION_FILE_NAME);
		String reportFile = Util.getStringValueTrimmed(request, REPORT_FILE);
		String source = Util.getStringValueTrimmed(request, SOURCE);
		String testPlanFile = Util.getStringValueTrimmed(request, TEST_PLAN_FILE);

		// This ack is only returned on the success path; every early exit builds a fresh nack from
		// the request instead.
		WorkflowMessage response = WorkflowMessageFactory.createAckMessage(request);
		String report = null;
		String testPlan = null;
		try {
			// Checks run in order, so only the first failing one is reported, and the correction
			// type is checked only after both files have been read.
			if (!RemoteContentNASFileUtil.exists(reportFile)) {
				String errorMsg = String.format("The report file : %s doesn't exist", reportFile);
				logger.error(errorMsg);
				return generateNackMessage(request, errorMsg);
			}
			
			report = RemoteContentNASFileUtil.getFileContent(reportFile);
		
			if (!RemoteContentNASFileUtil.exists(testPlanFile)) {
				String errorMsg = String.format("The test plan : %s doesn't exist", testPlanFile);
				logger.error(errorMsg);
				return generateNackMessage(request, errorMsg);
			}
			
			testPlan = RemoteContentNASFileUtil.getFileContent(testPlanFile); 
			
			if (!isCorrectionTypeSupported(correctionType)) {
				String errorMsg = String.format("The correction type : %s is not supported", correctionType);
				logger.error(errorMsg);
				return generateNackMessage(request, errorMsg); 
			}
			
			// The request carries the file contents read above, not their paths, alongside the
			// trimmed parameters.
			BatonCorrectFileRequest correctFileRequest = new BatonCorrectFileRequest(correctionType, destinationPath,
					destinationFileName, report, source, testPlan);

			logger.debug("Receive parameter correctFileRequest={}", correctFileRequest);
			BatonContentCorrectionClient client = getBatonContentCorrectionClient();
			CorrectionJobResponse clientResponse = client.correctFile(correctFileRequest);
			String result = clientResponse.getResultDescription();

			// if result is not success, return nack message; if it is 
			// success, then extract jobId and store it to workflow context
			if (!(RESULT_SUCCESS.equalsIgnoreCase(result))) {
				String errorMsg = String.format("Trigger correction job failed, result description: %s", result);
				logger.error(errorMsg);
				return generateNackMessage(request, errorMsg);
				}
			response.putValue(RESULT, result);
			response.putValue(JOB_ID, clientResponse.getJobId());
			// destinationFile comes from the server's response, not from the requested
			// destinationPath and destinationFileName.
			response.putValue(DESTINATION_FILE, clientResponse.getDestinationPath());
			return response;
			
		} catch (UnsupportedEncodingException | ObjectLoadingException e) {
				String errorMsg = String.format("Content: [%s] failed to correct, error message: [%s]", source, e.getMessage());
				throw new BatonContentCorrectionException(errorMsg, e);
		}
	}

	/**
	 * Reads a comma-separated list for this destination's name and matches exactly, with case; for
	 * example, list "a,b" accepts "a" but not "A". Only the whole string is trimmed, so list "a,
	 * b" does not accept "b". A blank or missing property rejects every type.
	 */
	private boolean isCorrectionTypeSupported(String correctionType) throws ObjectLoadingException {
		
		String correctionTypeStr = BatonContentCorrectionProperties.getStringProperty(
				getDestination().getName(), BatonContentCorrectionProperties.BATON_CONTENT_CORRECTION_TYPE);
		if (StringUtils.isNotBlank(correctionTypeStr)) {
			List<String> correctionTypeList = Arrays.asList(correctionTypeStr.trim().split(","));
			return correctionTypeList.contains(correctionType);
		}
		return false;
	}

}
