package com.bravero.basecommom.error;

import com.bravero.basecommom.net.ApiException;

/**
 * What a failed request left for an error handler: its text to show.
 */
public class ErrorInfo {

    private final String errorMsg;

    public ErrorInfo(Throwable t) {
        errorMsg = (t instanceof ApiException ? (ApiException) t : new ApiException(t)).getErrorMsg();
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
