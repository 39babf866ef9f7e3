package com.bravero.basecommom.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's address and the common request fields.
 */
public class ApiConstants {

    /** System property that points the app at its server; the start command and the tests set it. */
    public static final String BASE_URL_PROPERTY = "iktchen.api.base_url";

    private static final String DEFAULT_BASE_URL = "http://localhost:8080/";

    /** The base address that every request path is resolved against, ending with a slash. */
    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A new map of the fields every request carries: the saved login token, when there is one. A
     * request's own fields go in a {@link #getParam()} map put under "data".
     */
    public static Map<String, Object> getCommParam() {
        Map<String, Object> map = new HashMap<>();
        String token = (String) SPUtils.get("token", "");
        if (!token.isEmpty()) {
            map.put("token", token);
        }
        return map;
    }

    /** A new empty map for a request's own fields. */
    public static Map<String, Object> getParam() {
        return new HashMap<>();
    }
}
