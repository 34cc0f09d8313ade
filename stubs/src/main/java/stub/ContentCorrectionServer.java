// Stand-in for the content correction server: answers the REST calls of
// BatonContentCorrectionClient from its own job table, on loopback. Each status request moves a
// job on by 50 percent; at 100 the source file is copied to the destination file, and a job whose
// source file is missing ends Failed.
package stub;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ContentCorrectionServer {
	private static final String CORRECT_FILE = "/rest/jobs/job/correctFile";
	private static final String JOBS = "/rest/jobs/job/";
	private static final String REPORTS = "/rest/correctionReport/retrieveReport/";
	private static final String INVALID_JOB_ID = "Invalid Job Id";
	private static final String[] REQUIRED = { "testplan", "report", "destination", "destinationFileName", "correctionType" };

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, Job> jobs = new ConcurrentHashMap<>();
	private final AtomicInteger lastJobId = new AtomicInteger();
	private final HttpServer server;

	private ContentCorrectionServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on the given port of loopback; 0 takes a free one. */
	public static ContentCorrectionServer start(int port) throws IOException {
		return new ContentCorrectionServer(port);
	}

	public static void main(String[] args) throws IOException {
		ContentCorrectionServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Content correction server stand-in at " + server.getUrl());
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals(CORRECT_FILE) && "POST".equals(exchange.getRequestMethod())) {
			respondJson(exchange, correctFile(readForm(exchange.getRequestBody())));
		} else if (path.startsWith(JOBS) || path.startsWith(REPORTS)) {
			boolean report = path.startsWith(REPORTS);
			Job job = jobs.get(path.substring(report ? REPORTS.length() : JOBS.length()));
			if (job == null) {
				respond(exchange, 404, "text/plain", INVALID_JOB_ID);
			} else {
				respondJson(exchange, report ? job.report() : job.advance());
			}
		} else if (path.equals("/")) {
			respond(exchange, 200, "text/plain", "Content correction server stand-in");
		} else {
			respond(exchange, 404, "text/plain", "Not found");
		}
	}

	private Map<String, Object> correctFile(Map<String, String> form) {
		Map<String, Object> answer = new LinkedHashMap<>();
		for (String field : REQUIRED) {
			if (form.get(field) == null) {
				answer.put("resultDescription", "Missing field: " + field);
				return answer;
			}
		}
		Job job = new Job(String.valueOf(lastJobId.incrementAndGet()), form);
		jobs.put(job.id, job);
		answer.put("jobId", job.id);
		answer.put("resultDescription", "Success");
		answer.put("scheduledAt", job.scheduledAt);
		answer.put("destinationPath", job.destination.toString());
		return answer;
	}

	private static Map<String, String> readForm(InputStream body) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : readAll(body).split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private void respondJson(HttpExchange exchange, Map<String, Object> body) throws IOException {
		respond(exchange, 200, "application/json", mapper.writeValueAsString(body));
	}

	private static void respond(HttpExchange exchange, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static final class Job {
		final String id;
		final Map<String, String> form;
		final Path destination;
		final String scheduledAt = Instant.now().toString();
		String status = "Queued";
		int progress;
		String completedAt;

		Job(String id, Map<String, String> form) {
			this.id = id;
			this.form = form;
			this.destination = Paths.get(form.get("destination"), form.get("destinationFileName"));
		}

		synchronized Map<String, Object> advance() {
			if (progress < 100) {
				progress += 50;
				status = progress < 100 ? "In Progress" : copySource();
				completedAt = progress < 100 ? null : Instant.now().toString();
			}
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("jobId", id);
			answer.put("resultDescription", status);
			answer.put("progress", String.valueOf(progress));
			answer.put("scheduledAt", scheduledAt);
			answer.put("completedAt", completedAt);
			answer.put("destinationPath", destination.toString());
			return answer;
		}

		private String copySource() {
			String source = form.get("source");
			if (source == null) {
				return "Failed";
			}
			try {
				Files.copy(Paths.get(source), destination, StandardCopyOption.REPLACE_EXISTING);
				return "Completed";
			} catch (IOException e) {
				return "Failed";
			}
		}

		synchronized Map<String, Object> report() {
			Map<String, Object> answer = new LinkedHashMap<>();
			answer.put("id", id);
			answer.put("correctionType", form.get("correctionType"));
			answer.put("source", form.get("source"));
			answer.put("destination", destination.toString());
			answer.put("status", status);
			answer.put("progress", progress);
			return answer;
		}
	}
}
