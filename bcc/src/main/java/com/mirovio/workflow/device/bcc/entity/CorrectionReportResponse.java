package com.mirovio.workflow.device.bcc.entity;

/**
 * Plain bean for a correction report: the report text and the HTTP status it came with.
 */
public class CorrectionReportResponse {
	private String message;
	private int status;

	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
