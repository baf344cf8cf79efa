package com.draravan.vnc2flash.exception;

/**
 *
 * Exception thrown when something goes wrong during parsing of rfb pdu
 *
 */
public class RfbParserException extends Exception {

    /**
     * Creates a new instance of <code>RfbParserException</code> without detail message.
     */
    public RfbParserException() {
    }

    /**
     * These constructors forward the message and cause unchanged. Because it is checked, parsing
     * callers must handle it.
     */
    public RfbParserException(String message) {
        super(message);
    }

    public RfbParserException(String message, Throwable cause) {
        super(message, cause);
    }

    public RfbParserException(Throwable cause) {
        super(cause);
    }

}
