package com.mirovio.workflow.device.bcc.adaptor;

import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionClient;
import com.mirovio.workflow.device.bcc.client.BatonContentCorrectionException;
import com.tandbergtv.workflow.adaptor.conf.IDispatcherConfiguration;
import com.tandbergtv.workflow.adaptor.dispatcher.AbstractDispatcher;
import com.tandbergtv.workflow.adaptor.dispatcher.DispatcherException;
import com.tandbergtv.workflow.comm.HTTPDevice;
import com.tandbergtv.workflow.comm.IDestination;
import com.tandbergtv.workflow.message.HTTPMessage;
import com.tandbergtv.workflow.message.HTTPPayload;
import com.tandbergtv.workflow.message.IMessage;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.WorkflowMessageFactory;
import com.tandbergtv.workflow.message.util.Marshaller;
import com.tandbergtv.workflow.message.util.Unmarshaller;
import com.tandbergtv.workflow.util.XMLDocumentUtility;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * A dispatcher implementation that takes a request message defining an operation to process,
 * extracts it and passes the data to the operation implementation, the operation's result
 * (ack or nack message) would be returned.
 */
public abstract class AbstractMessageDispatcher extends AbstractDispatcher{
	private static final Logger logger = Logger.getLogger(AbstractMessageDispatcher.class);

	public AbstractMessageDispatcher() {
	}

	public AbstractMessageDispatcher(IDispatcherConfiguration conf, IDestination destination) {
		super(conf, destination);
	}

	/**
	 * A request that cannot be parsed fails with DispatcherException. A failure inside the
	 * operation becomes a NACK carrying the error text, so the caller still gets a serialized
	 * reply.
	 */
	@Override
	public IMessage send(IMessage msg) throws DispatcherException {
		WorkflowMessage workflowMessage = extractWorkflowMessage(msg);

		WorkflowMessage response;
		try {
			response = performOperation(workflowMessage);
		} catch (RuntimeException | BatonContentCorrectionException e) {
			String errorMessage = "Failed to perform operation, error: " + e.getMessage();
			response = generateNackMessage(workflowMessage, errorMessage);
			logger.error(errorMessage, e);
		}

		return serializeResponse(response);
	}

	/**
	 * Any marshalling or conversion failure is wrapped in DispatcherException. No NACK is possible
	 * at this point.
	 */
	protected IMessage serializeResponse(WorkflowMessage response) throws DispatcherException {
		try {
			Document responseDocument = Marshaller.newMarshaller().marshal(response);
			String responseValue = XMLDocumentUtility.convertToString(responseDocument);
			HTTPPayload httpPayload = new HTTPPayload(responseValue);
			return new HTTPMessage(httpPayload);
		} catch (Exception e) {
			String errMsg = "Could not serialize the workflow message response to XML, error: " + e.getMessage();
			throw new DispatcherException(errMsg, e);
		}
	}

	/**
	 * The payload content must be an XML workflow message. Anything else fails before
	 * performOperation is reached.
	 */
	private WorkflowMessage extractWorkflowMessage(IMessage msg) throws DispatcherException {
		try {
			Document doc = XMLDocumentUtility.loadXml(msg.getPayload().getContent());
			return Unmarshaller.unmarshal(doc);
		} catch (Exception e) {
			String errMsg = "Failed to parse the workflow message, error: " + e.getMessage();
			throw new DispatcherException(errMsg, e);
		}
	}

	/**
	 * Performs the implementation specific logic. It is invoked with the request and returns a response message
	 * - typically of ACK or NACK. This is defining the template method of the dispatcher operation.
	 *
	 * @param request
	 *            The workflow message request sent by the client.
	 * @return The workflow message response to send back to the client.
	 * @throws BatonContentCorrectionException
	 */
	protected abstract WorkflowMessage performOperation(WorkflowMessage request) throws BatonContentCorrectionException;

	/**
	 * The NACK is built from the request, and the text is stored under "error-message".
	 */
	protected WorkflowMessage generateNackMessage(WorkflowMessage request, String errorMessage){
		WorkflowMessage response = WorkflowMessageFactory.createNackMessage(request);
		response.putValue("error-message", errorMessage);
		return response;
	}

	/**
	 * A destination that is not an HTTPDevice leaves the URL as an empty string. new URL rejects
	 * that, and it surfaces as IllegalStateException.
	 */
	protected URL getConnectionUrl() {
		try {
			String connectionUrl = "";
			if (getDestination() instanceof HTTPDevice) {
				connectionUrl = ((HTTPDevice)getDestination()).getUrl();
			}
			return new URL(connectionUrl);
		} catch (MalformedURLException e) {
			String message = "Error while getting preparing url from connections string: ";
			throw new IllegalStateException(message, e);
		}
	}

	/**
	 * Builds a new client on every call from the destination URL's external form.
	 */
	protected BatonContentCorrectionClient getBatonContentCorrectionClient(){
		return new BatonContentCorrectionClient(getConnectionUrl().toExternalForm());
	}
}
