package com.mirovio.workflow.device.bcc.util;

import com.ericsson.cms.prepack.common.ResourceConfigurationReader;
import com.ericsson.cms.prepack.common.util.ObjectLoadingException;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static access to BatonContentCorrection.properties in the /properties/ classpath folder, with
 * values looked up per resource name.
 */
public class BatonContentCorrectionProperties {
    private static final Logger logger = LoggerFactory.getLogger(BatonContentCorrectionProperties.class);

    private static final String PROPERTIES_FOLDER = "/properties/";
    private static final String DEFAULT_PROPERTIES_FILE = "BatonContentCorrection.properties";

    /**
     * Baton content correction: correction type.
     */
    public static final String BATON_CONTENT_CORRECTION_TYPE = "baton.content.correction.type";
    
    /**
     * Baton content correction: correction running status list, separated by ';'.
     */
    public static final String BATON_CONTENT_CORRECTION_RUNNING_STATUS = "baton.content.correction.running.status";

    /**
     * Baton content correction: correction error status list.
     */
    public static final String BATON_CONTENT_CORRECTION_ERROR_STATUS = "baton.content.correction.error.status";

    /**
     * Baton content correction: correction complete status list.
     */
    public static final String BATON_CONTENT_CORRECTION_COMPLETE_STATUS = "baton.content.correction.complete.status";

    public static final String BATON_CONTENT_CORRECTION_STATUS_TIMEOUT_SECONDS = "baton.content.correction.status.timeout.seconds";

    public static final String BATON_CONTENT_CORRECTION_STATUS_INTERVAL_SECONDS = "baton.content.correction.status.interval.seconds";


    /**
     * Created on the first lookup and then reused for every later call.
     */
    private static ResourceConfigurationReader resourceConfigurationReader = null;

    // Do not create instance of this class
    private BatonContentCorrectionProperties() {
    }

    /**
     * Get property string value with resourceName parameter.
     * @param resourceName Resource name; null is treated as empty
     * @param propName Property name
     * @return Property value
     * @throws ObjectLoadingException Throw exception if fail to read property
     */
    public static String getStringProperty(String resourceName, String propName) throws ObjectLoadingException {
        // The properties folder is resolved from the classpath only when a property is first
        // requested.
        if (resourceConfigurationReader == null) {
            loadProperties();
        }

        if (resourceName == null)
            resourceName = "";

        return resourceConfigurationReader.getResourceProperty(resourceName, propName);
    }

    /**
     * Get property long value with resourceName parameter.
     * @param resourceName Resource name; null is treated as empty
     * @param propName Property name
     * @return Property value, or 0 if the property could not be read
     */
    public static long getLongProperty(String resourceName, String propName) {
        String stringValue = "";
        try {
            stringValue = getStringProperty(resourceName, propName);
        } catch (ObjectLoadingException e) {
            logger.error(String.format("Fail to parse property %s as an integer, error message : %s", propName, e.getMessage()) , e);
            // A read failure yields 0 instead of an exception, so 0 also stands for a property
            // that could not be read.
            return 0L;
        }

        // A value such as "30" parses to 30L. Text that is not a whole number throws
        // NumberFormatException.
        return Long.parseLong(stringValue);
    }

    private static void loadProperties() {
        // The folder is passed to the reader as a path string taken from the classpath URL, not as
        // a stream.
        String propFolderPath = BatonContentCorrectionProperties.class.getResource(PROPERTIES_FOLDER).getFile();
        resourceConfigurationReader = new ResourceConfigurationReader(propFolderPath, DEFAULT_PROPERTIES_FILE);
    }

    public static InputStream getResourceAsStream(String resource) {
        // The name is resolved under the properties folder on the classpath. Returns null when no
        // such resource exists.
        return BatonContentCorrectionProperties.class.getResourceAsStream(PROPERTIES_FOLDER + resource);
    }
}
