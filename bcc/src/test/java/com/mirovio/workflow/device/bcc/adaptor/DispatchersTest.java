/*
 * Drives the four correction dispatchers end to end against an in-process ContentCorrectionServer.
 * Each request is marshalled WorkflowMessage XML inside an HTTPMessage, and each reply is
 * unmarshalled so its ack or nack type, values and error text can be checked. One server serves
 * the whole class. A command executor registered in the default ServiceRegistry records every
 * message the dispatchers hand it into a shared list, which tests clear before relying on it. Jobs
 * are created with CorrectFileDispatcher and then queried, reported on or waited for by job id,
 * with all files in a per-test temporary folder.
 */
package com.mirovio.workflow.device.bcc.adaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tandbergtv.workflow.adaptor.dispatcher.DispatcherException;
import com.tandbergtv.workflow.comm.HTTPDevice;
import com.tandbergtv.workflow.core.service.ServiceRegistry;
import com.tandbergtv.workflow.message.HTTPMessage;
import com.tandbergtv.workflow.message.HTTPPayload;
import com.tandbergtv.workflow.message.WorkflowMessage;
import com.tandbergtv.workflow.message.command.ICommandExecutor;
import com.tandbergtv.workflow.message.util.Marshaller;
import com.tandbergtv.workflow.message.util.Unmarshaller;
import com.tandbergtv.workflow.util.XMLDocumentUtility;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.ContentCorrectionServer;

public class DispatchersTest {
	/**
	 * Started once before the class and stopped after it; every HTTPDevice from device() points at
	 * its URL.
	 */
	private static ContentCorrectionServer server;
	/**
	 * Static, so it outlives each test, which is why tests call clear() first; being a
	 * CopyOnWriteArrayList, it also shows the test thread adds made on any other thread.
	 */
	private static final List<WorkflowMessage> executed = new CopyOnWriteArrayList<>();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		server = ContentCorrectionServer.start(0);
		// register takes a plain Object, so the cast is what gives the method reference its
		// ICommandExecutor target type.
		ServiceRegistry.getDefault().register(ICommandExecutor.class, (ICommandExecutor) executed::add);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/**
	 * pairs alternate keys and values. Each test sees a dispatcher only through this round trip:
	 * marshal the request to XML, send it as the HTTP payload, and unmarshal the reply payload
	 * back into a WorkflowMessage.
	 */
	private static WorkflowMessage send(AbstractMessageDispatcher dispatcher, String... pairs) throws Exception {
		WorkflowMessage request = new WorkflowMessage("request");
		for (int i = 0; i < pairs.length; i += 2) {
			request.putValue(pairs[i], pairs[i + 1]);
		}
		String xml = XMLDocumentUtility.convertToString(Marshaller.newMarshaller().marshal(request));
		String reply = dispatcher.send(new HTTPMessage(new HTTPPayload(xml))).getPayload().getContent();
		return Unmarshaller.unmarshal(XMLDocumentUtility.loadXml(reply));
	}

	private static HTTPDevice device() {
		return new HTTPDevice("bcc", server.getUrl());
	}

	/**
	 * A new empty temporary file is given as testPlanFile and the folder root as destinationPath,
	 * so the expected destination file is <folder>/out.mxf; the configuration passed to the
	 * dispatcher is null.
	 */
	private WorkflowMessage correctFile(String reportFile, String correctionType, String source) throws Exception {
		return send(new CorrectFileDispatcher(null, device()), "reportFile", reportFile, "testPlanFile",
				folder.newFile().getPath(), "correctionType", correctionType, "destinationPath", folder.getRoot().getPath(),
				"destinationFileName", "out.mxf", "source", source);
	}

	/**
	 * Starts a video correction job with an empty report file and returns its id, failing the
	 * calling test at once if the request is not acknowledged.
	 */
	private String startJob(String source) throws Exception {
		WorkflowMessage reply = correctFile(folder.newFile().getPath(), "video", source);
		assertEquals("ack", reply.getType());
		return (String) reply.getValue("jobId");
	}

