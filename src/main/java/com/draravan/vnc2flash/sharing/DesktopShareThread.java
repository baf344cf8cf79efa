package com.draravan.vnc2flash.sharing;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.capture.ScreenCapture;
import com.draravan.vnc2flash.constants.Settings;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.swf.SwfBuilder;
import com.draravan.vnc2flash.swf.SwfUploader;
import com.draravan.vnc2flash.vo.JpegRectangle;
import com.draravan.vnc2flash.vo.Screenshot;

import java.awt.Point;

import org.apache.log4j.Logger;

/**
 * Thread for capturing the screen and encoding it into swf format
 */
public class DesktopShareThread extends Thread implements Settings {
    private static final Logger log = Logger.getLogger(DesktopShareThread.class.getName());

    /**
     * only every DIVISOR-th frame of an intra movie carries a new screenshot
     */
    private static final int DIVISOR = 2;
    /**
     * size limit of the image data in one intra swf
     */
    private static final long INTRA_SIZE_LIMIT = Long.parseLong(I18N.getMessage("intra.swf.size_limit"));

    /**
     * flag indicating if the sharing thread should end or not
     */
    private volatile boolean end = false;
    private SwfBuilder swfBuilder;
    private ScreenCapture screenCapture;
    private ApplicationCtx appCtx = ApplicationCtx.getInstance();
    /**
     * Counts only the movies that endMovie actually queued. When it equals the session's key swf
     * interval, the next movie becomes a key swf and the count restarts at 0.
     */
    private int swfCounter = 0;
    /**
     * Cursor position at the end of the last movie. The first difference screenshot of the next
     * intra movie starts from it.
     */
    private Point lastCursorPosition;
    /**
     * Baseline for difference screenshots and the idle check. It is null until the first key movie
     * has been built.
     */
    private Screenshot lastScreenshot;

    /**
     * constructor for the thread - starts the uploader and instantiates the screen capture
     */
    public DesktopShareThread() {
        // Must exist before run(). Its constructor loads the cursor image that every movie places.
        swfBuilder = new SwfBuilder();

        // Start SWF upload thread if not ready
        if (!SwfUploader.getInstance().isAlive())
            SwfUploader.getInstance().start();

        // Create ScreenCapture
        screenCapture = new ScreenCapture(24, appCtx.getSharedRectangle(), appCtx.getQuality(), ApplicationCtx.getInstance().getGraphicsDevice());

        // Frame buffer size follows the captured area
        appCtx.setFbWidth((int) screenCapture.getCapturedRect().getWidth());
        // SwfBuilder.beginMovie sizes every movie from these values, so they must be set before
        // run() builds the first movie.
        appCtx.setFbHeight((int) screenCapture.getCapturedRect().getHeight());
    }

