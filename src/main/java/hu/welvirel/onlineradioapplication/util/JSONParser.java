package hu.welvirel.onlineradioapplication.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Reads server JSON into the models with Jackson. Unknown keys fail the parse unless the model
 * ignores them. Any failure, a null input included, gives null.
 */
public class JSONParser {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public <T> T readValue(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
