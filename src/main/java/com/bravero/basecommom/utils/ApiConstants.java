package com.bravero.basecommom.utils;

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
}
