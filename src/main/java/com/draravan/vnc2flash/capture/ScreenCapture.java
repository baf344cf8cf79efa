/*
 * Captures a screen area as packed RGB int pixels and turns the parts that changed since the
 * previous capture into JPEG rectangles. The constructor sets up a Robot and its peer, the colour
 * model and the capture area. takeNewScreenshot sends the whole area as one JPEG and stores its
 * pixels as the baseline. Later frames go through prepareScreenshot, which grabs pixels and the
 * pointer position, then takeDiffScreenshot. That method compares the frame with the baseline box
 * by box and groups adjacent changed boxes into bounding rectangles. It then encodes each
 * rectangle, plus a box around the pointer, and makes the new frame the baseline.
 */
package com.draravan.vnc2flash.capture;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.rfb.vo.RectHeader;
import com.draravan.vnc2flash.vo.JpegRectangle;
import com.draravan.vnc2flash.vo.Screenshot;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.PointerInfo;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.awt.peer.RobotPeer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.security.Permission;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.apache.log4j.Logger;

import sun.awt.ComponentFactory;

/**
 * <p>
 * Class responsible for retrieving screenshots represented by {@link com.draravan.vnc2flash.vo.Screenshot} class.
 * </p>
 * <p/>
 * <p>
 * It also handle screen capture restriction
 * </p>
 */
public class ScreenCapture {
    private static final Logger log = Logger.getLogger(ScreenCapture.class.getName());
    /**
     * * Box size is the minimal change that is possible (256px for instance).
     */
    private int boxSize;
    /**
     * Previous screenshot
     */
    private int[] lastScreenshot;

    /**
     * Area read on every capture, in absolute screen coordinates; its width is also the row stride
     * of every pixel array handled here.
     */
    private Rectangle capturedRect;
    /**
     * Peer that takeFastScreenshot reads raw pixels from; it is set only when the default toolkit
     * implements ComponentFactory.
     */
    private RobotPeer robotPeer;
    private Robot robot;
    private Rectangle fullScreen;
    /**
     * 24-bit RGB model with masks 0xFF0000, 0xFF00 and 0xFF, used by createImage to read the
     * packed pixel ints.
     */
    private DirectColorModel screenCapCM = null;

    /**
     * Passed straight to ImageWriteParam.setCompressionQuality, where 0 means most compression and
     * 1 means best quality.
     */
    private float jpegQuality;

    /**
     * A null capturedRect means the whole screen as reported by the default toolkit, at origin
     * (0,0).
     */
    public ScreenCapture(int boxSize, Rectangle capturedRect,
                         float jpegQuality, GraphicsDevice graphicsDevice) {
        this.jpegQuality = jpegQuality;
        this.boxSize = boxSize;

       // Runs before the capture area is chosen; a failure here is only logged, so the object is
       // still built without a robot.
       initRobot(graphicsDevice);

        initFullScreenSize();
        initScreenCapCM();

        if (capturedRect == null) {
            this.capturedRect = fullScreen;
        } else {
            this.capturedRect = capturedRect;
        }
    }

    private void initScreenCapCM() {
        if (screenCapCM == null) {
            // The null guard means a repeated call keeps the existing model.
            screenCapCM = new DirectColorModel(24, 0xFF << 16, 0xFF << 8, 0xFF);
        }
    }

    private void initFullScreenSize() {

        Toolkit tk = Toolkit.getDefaultToolkit();
        Dimension screenSize = tk.getScreenSize();

        // The rectangle starts at (0,0), so as the fallback capture area its screen coordinates
        // and local pixel coordinates match.
        fullScreen = new Rectangle(screenSize);

        tk.createImage(new byte[10]);
    }

