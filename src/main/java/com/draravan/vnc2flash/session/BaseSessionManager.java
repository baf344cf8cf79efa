package com.draravan.vnc2flash.session;

import com.draravan.vnc2flash.ApplicationCtx;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * Base Session manager. Load Screen sharing session parameters and provides
 * helper functions.
 */
public abstract class BaseSessionManager {

    private static final Logger log = Logger.getLogger(BaseSessionManager.class.getName());

    protected String userId;
    protected String meetingDir;
    protected String sessionDir;
    protected String eventScript;

    /**
     * Load session info. Send request to the server and parse result from XML.
     *
     * @param userIdArg ID of the user
     * @param sessionInfoUrlArg URL of the info request
     * @throws DocumentException Invalid XML format
     * @throws IOException Network error
     */
    public final void loadSessionInfo(String userIdArg, String sessionInfoUrlArg) throws IOException,
            DocumentException {

        // Stored first so loadAdditionalData and later event URLs can use it.
        userId = userIdArg;
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Loading session info XML from url: " + sessionInfoUrlArg);
        }

        URL url = new URL(sessionInfoUrlArg);
        // Send request and parse result.
        SAXReader saxReader = new SAXReader();
        // Do not resolve external entities or DTDs.
        try {
            // Set before read() so they apply to this parse. A parser that rejects a feature
            // throws SAXException, rethrown as DocumentException to keep the declared exceptions.
            saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        Document document = saxReader.read(url);

        Element root = document.getRootElement();

        // A missing attribute gives null, which later string joins turn into the text "null".
        meetingDir = root.attributeValue(SessionConst.ATTR_MEETING_DIR);
        sessionDir = root.attributeValue(SessionConst.ATTR_SESSION_DIR);
        eventScript = root.attributeValue(SessionConst.ATTR_EVENT_SCRIPT);

        // Called last, so subclasses can rely on meetingDir, sessionDir, eventScript and userId.
        loadAdditionalData(root);
    }

    protected abstract void loadAdditionalData(Element root);

    /**
     * Check server response.
     *
     * @param responseArg
     * @return true if the response does not contain an error marker
     */
    protected boolean checkResponse(String responseArg) {
        // Case-sensitive substring test. "error" passes, an empty response passes, and a null
        // response throws.
        return (responseArg.indexOf("ERROR") == -1);
    }

    /**
     *
     * @param eventTypeArg
     * @return full url of event request
     */
    protected String createEventUrl(String eventTypeArg, boolean keyEventArg) {
        return meetingDir + eventScript + "&evtdir=" + sessionDir + "&type="
                + eventTypeArg + "&from=" + userId + "&id=" + System.currentTimeMillis()
                + "&isKey=" + (keyEventArg ? "1" : "0");
    }

    /**
     * Send event of the specified type to the server and return its response.
     *
     * @param eventTypeArg
     * @return server response
     * @throws IOException
     */
    protected String sendEvent(String eventTypeArg, boolean keyEventArg) throws IOException {
        String response = null;
        String eventUrl = createEventUrl(eventTypeArg, keyEventArg);
        try {
            if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                log.debug("Sending " + eventTypeArg + ", url: " + eventUrl);
            }
            response = callUrl(eventUrl);
        } catch (IOException e) {
            // The failure is logged only in debug mode but rethrown in every case.
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while sending  " + eventTypeArg, e);
            }
            throw e;
        }
        return response;
    }

    /**
     * Sends request to the server and returns response.
     *
     * @param urlArg
     * @return server response
     * @throws IOException
     */
    protected String callUrl(String urlArg) throws IOException {
        URL url = new URL(urlArg);
        InputStream is = url.openStream();
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads until end of stream and keeps the whole body in memory. Bytes are decoded with the
        // platform default charset.
        try {
            while ((count = is.read(buffer)) != -1) {
                result.write(buffer, 0, count);
            }
        } finally {
            is.close();
        }
        return new String(result.toByteArray());
    }

}
