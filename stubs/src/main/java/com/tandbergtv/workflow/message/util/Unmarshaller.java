// Stand-in for the workflow host's class of this name. Reads the XML form that Marshaller writes;
// values come back as text.
package com.tandbergtv.workflow.message.util;

import com.tandbergtv.workflow.message.WPCLCommand;
import com.tandbergtv.workflow.message.WorkflowMessage;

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
		NodeList values = root.getElementsByTagName("value");
		for (int i = 0; i < values.getLength(); i++) {
			Element value = (Element) values.item(i);
			message.putValue(value.getAttribute("name"), value.getTextContent());
		}
		NodeList commands = root.getElementsByTagName("command");
		if (commands.getLength() > 0) {
			Element command = (Element) commands.item(0);
			WPCLCommand wpclCommand = new WPCLCommand(command.getAttribute("name"));
			NodeList parameters = command.getElementsByTagName("parameter");
			for (int i = 0; i < parameters.getLength(); i++) {
				Element parameter = (Element) parameters.item(i);
				wpclCommand.addParameter(parameter.getAttribute("name"), parameter.getTextContent());
			}
			message.setCommand(wpclCommand);
		}
		return message;
	}
}
