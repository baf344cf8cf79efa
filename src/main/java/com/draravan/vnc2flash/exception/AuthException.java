/*
 * Checked exception with no behaviour of its own; each constructor passes its message and cause
 * straight to Exception.
 */
package com.draravan.vnc2flash.exception;

public class AuthException extends Exception {

    public AuthException() {
    }

    public AuthException(String message) {
        super(message);
    }

    public AuthException(String message, Throwable cause) {
        super(message, cause);
    }

    public AuthException(Throwable cause) {
        super(cause);
    }

}
