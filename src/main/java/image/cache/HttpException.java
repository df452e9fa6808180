/*
 * IOException for a failed HTTP request. Every constructor passes a null cause, and the int-only
 * form builds its message from the status code.
 */
package image.cache;

import java.io.IOException;

public final class HttpException extends IOException {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message, null);
    }

    public HttpException(String message, int statusCode) {
        super(message, null);
    }

    public HttpException(int statusCode) {
        super("Http request failed with status code: " + statusCode, null);
    }
}
