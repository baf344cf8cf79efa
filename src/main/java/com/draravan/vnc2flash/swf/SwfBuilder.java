package com.draravan.vnc2flash.swf;

import com.flagstone.transform.FSAction;
import com.flagstone.transform.FSBounds;
import com.flagstone.transform.FSColor;
import com.flagstone.transform.FSDefineJPEGImage2;
import com.flagstone.transform.FSDefineObject;
import com.flagstone.transform.FSDefineShape;
import com.flagstone.transform.FSDefineShape3;
import com.flagstone.transform.FSDoAction;
import com.flagstone.transform.FSLine;
import com.flagstone.transform.FSMovie;
import com.flagstone.transform.FSMovieObject;
import com.flagstone.transform.FSPlaceObject2;
import com.flagstone.transform.FSRemoveObject2;
import com.flagstone.transform.FSShape;
import com.flagstone.transform.FSShapeStyle;
import com.flagstone.transform.FSShowFrame;
import com.flagstone.transform.FSSolidFill;
import com.flagstone.transform.util.FSImageConstructor;
import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.constants.Settings;
import com.draravan.vnc2flash.rfb.vo.PixelFormat;
import com.draravan.vnc2flash.rfb.vo.RectHeader;
import com.draravan.vnc2flash.rfb.vo.Rectangle;
import com.draravan.vnc2flash.util.ResourceHelper;
import com.draravan.vnc2flash.vo.SwfVO;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.DataFormatException;

import org.apache.log4j.Logger;

/**
 * Builds SWF movies from particular screenshots and queues them for upload
 */
public class SwfBuilder implements Settings {
    private static final Logger log = Logger.getLogger(SwfBuilder.class.getName());

    /**
     * A string of length three that describes if the file is compressed or not, the three letters are
     * always in upper case.
     */
    private static final String SIGNATURE = "FWS"; // 'F' because it is uncompressed
    /**
     * The version number of the SWF file specification.
     */
    private static final int SWF_VERSION = 4;
    /**
     * One pixel has the size of 20 twips.
     */
    private static final int TWIPS_PER_PIXEL = 20;
    /**
     * Depth above which the depth counter is reset on a key swf
     */
    private static final int MAX_DEPTH = 50000;
    /**
     * source filename for loading the cursor image
     */
    private static final String CURSOR_IMAGE_FILE = "cursor.png";
    /**
     * resource identifiers for cursor image and shape
     */
    private static final int CURSOR_ID = 1;
    /**
     * Identifiers 1 and 2 are reserved for the cursor. The counter below starts at CURSOR_SHAPE_ID
     * + 3 = 5, so generated identifiers never collide with them.
     */
    private static final int CURSOR_SHAPE_ID = 2;

    /**
     * Counter of resource identifiers. Each new resource takes the next value from it, so resource
     * identifiers stay unique from one key swf to the next.
     */
    private static int identifier = CURSOR_SHAPE_ID + 3;
    /**
     * current depth of swf file
     */
    private static int depth = 1;
    /**
     * Depth of cursor object in movie.
     */
    private static int cursorDepth = -1;

    /**
     * configuration holder
     */
    private ApplicationCtx appCtx = ApplicationCtx.getInstance();
    /**
     * A movie created.
     */
    private FSMovie movie;
    /**
     * Tags collected for the current frame.
     */
    private List<FSMovieObject> tags;

    /**
     * Image of cursor.
     */
    private FSDefineObject cursor;
    /**
     * Cursor shape.
     */
    private FSDefineShape3 cursorShape;
    /**
     * Last X position of cursor hotspot.
     */
    private int lastCursorX = 0;
    /**
     * Last Y position of cursor hotspot.
     */
    private int lastCursorY = 0;
    /**
     * Cursor background shown when animating cursor.
     */
    private List<Rectangle> lastCursorBgRects;

