/*
 * Holds the parameters of a file-correction request and turns them into a URL-encoded form body.
 * Values are filled through the full constructor or the setters. buildRequestBody then joins them
 * as key=value pairs in a fixed order, encoding each value as UTF-8 through encode. toString gives
 * the same values unencoded for logging.
 */
package com.mirovio.workflow.device.bcc.entity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang.StringUtils;

public class BatonCorrectFileRequest {
    private String correctionType;
    private String destinationPath;
    private String destinationFileName;
    private String report;
    private String source;
    private String testplan;

    public BatonCorrectFileRequest(String correctionType, String destinationPath, String destinationFileName, String report, String source, String testplan) {
        this.correctionType = correctionType;
        this.destinationPath = destinationPath;
        this.destinationFileName = destinationFileName;
        this.report = report;
        this.source = source;        
        this.testplan = testplan;
    }

    public BatonCorrectFileRequest() {
    }

    public String getCorrectionType() {
        return correctionType;
    }

    public void setCorrectionType(String correctionType) {
        this.correctionType = correctionType;
    }

    public String getDestinationPath() {
        return destinationPath;
    }

    public void setDestinationPath(String destinationPath) {
        this.destinationPath = destinationPath;
    }

    public String getDestinationFileName() {
        return destinationFileName;
    }

    public void setDestinationFileName(String destinationFileName) {
        this.destinationFileName = destinationFileName;
    }

    public String getReport() {
        return report;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTestplan() {
        return testplan;
    }

    public void setTestplan(String testplan) {
        this.testplan = testplan;
    }

    @Override
    public String toString() {
        // Labels destinationPath as "destination", the same key the request body uses.
        return String.format("(correctionType:%s, destination:%s, destinationFileName:%s, report:%s, source:%s, testplan:%s)",
                this.correctionType, this.destinationPath, this.destinationFileName, this.report, this.source, this.testplan);
    }

    /**
     * The source pair is added last, and only when source is not blank (null, empty or
     * whitespace). For example, source "a b" appends "&source=a+b", while "" or null leaves the
     * pair out. The other five fields are always encoded, so each must be non-null, because
     * URLEncoder.encode rejects null.
     */
    public String buildRequestBody() throws UnsupportedEncodingException {
        if (StringUtils.isBlank(this.source)) {
            return String.format("testplan=%s&report=%s&destination=%s&destinationFileName=%s&correctionType=%s",
                    this.encode(this.testplan), this.encode(this.report), this.encode(this.destinationPath),
                    this.encode(this.destinationFileName), this.encode(this.correctionType));
        }

        return String.format("testplan=%s&report=%s&destination=%s&destinationFileName=%s&correctionType=%s&source=%s",
                this.encode(this.testplan), this.encode(this.report), this.encode(this.destinationPath),
                this.encode(this.destinationFileName), this.encode(this.correctionType), this.encode(this.source));
    }

    /**
     * UTF-8 is a charset every JVM supports, so the declared UnsupportedEncodingException does not
     * occur with this name.
     */
    private String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }
}
