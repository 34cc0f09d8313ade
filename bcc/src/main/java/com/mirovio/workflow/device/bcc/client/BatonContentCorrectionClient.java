/*
 * Talks to a content-correction server over REST through Jersey. The constructor builds one
 * WebResource from the server address, and each request method goes through createRequest, which
 * appends an endpoint path and asks for JSON. correctFile posts a form-encoded body built by the
 * request object; getCorrectionReport returns the raw body with the HTTP status; getCorrectionJob
 * turns the body into a CorrectionJobResponse. checkAlive and readFromStream are static and work
 * independently of any instance, using a plain URLConnection to the given heartbeat address.
 */
package com.mirovio.workflow.device.bcc.client;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.mirovio.workflow.device.bcc.entity.BatonCorrectFileRequest;
import com.mirovio.workflow.device.bcc.entity.CorrectionJobResponse;
import com.mirovio.workflow.device.bcc.entity.CorrectionReportResponse;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.WebResource.Builder;
import com.sun.jersey.api.client.config.ClientConfig;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import com.sun.jersey.client.urlconnection.HTTPSProperties;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.ws.rs.core.MediaType;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BatonContentCorrectionClient {
	
	private static final Logger logger = LoggerFactory.getLogger(BatonContentCorrectionClient.class);

	private static final String REQUEST_CORRECT_FILE = "/rest/jobs/job/correctFile";
	private static final String REQUEST_GET_CORRECTION_REPORT = "/rest/correctionReport/retrieveReport/";
	private static final String REQUEST_GET_CORRECTION_JOB = "/rest/jobs/job/";
	private static final String SSL_TLS = "TLS";
	private static final String RESULT_INVALID_JOB_ID = "Invalid Job Id";

	private WebResource webResource;
	
	public BatonContentCorrectionClient(String serverAddress) {
		webResource = createWebResource(serverAddress);
	}

	public static WebResource createWebResource(String serverAddress) {
		// Only addresses whose text begins with "https" get the custom SSL configuration; null or
		// any other scheme goes through a default client.
		if (serverAddress != null && serverAddress.startsWith("https")) {
			return Client.create(getConfigurationForHTTPSConnections()).resource(serverAddress);
		} else {
			return Client.create().resource(serverAddress);
		}
	}

	private static ClientConfig getConfigurationForHTTPSConnections() {
		ClientConfig result = new DefaultClientConfig();
		SSLContext sc = createSSLContextThatTrustsAllCertificates();
		result.getProperties().put(HTTPSProperties.PROPERTY_HTTPS_PROPERTIES, new HTTPSProperties(null, sc));
		return result;
	}

	private static SSLContext createSSLContextThatTrustsAllCertificates() {
		try {
			TrustManager[] trustAllCerts = createTrustManagerThatDoesntValidadeCertificateChains();
			// Any GeneralSecurityException from getInstance or init is rethrown unchecked below,
			// so building an https client never throws a checked exception.
			SSLContext sc = SSLContext.getInstance(SSL_TLS);
			sc.init(null, trustAllCerts, new SecureRandom());
			return sc;
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	private static TrustManager[] createTrustManagerThatDoesntValidadeCertificateChains() {
		return new TrustManager[] { new X509TrustManager() {
			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			@Override
			public void checkClientTrusted(X509Certificate[] certs, String authType) {
				throw new UnsupportedOperationException();
			}

			@Override
			public void checkServerTrusted(X509Certificate[] certs, String authType) {
				// Any server certificate is trusted.
			}
		} };
	}
	
	/**
	 * The path is appended to the base resource fixed at construction, so every call shares that
	 * server address and an Accept header of JSON.
	 */
	protected Builder createRequest(String path) {
		return webResource.path(path).accept(MediaType.APPLICATION_JSON);
	}

	public CorrectionJobResponse correctFile(BatonCorrectFileRequest request) throws UnsupportedEncodingException {
		Builder builder = createRequest(REQUEST_CORRECT_FILE);
		// The body is sent form-encoded while the reply is read as JSON and mapped by Jersey
		// straight into CorrectionJobResponse.
		builder.header("Content-type", MediaType.APPLICATION_FORM_URLENCODED);
		String requestBody = request.buildRequestBody();
		logger.debug("Send request to correct file, url : {}, body: {}", REQUEST_CORRECT_FILE, requestBody);
		return builder.post(CorrectionJobResponse.class, requestBody);
	}

	public CorrectionReportResponse getCorrectionReport(String taskId) {
		CorrectionReportResponse correctionResponse = new CorrectionReportResponse();
		// The task id is appended after the trailing slash, e.g. "abc" gives
		// "/rest/correctionReport/retrieveReport/abc".
		Builder builder = createRequest(REQUEST_GET_CORRECTION_REPORT.concat(taskId));
		ClientResponse clientResponse = builder.get(ClientResponse.class);
		String content = clientResponse.getEntity(String.class);
		// A missing body becomes an empty string so the message is never null; the HTTP status is
		// copied whether or not the call succeeded.
		if (content == null) {
			content = StringUtils.EMPTY;
		}
		correctionResponse.setMessage(content);
		correctionResponse.setStatus(clientResponse.getStatus());
		return correctionResponse;
	}

	public CorrectionJobResponse getCorrectionJob(String jobId) throws IOException {
		Builder builder = createRequest(REQUEST_GET_CORRECTION_JOB.concat(jobId));
		ClientResponse clientResponse = builder.get(ClientResponse.class);
		String content = clientResponse.getEntity(String.class);
		CorrectionJobResponse correctionJobResponse = new CorrectionJobResponse();
		// Three cases: no body gives an empty description; text equal to "Invalid Job Id" ignoring
		// case and surrounding whitespace, e.g. "  INVALID JOB ID\n", is stored in its canonical
		// spelling; anything else must be JSON, and a parse failure surfaces as an IOException.
		if (content == null) {
			correctionJobResponse.setResultDescription(StringUtils.EMPTY);
		} else if (RESULT_INVALID_JOB_ID.equalsIgnoreCase(content.trim())) {
			correctionJobResponse.setResultDescription(RESULT_INVALID_JOB_ID);
		} else {
			correctionJobResponse = new ObjectMapper().readValue(content, CorrectionJobResponse.class);
		}
		return correctionJobResponse;
	}

	/**
	 * Returns true only when the connection opens and the whole body is read; the content is
	 * discarded, and any failure propagates as an IOException instead of returning false.
	 */
	public static boolean checkAlive(String hearbeatString) throws IOException {
		// run some operation to check if the service is still alive.
		logger.debug("Baton Content Correction heartbeat string: {}", hearbeatString);
		URL url = new URL(hearbeatString);
		URLConnection connection = url.openConnection();
		readFromStream(connection.getInputStream());
		return true;
	}

	/**
	 * Joins lines with the platform line separator and adds none at the end, e.g. "a\nb\n" gives
	 * "a", separator, "b"; the reader uses the platform default charset and closes the stream on
	 * exit.
	 */
	protected static String readFromStream(InputStream stream) throws IOException {
		StringBuilder buf = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
			String line = null;
			boolean firstLine = true;
			while ((line = reader.readLine()) != null) {
				if (firstLine) {
					firstLine = false;
				} else {
					buf.append(System.getProperty("line.separator"));
				}
				buf.append(line);
			}
		}
		return buf.toString();
	}

}
