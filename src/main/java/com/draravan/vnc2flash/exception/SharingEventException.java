/*
 * Checked exception; when one reaches ExceptionHandler uncaught, the JVM exits with status 1 and
 * no dialog is shown, unlike IOException.
 */
package com.draravan.vnc2flash.exception;

public class SharingEventException extends Exception {

    /**
     * Creates a new instance of <code>SharingEventException</code> without detail message.
     */
    public SharingEventException() {
    }

    public SharingEventException(String message) {
        super(message);
    }

    public SharingEventException(String message, Throwable cause) {

        super(message, cause);
    }

    public SharingEventException(Throwable cause) {
        super(cause);
    }

}