    /**
     * main capturing method - continuously uploads a new screenshot at most every 0.5 second and
     * ends when the sharing state changes
     */
    @Override
    public void run() {
        // Capture screen continuously
        if (ApplicationCtx.getInstance().isDebug()) {
            log.info("Screen capture started.");
        }

        // Creates robot
        screenCapture.initRobot(ApplicationCtx.getInstance().getGraphicsDevice());
        // Any exception from the loop, including InterruptedException from the sleeps, ends the
        // thread. It is then handed to the application's exception handler.
        try {
            // First SWF always with required initial frame
            appCtx.setKeySwf(true);

            // Main capture loop
            long start = System.currentTimeMillis();

            // end is volatile, so finish() called from another thread is seen on the next check.
            // The PAUSED and STOPPED sharing states also set it.
            while (!end) {
                // Check if we need to stop, due session manager state
                switch (VncSessionManager.getInstance().getSharingState()) {
                    // The current iteration still finishes after end is set. The frame is skipped
                    // only because the state is read again below.
                    case SessionConst.PAUSED:
                    case SessionConst.STOPPED:
                        end = true;
                    default:
                        break;
                }

                // Build a run frame
                if (VncSessionManager.getInstance().getSharingState() == SessionConst.IN_PROGRESS) {
                    // Frames are built only while sharing is in progress. Any other state loops
                    // back to the state check without sleeping.
                    buildAndUploadFrame();

                    long now = System.currentTimeMillis();
                    // Limits building to one movie per 500 ms. For example, a build taking 320 ms
                    // sleeps 180 ms, while one taking 700 ms does not sleep at all.
                    if (now - start < SWF_INTERVAL) {
                        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                            log.debug("Sleep for " + (SWF_INTERVAL - (now - start)) + " ms.");
                        }
                        Thread.sleep(SWF_INTERVAL - (now - start));
                    }
                    // The next interval starts after the sleep.
                    start = System.currentTimeMillis();
                }
            }
        } catch (Exception e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error(e);
            }
            // Display error message and record error
            ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
        if (ApplicationCtx.getInstance().isDebug()) {
            log.info("Screen capture stopped.");
        }
    }

    /**
     * called from the main loop - builds the SWF frame and uploads it
     */
    private void buildAndUploadFrame() throws Exception {
        // Build SWF frame
        if (appCtx.isKeySwf()) {
            buildKeyFrame();
        } else {
            buildIntraFrame();
        }

        // Reset intra frames counter once needed
        if (swfCounter == VncSessionManager.getInstance().getKeySwfInterval()) {
            if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                log.debug("Key swf frequency reached, requesting a keyframe");
            }
            appCtx.setKeySwf(true);
            swfCounter = 0;
        } else {
            // Every other case clears the flag, so only one movie per interval is a key swf.
            appCtx.setKeySwf(false);
        }
    }

    /**
     * builds SWF frame with complete information about current screen state
     */
    private void buildKeyFrame() throws Exception {
        // Prepare a new screenshot
        Screenshot screenshot = screenCapture.prepareScreenshot();
        // A full screenshot. It becomes the baseline for the following difference screenshots.
        screenCapture.takeNewScreenshot(screenshot);

        // Paint screenshot into SWF file
        swfBuilder.beginMovie();
        lastCursorPosition = screenshot.getMousePoint();
        swfBuilder.beginFrame();
        for (JpegRectangle jpegRectangle : screenshot.getChangedRectangles()) {
            swfBuilder.addJpegRect(jpegRectangle.getData(), jpegRectangle.getX(), jpegRectangle.getY(),
                    jpegRectangle.getWidth(), jpegRectangle.getHeight(), false);
        }
        // This also removes the cursor placed by beginMovie at its old depth.
        swfBuilder.moveCursor((int) screenshot.getMousePoint().getX(), (int) screenshot.getMousePoint().getY());
        swfBuilder.endFrame();
        // One content frame plus 10 empty frames gives 11 frames. That matches addFrame, which
        // puts the stop action into frame 11 when the key flag is set, so endMovie adds no
        // padding.
        swfBuilder.addEmptyFrames(FRAMES_PER_FILE);
        // endMovie returns 1 only when the movie was queued, so a failed encode does not advance
        // the key swf interval.
        swfCounter += swfBuilder.endMovie();

        // Save a copy of the screenshot: it will be used to take successive difference screenshot
        lastScreenshot = screenshot;
    }

    /**
     * builds SWF frame with just the minimal difference against previous frame
     */
    private void buildIntraFrame() throws Exception {
        // Check if display is idle
        Screenshot screenshot = screenCapture.prepareScreenshot();
        // If nothing changed, the method returns before beginMovie. Nothing is queued and
        // swfCounter stays the same.
        if (lastScreenshot != null && screenshot.equals(lastScreenshot)) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.info("No changes detected, skipping upload.");
            }
            return;
        }

        // Begin a new movie
        long accumulator = 0;
        swfBuilder.beginMovie();
        // Ten slots at 10 fps give one second of movie. With DIVISOR 2, slots 0, 2, 4, 6 and 8
        // capture, and the odd slots are empty frames.
        for (int i = 0; i < FRAMES_PER_FILE; i++) {
            if (i % DIVISOR != 0 || accumulator >= INTRA_SIZE_LIMIT) {
                // Fill in empty frames to maintain a constant frame rate
                swfBuilder.beginFrame();
                swfBuilder.endFrame();
                continue;
            }
            long time = System.currentTimeMillis();

            // Prepare next difference screen shot
            if (i == 0) {
                // The first capture starts from the previous movie's cursor position and updates
                // the prepared screenshot in place. Later captures replace it with the returned
                // object.
                screenCapture.takeDiffScreenshot(lastCursorPosition, CURSOR_SIZE, screenshot);
            } else {
                screenshot = screenCapture.takeDiffScreenshot(null, 0, screenshot);
            }

            // Paint difference screenshot into SWF file
            swfBuilder.beginFrame();
            for (JpegRectangle jpegRectangle : screenshot.getChangedRectangles()) {
                byte[] jpegData = jpegRectangle.getData();
                accumulator += jpegData.length;
                swfBuilder.addJpegRect(jpegData, jpegRectangle.getX(), jpegRectangle.getY(),
                        jpegRectangle.getWidth(), jpegRectangle.getHeight(), false);
            }
            swfBuilder.moveCursor((int) screenshot.getMousePoint().getX(), (int) screenshot.getMousePoint().getY());
            swfBuilder.endFrame();

            time = System.currentTimeMillis() - time;
            // Each capturing slot lasts at least 100 ms. A capture taking 30 ms sleeps 70 ms.
            // Empty slots do not sleep.
            if (time < 100L) {
                if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                    log.debug("(SWF build) Sleep for " + (100L - time) + " ms.");
                }
                Thread.sleep(100L - time);
            }
        }

        // Store latest data
        lastCursorPosition = screenshot.getMousePoint();

        // Upload generated byte array
        swfCounter += swfBuilder.endMovie();

        // Save a copy of the screenshot: it will be used to take successive screenshot
        lastScreenshot = screenshot;
    }

    /**
     * stops the sharing
     */
    public void finish() {
        // The uploader is told to finish first. The capture loop only sees end at its next check,
        // so a movie being built can still be queued.
        SwfUploader.getInstance().finish();
        end = true;
    }

}
