// Stand-in for the workflow host's class of this name. Reads the XML form that Marshaller writes;
// values come back as text.
package com.tandbergtv.workflow.message.util;

import com.tandbergtv.workflow.message.WPCLCommand;
import com.tandbergtv.workflow.message.WorkflowMessage;

import java.util.function.BiConsumer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Unmarshaller {
	private Unmarshaller() {
	}

	public static WorkflowMessage unmarshal(Document doc) {
		Element root = doc.getDocumentElement();
		if (!"message".equals(root.getTagName())) {
			throw new IllegalArgumentException("Not a workflow message: <" + root.getTagName() + ">");
		}
		WorkflowMessage message = new WorkflowMessage(root.getAttribute("type"));
		readNamed(root, "value", message::putValue);
		NodeList commands = root.getElementsByTagName("command");
		if (commands.getLength() > 0) {
			Element command = (Element) commands.item(0);
			WPCLCommand wpclCommand = new WPCLCommand(command.getAttribute("name"));
			readNamed(command, "parameter", wpclCommand::addParameter);
			message.setCommand(wpclCommand);
		}
		return message;
	}

	private static void readNamed(Element parent, String tag, BiConsumer<String, String> consumer) {
		NodeList children = parent.getElementsByTagName(tag);
		for (int i = 0; i < children.getLength(); i++) {
			Element child = (Element) children.item(i);
			consumer.accept(child.getAttribute("name"), child.getTextContent());
		}
	}
}
