/*
 * Captures the shared region of the screen with Robot, encodes it as JPEG and uploads it through
 * the file script. It then posts XML events that register the image as a document and share it as
 * a slide. The session values it needs come from loadSessionInfo in the base class, which calls
 * loadAdditionalData, so that must run before any send. One instance is created lazily on the
 * first getInstance call.
 */
package com.draravan.vnc2flash.session;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.exception.SharingEventException;
import com.draravan.vnc2flash.util.UploadHelper;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.dom4j.Element;

/**
 * Session manager that uploads and shares screenshots of the shared region.
 */
public class ScreenshotSessionManager extends BaseSessionManager {

    private static ScreenshotSessionManager instance;

    public static ScreenshotSessionManager getInstance() {
        if (instance == null) {
            instance = new ScreenshotSessionManager();
        }
        return instance;
    }
    private String fileScript;
    private String docDir;
    private String filePath;
    private String serverUrl;

    @Override
    protected void loadAdditionalData(Element rootArg) {
        fileScript = rootArg.attributeValue(SessionConst.ATTR_FILE_SCRIPT);
        docDir = rootArg.attributeValue(SessionConst.ATTR_DOC_DIR);
        serverUrl = rootArg.attributeValue(SessionConst.ATTR_SERVER_URL);

        // String.replace strips every occurrence of serverUrl from meetingDir; with meetingDir
        // equal to serverUrl + "m/", sessionDir "s1" and docDir "docs" the result is "m/s1/docs".
        filePath = meetingDir.replace(serverUrl, "") + sessionDir + "/" + docDir;
    }

    private String getUploadString(String filename) {
        StringBuilder str = new StringBuilder();
        // fileScript is appended right after serverUrl, so the arguments below continue its query;
        // e.g. arg1=m/s1/docs/screenshot123.jpg and arg2=777.
        str.append(serverUrl).append(fileScript).append("&cmd=").append("put");
        str.append("&arg1=").append(filePath).append("/").append(filename).append(".jpg");
        str.append("&arg2=").append("777");
        return str.toString();
    }

    private int sendScreenshot(String fileName) throws AWTException, IOException, SharingEventException {
        // Take the screenshot
        Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle worldIntRect = ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect().getBounds();
        // The rectangle is in screen coordinates; Robot throws AWTException where screen capture
        // is not available.
        BufferedImage capture = new Robot().createScreenCapture(worldIntRect);

        // Encode as JPEG and upload
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ImageIO.write(capture, "jpg", os);

        byte[] data = os.toByteArray();

        UploadHelper.uploadToServer(data, new URL(getUploadString(fileName)));
        // The encoded byte count becomes the filesize attribute of the document event.
        return data.length;
    }

    /**
     * Uploads a new image, fills all three placeholders of the documentinfo template and posts it
     * as a SendDocument event with isKey=0; returns the file name without ".jpg".
     */
    public String sendUploadScreenshotEvent() throws IOException, AWTException, SharingEventException {
        String filename = getRandomFileName();
        int filesize = sendScreenshot(filename);
        // Prepare parameters for document upload
        String screenshotEvt = SessionConst.EVENT_UPLOAD_SCREENSHOT.replace(SessionConst.PATTERN_FILE_NAME, filename);

        screenshotEvt = screenshotEvt.replace(SessionConst.PATTERN_FILE_SIZE, Integer.toString(filesize));
        screenshotEvt = screenshotEvt.replace(SessionConst.PATTERN_FILE_URL, getFileUrl(filename));
        // Create xml and send document event
        String eventUrl = createEventUrl(SessionConst.EVENT_SEND_DOCUMENT, false);

        UploadHelper.uploadXmlToServer(new URL(eventUrl), screenshotEvt);
        return filename;
    }

    public void sendUploadAndShareEvent() throws IOException, AWTException, SharingEventException {
        // Shares the file just uploaded, so both events name the same image.
        sendShareEvent(sendUploadScreenshotEvent());
    }

    public void sendShareEvent(String fileName) throws IOException, SharingEventException, AWTException {
        // With no name given, a fresh screenshot is uploaded without a SendDocument event.
        if (fileName == null) {
            fileName = getRandomFileName();
            sendScreenshot(fileName);
        }
        // Prepare parameters for sharing screenshot
        String screenshotEvt = SessionConst.EVENT_SHARE_SCREENSHOT.replace(SessionConst.PATTERN_FILE_NAME, fileName + ".jpg");
        screenshotEvt = screenshotEvt.replace(SessionConst.PATTERN_FILE_PREFIX, fileName);
        screenshotEvt = screenshotEvt.replace(SessionConst.PATTERN_FILE_URL, getFileUrl(fileName));
        // Create xml and send share event
        String eventUrl = createEventUrl(SessionConst.EVENT_SEND_SLIDE, true);
        UploadHelper.uploadXmlToServer(new URL(eventUrl), screenshotEvt);
    }

    private String getFileUrl(String fileName) {
        // Relative to the session, e.g. "s1/docs/screenshot123.jpg".
        return sessionDir + "/" + docDir + "/" + fileName + ".jpg";
    }

    private String getRandomFileName() {
        // Built from the current milliseconds, so two calls in the same millisecond yield the same
        // name.
        return "screenshot" + System.currentTimeMillis();
    }
}
