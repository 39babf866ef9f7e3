/*
 * Replacement for RxHttp's generated entry class (rxhttp.RxHttp, called here under its shortened name l.k_2),
 * which no registry here serves: starts a form POST to the app's server.
 */
package l;

import com.bravero.basecommom.utils.ApiConstants;

public final class k_2 {

    private k_2() {
    }

    /** A form POST to the given path under the server's base address (postForm). */
    public static o q(String path) {
        return new o(ApiConstants.getBaseUrl() + path);
    }
}
