// Stand-in for the workflow host's class of this name: a named command with parameters.
package com.tandbergtv.workflow.message;

import java.util.LinkedHashMap;
import java.util.Map;

public class WPCLCommand {
	private final String name;
	private final Map<String, String> parameters = new LinkedHashMap<>();

	public WPCLCommand(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addParameter(String name, String value) {
		parameters.put(name, value);
	}

	public Map<String, String> getParameters() {
		return parameters;
	}
}