	@Test
	public void correctFileAnswersJobIdAndDestination() throws Exception {
		WorkflowMessage reply = correctFile(folder.newFile().getPath(), "video", "in.mxf");
		assertEquals("ack", reply.getType());
		assertEquals("Success", reply.getValue("result"));
		// The job id comes back as text and must parse to a positive integer.
		assertTrue(Integer.parseInt((String) reply.getValue("jobId")) > 0);
		assertEquals(new File(folder.getRoot(), "out.mxf").getPath(), reply.getValue("destinationFile"));
	}

	@Test
	public void correctFileRefusesBadInput() throws Exception {
		// Only reportFile is sent, so the nack's error text must name the missing testPlanFile
		// value.
		WorkflowMessage missing = send(new CorrectFileDispatcher(null, device()), "reportFile", "r.json");
		assertEquals("nack", missing.getType());
		assertTrue((String) missing.getValue("error-message"), ((String) missing.getValue("error-message")).contains("testPlanFile"));

		WorkflowMessage noReport = correctFile("/no/such/report.json", "video", "in.mxf");
		assertEquals("The report file : /no/such/report.json doesn't exist", noReport.getValue("error-message"));

		// Of the two types used in this class, video is accepted and subtitle is refused with this
		// exact text.
		WorkflowMessage badType = correctFile(folder.newFile().getPath(), "subtitle", "in.mxf");
		assertEquals("The correction type : subtitle is not supported", badType.getValue("error-message"));
	}

	@Test
	public void getCorrectionJobAnswersStatusAndCompletion() throws Exception {
		String jobId = startJob("in.mxf");
		// The job id is padded with spaces, so an ack here shows the dispatcher trims it before
		// use.
		WorkflowMessage reply = send(new GetCorrectionJobDispatcher(null, device()), "jobId", " " + jobId + " ");
		assertEquals("ack", reply.getType());
		assertEquals("In Progress", reply.getValue("status"));
		assertEquals("50", reply.getValue("completion"));
	}

	@Test
	public void unknownJobIdIsRefused() throws Exception {
		WorkflowMessage status = send(new GetCorrectionJobDispatcher(null, device()), "jobId", "999");
		assertEquals("nack", status.getType());
		assertTrue(((String) status.getValue("error-message")).endsWith("Invalid Job Id"));

		// The report path is checked afterwards to prove a refused report writes no file.
		File reportFile = new File(folder.getRoot(), "report-out.json");
		WorkflowMessage report = send(new GetCorrectionReportDispatcher(null, device()), "taskId", "999", "reportFile",
				reportFile.getPath());
		assertEquals("nack", report.getType());
		assertTrue(((String) report.getValue("error-message")).contains("Failed to generate report for task: [999]"));
		assertFalse(reportFile.exists());
	}

	@Test
	public void getCorrectionReportWritesPrettyJson() throws Exception {
		String jobId = startJob("in.mxf");
		File reportFile = new File(folder.getRoot(), "report-out.json");
		WorkflowMessage reply = send(new GetCorrectionReportDispatcher(null, device()), "taskId", jobId, "reportFile",
				reportFile.getPath());
		assertEquals("ack", reply.getType());
		assertEquals("true", reply.getValue("result"));
		String written = new String(Files.readAllBytes(reportFile.toPath()), "UTF-8");
		// The newline and two-space indent before correctionType show the report JSON is written
		// pretty-printed.
		assertTrue(written, written.contains("\n  \"correctionType\" : \"video\""));
	}