    /**
     * Acts only when a security manager is installed: it lists the fields of an internal security
     * constants class by reflection and may pass one of them to checkPermission, which throws
     * SecurityException if denied. ClassNotFoundException and IllegalAccessException are printed
     * to standard output and swallowed.
     */
    private void checkRobotAllowed() {
        SecurityManager aSecurityManager = System.getSecurityManager();
        try {

            if (aSecurityManager != null) {
                Class aClass = Class.forName("sun.security.util.SecurityConstants");
                Field[] fields = aClass.getDeclaredFields();

                for (Field field : fields) {
                    if (field.toString() == "AWT") {
                        Class.forName("SecurityConstants.AWT").getDeclaredFields();
                        if (field.toString() == "CREATE_ROBOT_PERMISSION") {
                            aSecurityManager.checkPermission((Permission) field.get(null));
                        }
                    } else if (field.toString() == "CREATE_ROBOT_PERMISSION") {
                        aSecurityManager.checkPermission((Permission) field.get(null));
                    }
                }
            }
        } catch (ClassNotFoundException cnfe) {
            System.out.println("Class not found: " + cnfe.toString());
        } catch (IllegalAccessException iae) {
            System.out.println("Illegal access: " + iae.toString());
        }
    }

    /**
     * If Robot or peer creation throws AWTException, the exception is logged only in debug mode
     * and the fields stay as they were.
     */
    public void initRobot(GraphicsDevice graphicsDevice) {

        try {
            robot = new Robot(graphicsDevice);
            checkRobotAllowed();
            Toolkit defaultToolkit = Toolkit.getDefaultToolkit();
            // The internal ComponentFactory gives a RobotPeer whose getRGBPixels returns the area
            // as an int array without building a BufferedImage.
            if (defaultToolkit instanceof ComponentFactory) {
                robotPeer = ((ComponentFactory) defaultToolkit).createRobot(graphicsDevice);
            }
        } catch (AWTException e) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error(e);
            }
        }
    }

    /**
     * Function that takes new screenshot and set it as diff since it has not been taken yet.
     * @param newScreenshot
     */
    public void takeNewScreenshot(Screenshot newScreenshot) throws Exception {
        // The single rectangle covers the whole capture area at (0,0). Storing the pixels as
        // lastScreenshot sets the baseline that findChanges compares later frames against, so this
        // must run before takeDiffScreenshot.
        Collection<JpegRectangle> changedRectangles = new LinkedList<JpegRectangle>();
        RectHeader header = new RectHeader(0, 0, (int) capturedRect.getWidth(), (int) capturedRect.getHeight(), 0);
        changedRectangles.add(rawToJpeg(new com.draravan.vnc2flash.rfb.vo.Rectangle(header, newScreenshot.getFastScreenshotArray()), jpegQuality));
        newScreenshot.setChangedRectangles(changedRectangles);
        lastScreenshot = newScreenshot.getFastScreenshotArray();
    }

    /**
     * Function to take screenshot in order it could analyze and return new screenshot as {@link com.draravan.vnc2flash.vo.Screenshot}
     * @return screenshot to analyze
     */

    public Screenshot prepareScreenshot() throws Exception {
        // Pixels are read first and the pointer second, so the two come from slightly different
        // moments.
        Screenshot screenshot = new Screenshot();
        screenshot.setFastScreenshotArray(takeFastScreenshot());
        screenshot.setMousePoint(detectMousePosition());
        return screenshot;
    }

    /**
     * Compares <code>lastScreenshot<code> with new screenshot and returns changed rectangles as {@link com.draravan.vnc2flash.vo.Screenshot} object.
     */
    public Screenshot takeDiffScreenshot(Point mousePoint, int boxSize, Screenshot newScreenshot) throws Exception {

        long startTimeShot = System.currentTimeMillis();

        // Compares against the baseline from the previous call, so findChanges has to run before
        // lastScreenshot is replaced below.
        newScreenshot.setChangedRectangles(findChanges(newScreenshot.getFastScreenshotArray()));

        long endTimeShot = System.currentTimeMillis();

        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Finding changes took " + (endTimeShot - startTimeShot) + " ms");
        }

        lastScreenshot = newScreenshot.getFastScreenshotArray();

        // mousePoint is relative to the capture area; detectMousePosition's out-of-range marker
        // fails this check if it is negative or at least as large as the area. The boxSize
        // parameter sets the pointer box size and shadows the field, which still sets the change
        // grid.
        if (mousePoint != null && mousePoint.getX() < capturedRect.getWidth() &&
                mousePoint.getY() < capturedRect.getHeight() && mousePoint.getX() >= 0 &&
                mousePoint.getY() >= 0) {
            newScreenshot.add(getJpegRect((int) mousePoint.getX(),
                    (int) mousePoint.getY(), boxSize, boxSize,
                    newScreenshot.getFastScreenshotArray()));
        }

        return newScreenshot;
    }

    /**
     * x and y are pixel coordinates; copyRect clips the box at the right and bottom edges of the
     * capture area.
     */
    private JpegRectangle getJpegRect(int x, int y, int width, int height,
                                      int[] pixels) {
        com.draravan.vnc2flash.rfb.vo.Rectangle dataRect = copyRect(y, x, height, width, pixels);
        return rawToJpeg(dataRect, jpegQuality);
    }

    /**
     * Works on a grid of boxSize-square boxes. Only changed boxes get a Box object, so a null cell
     * in the matrix means unchanged.
     */
    private Collection<JpegRectangle> findChanges(int[] newShotArray) {

        Collection<JpegRectangle> jpegRectangles = new LinkedList<JpegRectangle>();
        // The width is a double, so the division keeps its fraction and ceil counts a partial last
        // column: 1000 px with boxSize 256 gives 3.906, so 4 columns.
        int xNumberOfBox = (int) Math.ceil(capturedRect.getWidth()
                / boxSize);
        int yNumberOfBox = (int) Math.ceil(capturedRect.getHeight()
                / boxSize);
        int x, y;
        // Indexed [column][row], matching the x,y lookups in findBigNotOverlappingRects.
        Box[][] boxs = new Box[xNumberOfBox][yNumberOfBox];
        List<Box> differentBoxes = new LinkedList<Box>();
        for (y = 0; y < yNumberOfBox; y++) {
            for (x = 0; x < xNumberOfBox; x++) {

                // Those boxes are different in comparison with the previous screenshot
                if (areBoxesDifferent(y, x, lastScreenshot, newShotArray)) {
                    boxs[x][y] = new Box();
                    boxs[x][y].y = y;
                    boxs[x][y].x = x;
                    differentBoxes.add(boxs[x][y]);
                }
            }
        }

        // Returned headers are in box units, not pixels; copyBox converts them.
        List<RectHeader> rectHeaders = findBigNotOverlappingRects(xNumberOfBox, yNumberOfBox, boxs, differentBoxes);

        // Write that rectangles to jpg and put it to the changed rectangles collection
        for (RectHeader rectHeader : rectHeaders) {
            // Arguments go in y, x, height, width order to match copyBox's parameter order.
            jpegRectangles.add(rawToJpeg(copyBox(rectHeader.getY(),
                    rectHeader.getX(), rectHeader.getHeight(),
                    rectHeader.getWidth(), newShotArray), jpegQuality));

        }
        return jpegRectangles;
    }

    /**
     * Traverses differentBoxes with DFS and builds slighty bigger rectangles so they dont overlap with each other.
     *
     * @param maxX    max X of the box
     * @param maxY    max Y of the box
     * @param boxs    box matrix
     * @param dfsList list of differnet boxes
     * @return Collection of new RectHeaders that determine rectangles which should be updated
     */

    private List<RectHeader> findBigNotOverlappingRects(final int maxX, final int maxY, Box[][] boxs, List<Box>  dfsList) {
        // For each changed box not yet marked, a stack-based flood fill over its left, right, up
        // and down neighbours marks the connected changed boxes. It tracks the smallest and
        // largest column and row reached. Neighbour candidates are temporary Box objects used only
        // for their coordinates; the real box is then looked up in the matrix.
        List<RectHeader> rectHeaders = new LinkedList<RectHeader>();

        for (Box box : dfsList) {
            if (!box.isMarked) {
                Stack<Box> stack = new Stack<Box>();

                // Rect min and max
                int minX = box.x;
                int maxBoxX = box.x;
                int minY = box.y;
                int maxBoxY = box.y;

                // Marking the start box stops the fill from adding it again when a neighbour
                // pushes it back.
                box.isMarked = true;

                // left
                Box leftBox = new Box();
                leftBox.x = box.x - 1;
                leftBox.y = box.y;

                // right
                Box rightBox = new Box();
                rightBox.x = box.x + 1;
                rightBox.y = box.y;

                // top
                Box topBox = new Box();
                topBox.x = box.x;
                topBox.y = box.y + 1;

                // bottom
                Box bottomBox = new Box();
                bottomBox.x = box.x;
                bottomBox.y = box.y - 1;

                stack.push(leftBox);
                stack.push(rightBox);
                stack.push(topBox);
                stack.push(bottomBox);

                while (!stack.empty()) {

                    Box current = stack.pop();

                    // Check borders
                    if (current.x < 0 || current.y < 0 || current.x >= maxX || current.y >= maxY) {
                        continue;
                    }

                    Box processingBox = boxs[current.x][current.y];

                    // Check null pointers and marked boxes
                    if (processingBox == null || processingBox.isMarked) {
                        continue;
                    }

                    // Marked before its neighbours are pushed, so each changed box extends the
                    // bounds at most once.
                    processingBox.isMarked = true;

                    // Check boundaries
                    if (processingBox.x < minX) {
                        minX = processingBox.x;
                    } else if (processingBox.x > maxBoxX) {
                        maxBoxX = processingBox.x;
                    }

                    if (processingBox.y < minY) {
                        minY = processingBox.y;
                    } else if (processingBox.y > maxBoxY) {
                        maxBoxY = processingBox.y;
                    }

                    // left
                    leftBox = new Box();
                    leftBox.x = processingBox.x - 1;
                    leftBox.y = processingBox.y;

                    // right
                    rightBox = new Box();
                    rightBox.x = processingBox.x + 1;
                    rightBox.y = processingBox.y;

                    // top
                    topBox = new Box();
                    topBox.x = processingBox.x;
                    topBox.y = processingBox.y + 1;

                    // bottom
                    bottomBox = new Box();
                    bottomBox.x = processingBox.x;
                    bottomBox.y = processingBox.y - 1;

                    stack.push(leftBox);
                    stack.push(rightBox);
                    stack.push(topBox);
                    stack.push(bottomBox);
                }

                // Mark every box position from min to max by given coordinates box size and build Rects
                rectHeaders.add(new RectHeader(minX, minY, maxBoxX - minX + 1, maxBoxY - minY + 1, 0));
                // The header above is the component's bounding box in box units: boxes at (1,0),
                // (2,0) and (2,1) give x=1, y=0, width 2, height 2. Marking every changed box
                // inside that box means none of them later starts a fill of its own.
                for (int x = minX; x <= maxBoxX; x++) {
                    for (int y = minY; y <= maxBoxY; y++) {
                        if (boxs[x][y] != null) {
                            boxs[x][y].isMarked = true;
                        }
                    }
                }
            }
        }
        return rectHeaders;
    }

    private com.draravan.vnc2flash.rfb.vo.Rectangle copyRect(int startY, int startX, int height, int width, int[] array) {

        // The end is exclusive and is clipped to the capture area, so boxes on the right or bottom
        // edge come out narrower or shorter.
        int endY = startY + height;
        int endX = startX + width;

        if (endY > capturedRect.getHeight()) {
            endY = (int) capturedRect.getHeight();
        }

        if (endX > capturedRect.getWidth()) {
            endX = (int) capturedRect.getWidth();
        }

        // With startX=768, width 256 and a 1000 px wide area, endX is clipped to 1000, so
        // newRectWidth is 232.
        int newRectHeight = endY - startY;
        int newRectWidth = endX - startX;

        int[] pixels = new int[newRectWidth * newRectHeight];

        int posInBox = 0;
        for (int y = startY; y < endY; y++) {
            // The source is row-major with stride equal to the capture width, so row y starts at
            // y*width; each row is copied as one contiguous run into the packed result.
            System.arraycopy(array, (int) (y * capturedRect.getWidth()) + startX,
                    pixels, posInBox, newRectWidth);
            posInBox += newRectWidth;
        }

        RectHeader rectHeader = new RectHeader(startX, startY, newRectWidth, newRectHeight, 0);
        return new com.draravan.vnc2flash.rfb.vo.Rectangle(rectHeader, pixels);
    }

    private com.draravan.vnc2flash.rfb.vo.Rectangle copyBox(int y, int x, int boxesHeight, int boxesWidth, int[] array) {

        // Converts box units to pixels: box x=1, width 2, with boxSize 256 becomes pixel x=256,
        // width 512 before clipping.
        int beforePixelY = y * boxSize;
        int beforePixelX = x * boxSize;
        int newRectHeight = boxesHeight * boxSize;
        int newRectWidth = boxesWidth * boxSize;

        return copyRect(beforePixelY, beforePixelX, newRectHeight, newRectWidth, array);
    }

    /**
     * Single-box shorthand for the four-argument copyBox.
     */
    private com.draravan.vnc2flash.rfb.vo.Rectangle copyBox(int y, int x, int[] array) {
        return copyBox(y, x, 1, 1, array);
    }

    private boolean areBoxesDifferent(int y, int x, int[] lastShotArray, int[] newShotArray) {
        // The end bounds are exclusive; the last row and column of boxes are clipped to the
        // capture area below.
        int startY = y * boxSize;
        int endY = (y + 1) * boxSize;
        int startX = x * boxSize;
        int endX = (x + 1) * boxSize;

        boolean result = false;
        int indexPixel;

        if (endY > capturedRect.getHeight()) {
            endY = (int) capturedRect.getHeight();
        }

        if (endX > capturedRect.getWidth()) {
            endX = (int) capturedRect.getWidth();
        }

        out:
        for (int j = startY; j < endY; j++) { // rows Y

            for (int i = startX; i < endX; i++) { // cols X

                // Both arrays are taken as full-area frames with the same width as stride, so one
                // index addresses the same pixel in each.
                indexPixel = (int) (j * capturedRect.getWidth()) + i;

                // The labelled break stops at the first differing pixel, so an unchanged box costs
                // a full scan and a changed one often much less.
                if (lastShotArray[indexPixel] != newShotArray[indexPixel]) {
                    result = true;
                    break out;
                }
            }
        }

        return result;
    }

    /**
     * Function for taking screenshots as BufferedImage with
     * Robot.createScreenCapture.
     *
     * @return BufferedImage full BufferedImage object
     */
    private BufferedImage takeScreenshot() throws Exception {
        BufferedImage screenshot = null;
        // Uses a new Robot for the default screen, not the robot field or the device passed to the
        // constructor.
        Robot robot = new Robot();

        long startTimeShot = System.currentTimeMillis();

        // Returns the area as a BufferedImage, unlike takeFastScreenshot, which gives the raw int
        // array used by the diff code.
        screenshot = robot.createScreenCapture(this.capturedRect);

        long endTimeShot = System.currentTimeMillis();

        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Screenshot taken in " + (endTimeShot - startTimeShot)
                    + " ms");
        }

        return screenshot;
    }

    /**
     * Function for taking screenshots as ARGB pixels in int
     * array
     *
     * @return int[] ARGB pixels
     */
    private int[] takeFastScreenshot() throws Exception {
        int[] rgb = null;

        long startTimeShot = System.currentTimeMillis();

        // Relies on the peer set in initRobot; the result is row-major with the capture width as
        // stride.
        rgb = robotPeer.getRGBPixels(this.capturedRect);

        long endTimeShot = System.currentTimeMillis();

        if (log.isDebugEnabled() && ApplicationCtx.getInstance().isDebug()) {
            log.debug("Screenshot taken in " + (endTimeShot - startTimeShot)
                    + " ms");
        }

        return rgb;
    }

    private Point detectMousePosition() {
        PointerInfo mp = MouseInfo.getPointerInfo();
        Point point = mp.getLocation();
        // Converts to capture-relative coordinates: an area at (100,50) and a pointer at (300,200)
        // give (200,150).
        double x = point.getX() - capturedRect.getX();
        double y = point.getY() - capturedRect.getY();
        // contains is tested on the absolute pointer position, because capturedRect is in screen
        // coordinates.
        if (!this.capturedRect.contains(point)) {
            x = Screenshot.CURSOR_OUT_OF_RANGE;
            y = Screenshot.CURSOR_OUT_OF_RANGE;
        }

        return new Point((int) x, (int) y);
    }

    private JpegRectangle rawToJpeg(
            com.draravan.vnc2flash.rfb.vo.Rectangle rectangle, float compressionQuality) {
        BufferedImage image = createImage(rectangle);
        // Takes the first writer registered for the jpeg suffix; next throws
        // NoSuchElementException if ImageIO has none.
        Iterator<ImageWriter> iter = ImageIO.getImageWritersBySuffix("jpeg");
        ImageWriter writer = iter.next();
        ImageWriteParam iwp = writer.getDefaultWriteParam();
        // Explicit mode is required for setCompressionQuality to take effect.
        iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        iwp.setCompressionQuality(compressionQuality);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // Keep the image stream in memory instead of a disk cache.
        ImageIO.setUseCache(false);
        try {

            ImageOutputStream ios = ImageIO.createImageOutputStream(baos);
            writer.setOutput(ios);
            IIOImage iioImage = new IIOImage(image, null, null);
            writer.write(null, iioImage, iwp);
            // Closing the image stream flushes the encoded bytes into baos before toByteArray
            // reads them.
            ios.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            writer.dispose();
        }

        // The writer is disposed in finally on both paths; an IOException is rethrown unchecked,
        // so callers get no rectangle.
        byte[] jpegBytes = baos.toByteArray();

        JpegRectangle jpegRectangle = new JpegRectangle();
        jpegRectangle.setData(jpegBytes);
        // Position and size come from the header unchanged, so they are in pixels relative to the
        // capture area.
        jpegRectangle.setX(rectangle.getHeader().getX());
        jpegRectangle.setY(rectangle.getHeader().getY());
        jpegRectangle.setWidth(rectangle.getHeader().getWidth());
        jpegRectangle.setHeight(rectangle.getHeader().getHeight());

        return jpegRectangle;
    }

    private BufferedImage createImage(com.draravan.vnc2flash.rfb.vo.Rectangle rectangle) {

        int width = rectangle.getHeader().getWidth();
        int height = rectangle.getHeader().getHeight();

        int pixels[] = rectangle.getPixels();

        // Wraps the rectangle's pixel array without copying, so it must hold at least width*height
        // ints.
        DataBuffer buf = new DataBufferInt(pixels, pixels.length);

        int[] bandMasks = new int[3];
        bandMasks[0] = screenCapCM.getRedMask();
        bandMasks[1] = screenCapCM.getGreenMask();
        bandMasks[2] = screenCapCM.getBlueMask();
        // Scanline stride equals width because copyRect packs rows with no padding; the masks take
        // only the low 24 bits, so any alpha byte is ignored.
        WritableRaster raster = Raster.createPackedRaster(buf,
                width, height, width, bandMasks, null);

        // isRasterPremultiplied is false, which suits a model with no alpha.
        return new BufferedImage(screenCapCM, raster, false, null);
    }

    /**
     * Function to read box size
     *
     * @return box size
     */
    public int getBoxSize() {
        return boxSize;
    }

    /**
     * Function to set box size
     *
     * @param boxSize
     */
    public void setBoxSize(int boxSize) {
        // Changing this moves the findChanges grid and the box units copyBox uses to convert
        // headers to pixels.
        this.boxSize = boxSize;
    }

    /**
     * Returns the stored rectangle object itself, either the full-screen fallback or the one
     * passed to the constructor.
     */
    public Rectangle getCapturedRect() {
        return capturedRect;
    }

    /**
     * Helper class for representing Boxes in order to traverse with DFS
     * and build collection of new slighty bigger rectangles.
     */
    private class Box {
        /**
         * Set once a flood fill has covered this box or its bounding rectangle, so it is not used
         * as a new start.
         */
        public boolean isMarked;
        public int y = -1;
        public int x = -1;

        @Override
        public int hashCode() {
            // Packs the row into the high bits and the column into the low 16 bits: x=3, y=2 gives
            // 0x20003, or 131075.
            return (y << 16) | x;
        }
    }

}
