package com.prilaren.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

/**
 * Jackson over the app's beans. Keys a bean does not declare are skipped, so a config may carry
 * more than the bean reads.
 */
public class JsonUtil {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A missing text (null) fails like unreadable JSON, with an IOException.
     */
    public static <T> T readValue(String json, TypeReference<T> type) throws IOException {
        if (json == null) {
            throw new IOException("no JSON to read");
        }
        return mapper.readValue(json, type);
    }

    public static <T> T fromJson(String json, TypeReference<T> type) throws IOException {
        return readValue(json, type);
    }

    public static <T> T parse(String json, TypeReference<T> type) throws IOException {
        return readValue(json, type);
    }

    /**
     * The object as JSON text, or null when it cannot be written.
     */
    public static String toJsonString(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String writeValueAsString(Object object) {
        return toJsonString(object);
    }
}
