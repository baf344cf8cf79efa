/*
 * A local HttpServer sends headers announcing a five-byte body, waits 200 ms and only then writes
 * ERROR. The movie upload must still see ERROR and throw SharingEventException, and the event
 * upload must throw IOException.
 */
package com.draravan.vnc2flash.util;

import static org.junit.Assert.fail;

import com.draravan.vnc2flash.exception.SharingEventException;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server's reply is read whole, also when its body comes a moment after its headers.
 */
public class UploadHelperTest {

    private HttpServer server;
    private URL url;

    @Before
    public void lateErrorReply() throws IOException {
        // Port 0 lets the system pick a free port, which the URL below reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request body is read whole before the reply starts.
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 5);
            OutputStream body = exchange.getResponseBody();
            try {
                // The pause separates the body from the headers, so a client that reads only what
                // has already arrived misses ERROR.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // The interrupt flag is set again, and the body is still written.
                Thread.currentThread().interrupt();
            }
            body.write("ERROR".getBytes());
            exchange.close();
        });
        server.start();
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
    }

    @After
    public void stop() {
        // stop(0) closes the server without waiting for exchanges to finish.
        server.stop(0);
    }

    @Test
    public void lateErrorReplyFailsEitherUpload() throws Exception {
        try {
            UploadHelper.uploadToServer(new byte[] {1, 2, 3}, url);
            fail("the movie upload missed ERROR");
        } catch (SharingEventException expected) {
        }
        try {
            UploadHelper.uploadXmlToServer(url, "<event/>");
            fail("the event upload missed ERROR");
        } catch (IOException expected) {
        }
    }
}
