package com.draravan.vnc2flash.vo;

/**
 * Connection information kept by the application context.
 */
public class ConnectionInfo {
}