    /**
     * This is used to count the number of frames added to the current movie.
     */
    private int frameCount = 0;
    /**
     * Movie size in twips, set by beginMovie. For example, 1024 px gives 20480. moveCursor rejects
     * positions at or beyond it, and while it is 0 no cursor move is placed.
     */
    int movieWidth = 0;
    int movieHeight = 0;

    /**
     * Returns the next unused resource identifier.
     *
     * @return the new resource identifier.
     */
    private static int newIdentifier() {
        // The counter is static, so all SwfBuilder instances share it. It keeps growing across
        // movies and is reset by beginMovie of a key swf, so it stays within the 16-bit SWF limit.
        return identifier++;
    }

    /**
     * Returns the next free depth in the movie.
     *
     * @return the depth a resource will be added to the swf.
     */
    private static int nextDepth() {
        // Static and shared like the identifier counter. It is reset only by beginMovie of a key
        // swf once it exceeds MAX_DEPTH.
        return depth++;
    }

    /**
     * Creates a new instance of SwfBuilder and loads the cursor image.
     */
    public SwfBuilder() {
        tags = new LinkedList<FSMovieObject>();
        lastCursorBgRects = new LinkedList<Rectangle>();
        // cursor and cursorShape stay null if the resource is missing, unreadable or not a
        // decodable image.
        initializeCursor();
    }

    /**
     * Creates a new instance of the FSMovie class.
     * <p/>
     * The movie's frame size is set to the frame buffer size in twips.
     * <p/>
     * The movie's frame rate is set: 10 frames per second
     * <p/>
     * The cursor is always added to the new movie.
     */
    public void beginMovie() {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Begining new movie...");
        }
        // Only a key swf resets depths, so intra movies keep taking increasing depths. For
        // example, depth 50001 at a key swf becomes 1.
        if (appCtx.isKeySwf()) {
            // Reset the depth counter once it is high, and the identifiers at every key swf
            if (depth > MAX_DEPTH)
                depth = 1;
            identifier = CURSOR_SHAPE_ID + 3;
         }

        // Reset the counter of the number of frames added to this movie
        frameCount = 0;

        // Create a new movie tag and set the base attributes of the movie, these are the signature
        // at the start of the file, the version of SWF and size of the movie
        // and rate at which frames are played
        movie = new FSMovie();

