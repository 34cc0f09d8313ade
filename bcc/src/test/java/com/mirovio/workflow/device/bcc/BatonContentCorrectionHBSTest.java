/*
 * Runs one heartbeat of BatonContentCorrectionHBS twice: once against a live stub server, where
 * exactly one success event must be reported, and once against a port with nothing listening,
 * where exactly one failure event must be reported. Each listener call is collected as
 * "success:message" text and compared as a whole list.
 */
package com.mirovio.workflow.device.bcc;

import static org.junit.Assert.assertEquals;

import com.tandbergtv.workflow.resourcemanager.entities.Resource;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import stub.ContentCorrectionServer;

public class BatonContentCorrectionHBSTest {

	private static List<String> heartBeat(String url) {
		List<String> events = new ArrayList<>();
		BatonContentCorrectionHBS strategy = new BatonContentCorrectionHBS();
		strategy.setResource(new Resource("bcc", url));
		strategy.setListener((success, event) -> events.add(success + ":" + event.getMessage()));
		strategy.heartBeat();
		return events;
	}

	@Test
	public void firesOneSuccessOrOneFailureEvent() throws Exception {
		ContentCorrectionServer server = ContentCorrectionServer.start(0);
		try {
			assertEquals("[true:HB for bccis Successful]", heartBeat(server.getUrl() + "/").toString());
		} finally {
			server.stop();
		}

		int closedPort;
		// Binding port 0 and closing the socket at once leaves a port that was just free, so a
		// connection to it should be refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		assertEquals("[false:BatonContentCorrectionHBS not available]",
				heartBeat("http://127.0.0.1:" + closedPort + "/").toString());
	}
}
