// Stand-in for the workflow host's class of this name. Writes a message in one plain XML form:
// <message type="..."><value name="...">text</value><command name="..."><parameter name="...">
// text</parameter></command></message>. A null value is left out.
package com.tandbergtv.workflow.message.util;

import com.tandbergtv.workflow.message.WorkflowMessage;

import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Marshaller {
	private Marshaller() {
	}

	public static Marshaller newMarshaller() {
		return new Marshaller();
	}

	public Document marshal(WorkflowMessage message) throws ParserConfigurationException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = doc.createElement("message");
		root.setAttribute("type", message.getType());
		doc.appendChild(root);
		addNamed(root, "value", message.getValues());
		if (message.getCommand() != null) {
			Element command = doc.createElement("command");
			command.setAttribute("name", message.getCommand().getName());
			root.appendChild(command);
			addNamed(command, "parameter", message.getCommand().getParameters());
		}
		return doc;
	}

	private static void addNamed(Element parent, String tag, Map<String, ?> entries) {
		for (Map.Entry<String, ?> entry : entries.entrySet()) {
			if (entry.getValue() != null) {
				Element child = parent.getOwnerDocument().createElement(tag);
				child.setAttribute("name", entry.getKey());
				child.setTextContent(String.valueOf(entry.getValue()));
				parent.appendChild(child);
			}
		}
	}
}
