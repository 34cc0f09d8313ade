/*
 * Serializes any object to a JSON string using a new Jackson ObjectMapper created on each call.
 */
package com.mirovio.workflow.device.bcc.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class JsonUtil {

    // Do not create instance of this class
    private JsonUtil() {
    }

    public static String objectToJson(Object obj) throws JsonProcessingException {
        return new ObjectMapper().writeValueAsString(obj);
    }
}
