/*
 * Fetches the correction report for a task and writes it, re-indented as JSON, to the requested
 * report file. performOperation requires taskId and reportFile. It treats any HTTP status other
 * than 200 as an error, and returns an ack whose result is the boolean from the NAS write. I/O and
 * JSON parse errors surface as a BatonContentCorrectionException.
 */
package com.mirovio.workflow.device.bcc.adaptor;

import com.ericsson.cms.prepack.common.util.RemoteContentNASFileUtil;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionClient;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionException;
import com.mirovio.workflow.device.bcc.entity.CorrectionReportResponse;
import com.tandbergtv.watchpoint.communication.Util;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dispatcher that fetches a BCC correction report and stores it, pretty printed, to the report file.
 * The dispatcher will forward the request to the content correction server.
 */
public class GetCorrectionReportDispatcher extends AbstractMessageDispatcher{
	private static final String TASK_ID = "taskId";
	private static final String REPORT_FILE = "reportFile";
	private static final String RESULT = "result";
	
	private static final Logger logger = LoggerFactory.getLogger(GetCorrectionReportDispatcher.class);
	
	public GetCorrectionReportDispatcher(IDispatcherConfiguration conf, IDestination destination) {
		super(conf, destination);
	}

	@Override
	protected WorkflowMessage performOperation(WorkflowMessage request) throws BatonContentCorrectionException {
		Util.validateRequired(request, TASK_ID);
		Util.validateRequired(request, REPORT_FILE);
		
		String taskId = Util.getStringValueTrimmed(request, TASK_ID);
		String reportFile = Util.getStringValueTrimmed(request, REPORT_FILE);

		WorkflowMessage response = WorkflowMessageFactory.createAckMessage(request);
		
		try {
			logger.debug("Receive parameter taskId={}, reportFile={}", taskId, reportFile);
			BatonContentCorrectionClient client = getBatonContentCorrectionClient();
			CorrectionReportResponse correctionResponse = client.getCorrectionReport(taskId);
			// A non-200 reply becomes an IOException so it reaches the same catch block; for
			// example, status 404 gives "HTTP status 404, " followed by the message.
			if (correctionResponse.getStatus() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP status " + correctionResponse.getStatus() + ", " + correctionResponse.getMessage());
			}
			String  content = correctionResponse.getMessage();
			
			// A relative path is resolved against the working directory, since getAbsolutePath is
			// what gets written to.
			File file = new File(reportFile);
			boolean result = RemoteContentNASFileUtil.writeFile(file.getAbsolutePath(), getPrettyContent(content));
			// A false write result still yields an ack, so the caller must inspect result to
			// detect it.
			response.putValue(RESULT, result);
			
			return response;
		} catch (IOException e) {
			String errorMsg = String.format("Failed to generate report for task: [%s], error message: [%s]", taskId, e.getMessage());
			throw new BatonContentCorrectionException(errorMsg, e);
		}
	}

	
	/**
	 * Parses the body into generic maps and lists and writes it back with Jackson's default pretty
	 * printer; a body that is not valid JSON throws and fails the operation.
	 */
	private String getPrettyContent(String content) throws IOException {
		 ObjectMapper mapper = new ObjectMapper();  
		 Object jsonObject = mapper.readValue(content, Object.class);
		 return mapper.writerWithDefaultPrettyPrinter().writeValueAsString(jsonObject);
	}
	

}
