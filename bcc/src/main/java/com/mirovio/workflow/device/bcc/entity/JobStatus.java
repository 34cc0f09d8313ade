/*
 * Classifies a correction job's status string as running, completed or error by matching it
 * against three status lists read from configuration for a given resource. The full constructor
 * stores status, percentage and resource, then loads the lists through getStatusListFromProperty.
 * The no-argument constructor loads no lists, so isRunning, isCompleted and isError then return
 * false. setStatus and setPercentage change values later without reloading the lists.
 */
package com.mirovio.workflow.device.bcc.entity;

import com.ericsson.cms.prepack.common.util.ObjectLoadingException;
import com.mirovio.workflow.device.bcc.util.BatonContentCorrectionProperties;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JobStatus {
    private static final Logger logger = LoggerFactory.getLogger(JobStatus.class);

    private List<String> completedStatusList;
    private List<String> runningStatusList;
    private List<String> errorStatusList;
    private String status="";
    private Integer percentage = 0;
    private String resource;

    public JobStatus() {
    }

    public JobStatus(String status, String percentage, String resource) throws ObjectLoadingException {
        this.status = status;
        
        // A blank percentage keeps the default 0; a non-numeric one such as "50%" makes
        // Integer.parseInt throw NumberFormatException.
        if (StringUtils.isNotBlank(percentage))
            this.percentage = Integer.parseInt(percentage);

        this.resource = resource;
        
        // resource must already be assigned at this point, since each lookup reads this.resource.
        completedStatusList = getStatusListFromProperty(BatonContentCorrectionProperties.BATON_CONTENT_CORRECTION_COMPLETE_STATUS);
        logger.debug("Get completedStatusList : {} from property", completedStatusList);

        runningStatusList = getStatusListFromProperty(BatonContentCorrectionProperties.BATON_CONTENT_CORRECTION_RUNNING_STATUS);
        logger.debug("Get runningStatusList : {} from property", runningStatusList);

        errorStatusList = getStatusListFromProperty(BatonContentCorrectionProperties.BATON_CONTENT_CORRECTION_ERROR_STATUS);
        logger.debug("Get errorStatusList : {} from property", errorStatusList);
    }
    

    private List<String> getStatusListFromProperty(String propName) throws ObjectLoadingException {
        String statusStr  = BatonContentCorrectionProperties.getStringProperty(this.resource, propName);
        if (StringUtils.isNotBlank(statusStr)) {
            // Only the whole value is trimmed, so " A;B " gives [A, B], but "A; B" keeps " B" with
            // its leading space, which never equals the status "B".
            return Arrays.asList(statusStr.trim().split(";"));
        }
        
        return Collections.emptyList();
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPercentage(String percentage) {
        if (StringUtils.isNotBlank(percentage))
            this.percentage = Integer.parseInt(percentage);
    }

    public String getStatus() {
        return status;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public boolean isRunning() {
        if (this.runningStatusList == null || this.runningStatusList.isEmpty())
            return false;
        
        // The match is exact and case-sensitive; the three checks are independent, so a status
        // listed twice makes both checks true.
        return this.runningStatusList.contains(status);
    }

    public boolean isCompleted() {
        if (this.completedStatusList == null || this.completedStatusList.isEmpty())
            return false;
        
        return this.completedStatusList.contains(status);
    }

    public boolean isError() {
        if (this.errorStatusList == null || this.errorStatusList.isEmpty())
            return false;
        
        return this.errorStatusList.contains(status);
    }

    @Override
    public String toString() {
        return String.format("(status:%s, percentage:%s)", this.status, this.percentage);
    }
}
