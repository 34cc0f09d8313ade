/*
 * Mutable holder for a correction job's state: its identifier, scheduling and completion times,
 * progress, result text, destination folder and a list of destination file paths. Times and
 * progress are kept as plain strings, with no parsing or checks.
 */
package com.mirovio.workflow.device.bcc.entity;

import java.util.List;

public class CorrectionJobResponse {
	private String jobId;
    private String completedAt;
    private String progress;
    private String resultDescription;
    private String scheduledAt;
    /**
     * Several paths, unlike the single destinationPath string; the setter and getter pass the same
     * list reference, so changes made by a caller show here.
     */
    private List<String> destinationFilePath;
    private String destinationPath;
    
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}
	public String getCompletedAt() {
		return completedAt;
	}
	public void setCompletedAt(String completedAt) {
		this.completedAt = completedAt;
	}
	public String getProgress() {
		return progress;
	}
	public void setProgress(String progress) {
		this.progress = progress;
	}
	public String getResultDescription() {
		return resultDescription;
	}
	public void setResultDescription(String resultDescription) {
		this.resultDescription = resultDescription;
	}
	public String getScheduledAt() {
		return scheduledAt;
	}
	public void setScheduledAt(String scheduledAt) {
		this.scheduledAt = scheduledAt;
	}
	public List<String> getDestinationFilePath() {
		return destinationFilePath;
	}
	public void setDestinationFilePath(List<String> destinationFilePath) {
		this.destinationFilePath = destinationFilePath;
	}
	public String getDestinationPath() {
		return destinationPath;
	}
	public void setDestinationPath(String destinationPath) {
		this.destinationPath = destinationPath;
	}
    
}
