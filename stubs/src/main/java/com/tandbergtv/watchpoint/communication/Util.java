// Stand-in for the workflow host's class of this name: reads values of a workflow message.
package com.tandbergtv.watchpoint.communication;

import com.tandbergtv.workflow.message.WorkflowMessage;

import org.apache.commons.lang.StringUtils;

public class Util {
	private Util() {
	}

	/** A missing or blank value throws IllegalArgumentException naming the key. */
	public static void validateRequired(WorkflowMessage message, String... names) {
		for (String name : names) {
			if (StringUtils.isBlank(getStringValueTrimmed(message, name))) {
				throw new IllegalArgumentException("Required value missing: " + name);
			}
		}
	}

	/** The value as trimmed text, or null when absent. */
	public static String getStringValueTrimmed(WorkflowMessage message, String name) {
		Object value = message.getValue(name);
		return value == null ? null : value.toString().trim();
	}

	/** The value as a number, or null when absent or blank. */
	public static Long getLongValue(WorkflowMessage message, String name) {
		String value = getStringValueTrimmed(message, name);
		return StringUtils.isBlank(value) ? null : Long.valueOf(value);
	}
}
