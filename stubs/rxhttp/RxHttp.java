/*
 * Replacement for RxHttp's generated entry class (rxhttp.RxHttp), which no registry here serves: starts a form
 * POST to the app's server.
 */
package rxhttp;

import com.bravero.basecommom.utils.ApiConstants;

public final class RxHttp {

    private RxHttp() {
    }

    /** A form POST to the given path under the server's base address. */
    public static RxHttpFormParam postForm(String path) {
        return new RxHttpFormParam(ApiConstants.getBaseUrl() + path);
    }
}
