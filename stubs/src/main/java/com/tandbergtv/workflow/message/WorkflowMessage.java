// Stand-in for the workflow host's class of this name: a type (request, ack or nack), named
// values and an optional command.
package com.tandbergtv.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class WorkflowMessage {
	private final String type;
	private final Map<String, Object> values = new LinkedHashMap<>();
	private WPCLCommand command;

	public WorkflowMessage(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	public void putValue(String name, Object value) {
		values.put(name, value);
	}

	public Object getValue(String name) {
		return values.get(name);
	}

	public Map<String, Object> getValues() {
		return values;
	}

	public WPCLCommand getCommand() {
		return command;
	}

	public void setCommand(WPCLCommand command) {
		this.command = command;
	}
}
