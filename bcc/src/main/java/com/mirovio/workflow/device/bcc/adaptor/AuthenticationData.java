/*
 * Holds a user and API key; enabled() is true only when both are non-null and non-empty, so a
 * whitespace-only value still counts as set.
 */
package com.mirovio.workflow.device.bcc.adaptor;

public class AuthenticationData {
	private String user;
	private String apiKey;
	
	public AuthenticationData() {
	}

	public AuthenticationData(String user, String apiKey) {
		this.user = user;
		this.apiKey = apiKey;
	}
	
	public boolean enabled() {
		return notEmpty(user) && notEmpty(apiKey);
	}

	public String getUser() {
		return user;
	}

	public String getApiKey() {
		return apiKey;
	}
	
	private boolean notEmpty(String str) {
		return str != null && !str.isEmpty();
	}
	
}