        movie.setSignature(SIGNATURE);
        movie.setVersion(SWF_VERSION);
        // Ten frames per second, with at least 10 frames per movie, so each movie plays for at
        // least one second.
        movie.setFrameRate(SWF_FRAMERATE);

        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Movie frame size is: " + appCtx.getFbWidth() + "x" + appCtx.getFbHeight());
        }
        // Converted to twips, so an 800x600 frame buffer becomes 16000x12000.
        movieWidth = toTwips(appCtx.getFbWidth());
        movieHeight = toTwips(appCtx.getFbHeight());

        movie.setFrameSize(new FSBounds(0, 0, movieWidth, movieHeight));

        // Always add the cursor to current movie
        addCursor();
    }

    /**
     * Pads the movie with empty frames, encodes it and queues it for upload.
     *
     * @return 1 if the movie was queued, 0 otherwise.
     */
    public int endMovie() throws InterruptedException {
        boolean uploaded = true;

        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Ending movie...");
        }
        // Check if there are any new frames in the movie
        if (frameCount > 0) {
            // Don't keep the movie too small or buffering takes control over video stream
            if (frameCount < FRAMES_PER_FILE) {
                // Pads short movies to 10 frames. A movie with 3 frames gets 7 empty ones. Key
                // movies already reach 11 frames.
                addEmptyFrames(FRAMES_PER_FILE - frameCount);
            }
            try {
                // Build the file and store it in the buffer
                long start = System.currentTimeMillis();
                // On IOException the movie is not queued and 0 is returned. The next beginMovie
                // replaces the movie anyway.
                byte[] movieBytes = movie.encode();
                long end = System.currentTimeMillis();

                if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                    log.debug("SWF encoding took " + (end - start) + " ms");
                }

                SwfVO swfVO = new SwfVO();
                swfVO.setSwfContent(movieBytes);
                // The key flag is read when the movie is queued. DesktopShareThread changes it
                // only after endMovie returns.
                swfVO.setKey(ApplicationCtx.getInstance().isKeySwf());
                ApplicationCtx.getInstance().getSwfs().put(swfVO);

                // Reset the swf builder
                movie = null;
            } catch (IOException e) {
                if (ApplicationCtx.getInstance().isDebug()) {
                    log.error("Error while uploading file", e);
                }
                uploaded = false;
            }
        } else {
            if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                log.debug("Movie has no frames, upload skipped");
            }
            uploaded = false;
        }
        return (uploaded ? 1 : 0);
    }

    /**
     * This method resets the collection of objects to be written to the current frame.
     */
    public void beginFrame() {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Beginning new frame");
        }
        // Only addFillRect and addRawRect with direct set to false collect into tags. Objects
        // added directly go into the movie straight away, ahead of the tags flushed by endFrame.
        tags.clear();
    }

    /**
     * This method records the addition of a new Frame to the Movie
     */
    public void endFrame() {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Ending frame");
        }

        // Buffered tags go before the ShowFrame that addFrame appends, so they appear in this
        // frame.
        for (FSMovieObject tag : tags) {
            movie.add(tag);
        }

        addFrame();
    }

    /**
     * Adds the specified number of empty frames to the movie.
     *
     * @param frames number of frames to add to movie.
     */
    public void addEmptyFrames(int frames) {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Adding " + frames + " empty frames");
        }
        for (int frame = 0; frame < frames; frame++) {
            addFrame();
        }
    }

    /**
     * Adds a frame-show tag to the movie object
     */
    private void addFrame() {
        // Put a stop action into the last frame so the movie does not loop
        int offset = (appCtx.isKeySwf() ? 1 : 0);
        // The stop action goes into frame 10 of an intra movie and frame 11 of a key swf, just
        // before its ShowFrame. The key flag is read per frame, so it must not change while a
        // movie is built.
        if (frameCount == FRAMES_PER_FILE + offset - 1) {

            ArrayList actions = new ArrayList();

            // Add a stop action
            actions.add(FSAction.Stop());
            movie.add(new FSDoAction(actions));
        }
        movie.add(new FSShowFrame());
        frameCount++;
    }

    /**
     * Add the SWF ActionStop tag at the end of a tag array provided by the external caller
     *
     * @param movieBytes input byte array that needs manipulation
     * @return the movie bytes with the stop action added
     */
    private byte[] addStopAction(byte[] movieBytes) {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Adding stop action");
        }

        int frameSize = movieBytes.length;

        // Create a new byte array with one byte more length to accommodate
        // the Stop action
        byte[] newBytes = new byte[frameSize + 1];

        // Add new action
        System.arraycopy(movieBytes, 0, newBytes, 0, frameSize - 2);
        newBytes[frameSize - 2] = 7;
        System.arraycopy(movieBytes, frameSize - 2, newBytes, frameSize - 1, 2);

        // Rewrite total file size value
        int totalSize = (movieBytes[4] & 0xFF) |
                ((movieBytes[5] & 0xFF) << 8) |
                ((movieBytes[6] & 0xFF) << 16) |
                ((movieBytes[7] & 0xFF) << 24);
        totalSize++;    // Add stop action
        newBytes[4] = (byte) totalSize;
        newBytes[5] = (byte) (totalSize >> 8);
        newBytes[6] = (byte) (totalSize >> 16);
        newBytes[7] = (byte) (totalSize >> 24);

        return newBytes;
    }

    /**
     * adds new filled rectangle defined in shape tag into current movie
     *
     * @param color  The colour of the rectangle
     * @param x      location of the left hand edge of the rectangle
     * @param y      location of the top of the rectangle
     * @param width  horizontal length of the rectangle
     * @param height vertical length of the rectangle
     */
    public void addFillRect(Color color, int x, int y, int width, int height) {
        addFillRect(color, x, y, width, height, false);
    }

    /**
     * adds new filled rectangle defined in shape tag into current movie
     *
     * @param color  The colour of the rectangle
     * @param x      location of the left hand edge of the rectangle
     * @param y      location of the top of the rectangle
     * @param width  horizontal length of the rectangle
     * @param height vertical length of the rectangle
     * @param direct draw object directly to movie or standard tags list
     */
    public void addFillRect(Color color, int x, int y, int width, int height, boolean direct) {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Adding new solid color rectangle: color: " + color + ", x: " + x + ", y: " + y + ", width: " + width + ", height:" + height);
        }
        int initialPosition = 0;
        int w = toTwips(width);
        int h = toTwips(height);

        // Create a unique identifier for the shape and convert the rectangle's size from pixels to twips
        int identifier = newIdentifier();

        // The shape is drawn from the origin. The place tag moves it to x, y in twips.
        FSBounds frameSize = new FSBounds(initialPosition, initialPosition, w, h);
        ArrayList lineStyles = new ArrayList();

        // Create the list of fill colours and add the base colour.
        ArrayList fillStyles = new ArrayList();
        fillStyles.add(new FSSolidFill(new FSColor(color.getRed(), color.getGreen(), color.getBlue())));

        // Create a list of records that describe the shape.
        ArrayList shapeRecords = new ArrayList();
        shapeRecords.add(new FSShapeStyle(0, 1, 0, 0, 0));

        // Draw the outside of the rectangle:
        // from the initial point to the upper right hand corner;
        // then to the bottom right hand corner;
        // then to the bottom left hand corner;
        // then back to the initial point.
        shapeRecords.add(new FSLine(w, 0));
        shapeRecords.add(new FSLine(0, h));
        shapeRecords.add(new FSLine(-w, 0));
        shapeRecords.add(new FSLine(0, -h));

        // Create the shape resource
        FSDefineShape shape = new FSDefineShape(identifier, frameSize, fillStyles, lineStyles, new FSShape(shapeRecords));
        // Every shape gets a fresh depth, so no earlier object at another depth is replaced.
        FSPlaceObject2 placeTag = new FSPlaceObject2(identifier, nextDepth(), toTwips(x), toTwips(y));

        if (direct) {
            movie.add(shape);
            movie.add(placeTag);
        } else {
            tags.add(shape);
            tags.add(placeTag);
        }
    }

    /**
     * Method to draw a JPEG image to the current movie.
     *
     * @param image   source image
     * @param x       location of the left hand edge of the rectangle
     * @param y       location of the top of the rectangle
     * @param width   source image width
     * @param height  source image height
     */
    public void addJpegRect(byte[] image, int x, int y, int width, int height) throws DataFormatException {
        addJpegRect(image, x, y, width, height, false);
    }

    /**
     * drawing a JPEG image to the current movie - used to render pixels from the remote
     * desktop; the image is always added directly to the movie
     *
     * @param image   source image
     * @param x       location of the left hand edge of the rectangle
     * @param y       location of the top of the rectangle
     * @param width   source image width
     * @param height  source image height
     * @param direct  not used
     */
    public void addJpegRect(byte[] image, int x, int y, int width, int height, boolean direct) throws DataFormatException {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Adding new jpeg rectangle: x: " + x + ", y: " + y + ", width: " + width + ", height:" + height);
        }
        // Create resource identifiers for the image and the shape
        int imageIdentifier = newIdentifier();
        // Each JPEG rectangle uses two identifiers and one depth.
        int shapeIdentifier = newIdentifier();

        FSDefineJPEGImage2 img = new FSDefineJPEGImage2(imageIdentifier, image);
        // The enclosing shape takes its size from the JPEG data. width and height are used only
        // for logging, and direct has no effect here.
        FSDefineShape3 shp = new FSImageConstructor(image).defineEnclosingShape(shapeIdentifier, imageIdentifier, 0, 0, null);
        FSPlaceObject2 mvo = new FSPlaceObject2(shapeIdentifier, nextDepth(), toTwips(x), toTwips(y));

        movie.add(img);
        movie.add(shp);
        movie.add(mvo);
    }

    /**
     * Methods that add a bitmap image created by the remote device.
     *
     * @param pixels  source pixels
     * @param x       location of the left hand edge of the rectangle
     * @param y       location of the top of the rectangle
     * @param width   source image width
     * @param height  source image height
     */
    public void addRawRect(int[] pixels, int x, int y, int width, int height) {
        addRawRect(pixels, x, y, width, height, false);
    }

    /**
     * Methods that add a bitmap image created by the remote device.
     *
     * @param pixels  source pixels
     * @param x       location of the left hand edge of the rectangle
     * @param y       location of the top of the rectangle
     * @param width   source image width
     * @param height  source image height
     * @param direct  draw object directly to movie or standard tags list
     */
    public void addRawRect(int[] pixels, int x, int y, int width, int height, boolean direct) {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Adding new raw rectangle: x: " + x + ", y: " + y + ", width: " + width + ", height:" + height);
        }
        // Create resource identifiers for the image and the shape
        int imageIdentifier = newIdentifier();
        int shapeIdentifier = newIdentifier();

        // Create the image and the shape that will be placed in the swf
        byte[][][] data = translateRawPixels(pixels, width, height);

        FSImageConstructor constructor = new FSImageConstructor();
        constructor.setColorImage(4, width, height, data);

        FSDefineObject image = constructor.defineImage(imageIdentifier);
        FSDefineShape3 shape = constructor.defineEnclosingShape(shapeIdentifier, imageIdentifier, 0, 0, null);
        FSPlaceObject2 placeTag = new FSPlaceObject2(shapeIdentifier, nextDepth(), toTwips(x), toTwips(y));

        // Place the image into the swf
        if (direct) {
            movie.add(image);
            movie.add(shape);
            movie.add(placeTag);
        } else {
            tags.add(image);
            tags.add(shape);
            tags.add(placeTag);
        }
    }

    /**
     * Method to create a new bitmap definition for that translates RAW pixels from the RFB protocol
     * to the RGBA format required by SWF.
     *
     * @param pixels RFB pixels to be translated
     * @param width  of the image to be created
     * @param height of the image to be created
     */
    private byte[][][] translateRawPixels(int[] pixels, int width, int height) {

        // Extract a local reference for performance reasons.
        PixelFormat format = appCtx.getPixelFormat();

        byte[][][] data = new byte[height][width][format.getBytesPerPixel()];

        // Split each pixel into red, green and blue bytes using the shifts of the pixel format,
        // alpha is always opaque
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are row-major, so the array must hold at least width * height entries.
                int pixel = pixels[y * width + x];

                // Each channel is shifted down and masked to 8 bits. For example, with red shift
                // 16, pixel 0x00AABBCC gives red 0xAA.
                data[y][x][0] = (byte) ((pixel >> format.getRedShift()) & 0x000000ff);
                data[y][x][1] = (byte) ((pixel >> format.getGreenShift()) & 0x000000ff);
                data[y][x][2] = (byte) ((pixel >> format.getBlueShift()) & 0x000000ff);
                // Alpha is always fully opaque.
                data[y][x][3] = (byte) (0xff);
            }
        }
        return data;
    }

    /**
     * populates empty cursor fields by resource values
     */
    private void initializeCursor() {
        // Fetch resource stream
        InputStream is = ResourceHelper.getResourceAsStream(CURSOR_IMAGE_FILE);
        if (is != null) {
            byte[] src = null;
            try {
                if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                    log.debug("Loading cursor image...");
                }
                // Load image
                src = is.readAllBytes();
                if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
                    log.debug("Cursor image loaded successfully");
                }
            } catch (IOException e) {
                if (ApplicationCtx.getInstance().isDebug()) {
                    log.error("Error while loading cursor image", e);
                }
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    if (ApplicationCtx.getInstance().isDebug()) {
                        log.error("Error while closing cursor file input stream", e);
                    }
                }
            }

            // src is null after an IOException, and constructor is null after a
            // DataFormatException. Either case leaves the cursor fields null.
            if (src != null) {
                // Use the byte array to create the image
                FSImageConstructor constructor = null;
                try {
                    constructor = new FSImageConstructor(src);
                } catch (DataFormatException e) {
                    if (ApplicationCtx.getInstance().isDebug()) {
                        log.error("Error while initializing FSImageConstructor for cursor image", e);
                    }
                }

                if (constructor != null) {
                    // The fixed identifiers 1 and 2 are reused in every movie. addCursor adds both
                    // definitions to each movie.
                    cursor = constructor.defineImage(CURSOR_ID);

                    // Use image data to create a shape
                    cursorShape = constructor.defineEnclosingShape(CURSOR_SHAPE_ID, CURSOR_ID, 0, 0, null);
                }
            }
        }
    }

    /**
     * Renders the cursor to current movie at last known position
     */
    private void addCursor() {

        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Adding cursor to movie at position x: " + lastCursorX + ", y: " + lastCursorY);
        }
        // Render rects collected before cursor
        for (Rectangle aLastCursorBgRect : lastCursorBgRects) {
            RectHeader header = aLastCursorBgRect.getHeader();
            addRawRect(aLastCursorBgRect.getPixels(), header.getX(), header.getY(), header.getWidth(), header.getHeight(), true);
        }

        // lastCursorX and lastCursorY start at 0, so the first movie places the cursor at the
        // top-left corner.
        if (lastCursorX >= 0 && lastCursorY >= 0) {
            // Place cursor onto the desktop
            cursorDepth = nextDepth();
            // Each movie is a separate file, so the cursor image and shape must be defined again
            // in each one.
            movie.add(cursor);
            movie.add(cursorShape);
            movie.add(new FSPlaceObject2(CURSOR_SHAPE_ID, cursorDepth, toTwips(lastCursorX), toTwips(lastCursorY)));
        }
    }

    /**
     * Moves the cursor to new position.
     *
     * @param x position of cursor hot-spot.
     * @param y position of cursor hot-spot.
     */
    public void moveCursor(int x, int y) {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Moving cursor to x: " + x + ", y: " + y);
        }
        // Remove cursor from old position
        if (cursorDepth >= 0)       // Clean stamp only if it exists
        {
            // cursorDepth is static and holds the last depth placed by any SwfBuilder instance.
            movie.add(new FSRemoveObject2(cursorDepth));
        }

        // Place cursor at new position
        if (x >= 0 && y >= 0 && toTwips(x) < movieWidth
                && toTwips(y) < movieHeight) {
            cursorDepth = nextDepth();
            movie.add(new FSPlaceObject2(CURSOR_SHAPE_ID, cursorDepth, toTwips(x), toTwips(y)));

            lastCursorX = x;
            lastCursorY = y;
        }
    }

    /**
     * Removes the cursor from current movie.
     */
    private void removeCursor() {
        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Removing cursor from movie");
        }
        // Remove cursor at current position
        movie.add(new FSRemoveObject2(cursorDepth));
    }

    /**
     * Returns last cursor background rectangles.
     *
     * @return background rectangles
     */
    public List<Rectangle> getLastCursorBgRects() {
        // Returns the live list rather than a copy. Entries added through it are drawn by every
        // later addCursor.
        return lastCursorBgRects;
    }

    /**
     * Private method to convert a value in pixels to twips.
     */
    private int toTwips(int a) {
        // 15 pixels become 300 twips.
        return a * TWIPS_PER_PIXEL;
    }

}
