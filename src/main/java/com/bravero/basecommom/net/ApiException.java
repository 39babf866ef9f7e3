package com.bravero.basecommom.net;

/**
 * A failed request as the screens see it: the server's message for a refused request, or a readable
 * text for a network or parse failure.
 */
public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage() != null ? cause.getMessage() : cause.toString(), cause);
    }

    /** The text to show the user. */
    public String getErrorMsg() {
        return getMessage();
    }
}