	@Test
	public void getCorrectionReportOverHttpsChecksHostNameAndStatus() throws Exception {
		File keyStoreFile = new File(folder.getRoot(), "server.p12");
		char[] password = "changeit".toCharArray();
		// keytool writes an RSA key pair and a self-signed certificate whose only DNS subject
		// alternative name is localhost; waitFor blocks until the store file is written, and it is
		// then loaded as PKCS12.
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", keyStoreFile.getPath(),
				"-storepass", "changeit", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost").start().waitFor();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keyStore, password);
		SSLContext context = SSLContext.getInstance("TLS");
		// Null trust managers and a null random source take the platform defaults; only the server
		// side needs the key.
		context.init(keyManagers.getKeyManagers(), null, null);
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(context));
		// Every request gets a 404 with an Invalid Job Id JSON body, so the test can check that
		// the status code reaches the error message.
		https.createContext("/", exchange -> {
			byte[] body = "{\"message\":\"Invalid Job Id\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		https.start();
		try {
			File reportFile = new File(folder.getRoot(), "report-out.json");
			String port = ":" + https.getAddress().getPort();
			// Reached by host name, the connection gets through to the handler, so the nack must
			// carry its 404 status and no report file may be written.
			WorkflowMessage named = send(new GetCorrectionReportDispatcher(null, new HTTPDevice("bcc", "https://localhost" + port)),
					"taskId", "999", "reportFile", reportFile.getPath());
			assertEquals("nack", named.getType());
			assertTrue((String) named.getValue("error-message"), ((String) named.getValue("error-message")).contains("HTTP status 404"));
			assertFalse(reportFile.exists());
			// The certificate names localhost alone, so the address by number is refused.
			WorkflowMessage unnamed = send(new GetCorrectionReportDispatcher(null, new HTTPDevice("bcc", "https://" + loopback.getHostAddress() + port)),
					"taskId", "999", "reportFile", reportFile.getPath());
			assertEquals("nack", unnamed.getType());
			assertTrue((String) unnamed.getValue("error-message"), ((String) unnamed.getValue("error-message")).contains("SSLHandshakeException"));
		} finally {
			https.stop(0);
		}
	}

	@Test
	public void waitForJobCompletionAcksWhenCompleted() throws Exception {
		// The source holds known bytes so the copy at out.mxf can be compared once the job
		// completes.
		File source = folder.newFile("in.mxf");
		Files.write(source.toPath(), "media".getBytes("UTF-8"));
		String jobId = startJob(source.getPath());
		executed.clear();
		WorkflowMessage reply = send(new WaitForJobCompletionDispatcher(null, device()), "jobId", jobId, "delay", "0");
		assertEquals("ack", reply.getType());
		assertEquals("Completed", reply.getValue("status"));
		assertEquals("100", reply.getValue("completion"));
		assertEquals("media", new String(Files.readAllBytes(new File(folder.getRoot(), "out.mxf").toPath()), "UTF-8"));
		// The first message handed to the executor carries the 50 percent progress seen before
		// completion.
		assertEquals("50", executed.get(0).getCommand().getParameters().get("percent"));
	}

	@Test
	public void waitForJobCompletionNacksAFailedJobAfterTaskUpdates() throws Exception {
		// The source file is never created, so the job started on it ends as Failed.
		String jobId = startJob(new File(folder.getRoot(), "missing.mxf").getPath());
		executed.clear();
		WorkflowMessage reply = send(new WaitForJobCompletionDispatcher(null, device()), "jobId", jobId, "delay", "0");
		assertEquals("nack", reply.getType());
		assertEquals("Correction job failed", reply.getValue("error-message"));
		assertEquals("Failed", reply.getValue("status"));
		// The one round at In Progress, 50 percent, is handed to the executor as a task update.
		assertEquals(1, executed.size());
		assertEquals("task-update", executed.get(0).getCommand().getName());
		assertEquals("50", executed.get(0).getCommand().getParameters().get("percent"));
	}

	@Test(expected = DispatcherException.class)
	public void requestThatIsNotXmlFails() throws Exception {
		// A payload that is not XML cannot be unmarshalled, and the dispatcher must surface that
		// as DispatcherException rather than as a nack.
		new GetCorrectionJobDispatcher(null, device()).send(new HTTPMessage(new HTTPPayload("jobId=1")));
	}
}
