/*
 * Holds the application's shared runtime state in one lazily created instance that every other
 * class reaches through getInstance. It keeps framebuffer and cursor geometry, quality, segment
 * and bandwidth settings, the sharing-region strings, connection info, the overview model, the
 * running share thread, the main frame and the screen device. Startup code fills most fields
 * before sharing begins. Only the action accessors are synchronized; every other field is read and
 * written without a lock. The constructor fixes the pixel format, creates the uncaught-exception
 * handler and captures the default screen device.
 */
package com.draravan.vnc2flash;

import com.draravan.vnc2flash.constants.Settings;
import com.draravan.vnc2flash.exception.ExceptionHandler;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.rfb.vo.PixelFormat;
import com.draravan.vnc2flash.sharing.ActionEnum;
import com.draravan.vnc2flash.sharing.DesktopShareThread;
import com.draravan.vnc2flash.vo.ConnectionInfo;
import com.draravan.vnc2flash.vo.SwfVO;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.concurrent.ArrayBlockingQueue;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 * Application context.
 * Holds a lot of runtime application information.
 *
 */
public class ApplicationCtx {
	
	private static final Logger log = Logger.getLogger(ApplicationCtx.class.getName());
	
	/**
	 * Implementation of Singleton pattern
	 */
	private static ApplicationCtx instance = null;

	/**
	 * Set from the "debug" argument in VPresent.main; the classes shown write their error logs
	 * only when this is true.
	 */
	private boolean isDebug = false;

	/**
	 * Both framebuffer dimensions stay 0 until their setters are called.
	 */
	private int fbWidth;

	private int fbHeight;

	/**
	 * The cursor box can be set field by field or all at once through setCursorInfo.
	 */
	private int cursorX;
	private int cursorY;
	private int cursorWidth;
	private int cursorHeight;

    /**
     * The three per-level values start from the Settings defaults and change only through their
     * setters.
     */
    private int highQualityValue = Settings.DEFAULT_HIGH_QUALITY;
    private int mediumQualityValue = Settings.DEFAULT_MEDIUM_QUALITY;
    private int lowQualityValue = Settings.DEFAULT_LOW_QUALITY;
	
	/**
	 * VPresent replaces it only with a positive segmentSize argument.
	 */
	private int segmentSize = Settings.DEFAULT_SEGMENT_SIZE;
	/**
	 * VPresent replaces this default only when the maxBps argument is positive.
	 */
	private int maxBps = 40000;      // maximum bytes per second 
	/**
	 * Holds "center" or an "x,y" point, and sharingSize holds "fullScreen" or a "w*h" size;
	 * VPresent.getRectangle parses both into the shared region.
	 */
	private String sharingLoc = "center";
	private String sharingSize = "fullScreen";
	/**
	 * A fraction, not a percent: VPresent stores percent / 100 only for arguments 1 to 100, so
	 * "75" gives 0.75 and "0" or "150" leaves 0.6.
	 */
	private float quality = 0.6f;

	/**
	 * Capacity 1: at most one SwfVO waits here, so put blocks and offer fails until the waiting
	 * one is taken.
	 */
	private ArrayBlockingQueue<SwfVO> swfs = new ArrayBlockingQueue<SwfVO>(1);

	/**
	 * Desired pixel format
	 */
	private PixelFormat pixelFormat;

	/**
	 * Connection information
	 */
	private ConnectionInfo connInfo;

	/**
	 * Overview Model
	 */
	private OverviewModel overviewModel;

	private boolean isKeySwf = true;

	/**
	 * Kept separately from quality; only its own setter changes it.
	 */
	private float jpegQuality = 0.4f;

	/**
	 * Created and started by DesktopSharingLauncher.startSharing after the session has started.
	 */
	private DesktopShareThread desktopShareThread;

	/**
	 * Region that is currently shared
	 */
	private Rectangle sharedRectangle;

	/**
	 * Action currently being executed, null when idle
	 */
	private ActionEnum action = null;

	/**
	 * DesktopSharingLauncher installs this as the default uncaught handler and also calls it
	 * directly when starting a share fails.
	 */
	private Thread.UncaughtExceptionHandler exceptionHandler;

	private JFrame mainFrame;
	
	/**
	 * Captured once in the constructor; only setGraphicsDevice replaces it.
	 */
	private GraphicsDevice graphicsDevice;

	/**
	 * Retrieves Singleton instance
	 * @return Singleton instance
	 */
	public static ApplicationCtx getInstance() {
		// Double checked locking pattern
		if (instance == null) {
			// The second null check inside the lock stops a thread that waited on the lock from
			// building another instance after the first thread already did.
			synchronized(ApplicationCtx.class) {
				if (instance == null) {
					instance = new ApplicationCtx();
				}
			}
		}
		return instance;
	}

	/**
	 * Private constructor for Singleton pattern
	 */
	private ApplicationCtx() {
		if (log.isDebugEnabled() && isDebug()) log.debug("Creating application context...");
		// There is no setter, so this pixel format stays the same for the life of the context.
		pixelFormat = Settings.PIXEL_FORMAT;
		exceptionHandler = new ExceptionHandler();
		graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}
	
	public boolean isDebug() {
		return isDebug;
	}
	
	public void setDebug(boolean isDebug) {
		this.isDebug = isDebug;
	}

	public PixelFormat getPixelFormat() {
		return pixelFormat;
	}

	public int getFbWidth() {
		return fbWidth;
	}

	public void setFbWidth(int fbWidth) {
		this.fbWidth = fbWidth;
	}

	public int getFbHeight() {
		return fbHeight;
	}

	public void setFbHeight(int fbHeight) {
		this.fbHeight = fbHeight;
	}

	public ConnectionInfo getConnectionInfo() {
		return connInfo;
	}

	public void setConnectionInfo(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}

	public boolean isKeySwf() {
		return isKeySwf;
	}

	public void setKeySwf(boolean isKeySwf) {
		this.isKeySwf = isKeySwf;
	}

	public int getCursorX() {
		return cursorX;
	}

	public void setCursorX(int cursorX) {
		this.cursorX = cursorX;
	}

	public int getCursorY() {
		return cursorY;
	}

	public void setCursorY(int cursorY) {
		this.cursorY = cursorY;
	}

	public int getCursorWidth() {
		return cursorWidth;
	}

	public void setCursorWidth(int cursorWidth) {
		this.cursorWidth = cursorWidth;
	}

	public int getCursorHeight() {
		return cursorHeight;
	}

	public void setCursorHeight(int cursorHeight) {
		this.cursorHeight = cursorHeight;
	}
	
	/**
	 * Sets the whole cursor box in one call instead of four separate setter calls.
	 */
	public void setCursorInfo(int x, int y, int w, int h) {
		cursorX      = x;
		cursorY      = y;
		cursorWidth  = w;
		cursorHeight = h;
	}

	public float getJpegQuality() {
		return jpegQuality;
	}

	public void setJpegQuality(float jpegQuality) {
		this.jpegQuality = jpegQuality;
	}

	public DesktopShareThread getDesktopShareThread() {
		return desktopShareThread;
	}

	public void setDesktopShareThread(DesktopShareThread desktopShareThread) {
		this.desktopShareThread = desktopShareThread;
	}

	public Rectangle getSharedRectangle() {
		return sharedRectangle;
	}

	public void setSharedRectangle(Rectangle sharedRectangle) {
		this.sharedRectangle = sharedRectangle;
	}

	/**
	 * The action is the only field guarded by the instance lock; startSharing treats a non-null
	 * value as "busy", sets SHARE before starting and clears it to null in its finally block.
	 */
	public synchronized void setAction(ActionEnum action) {
		this.action = action;
	}

	public synchronized ActionEnum getAction() {
		return action;
	}

	public Thread.UncaughtExceptionHandler getExceptionHandler() {
		return exceptionHandler;
	}

	public JFrame getMainFrame() {
		return mainFrame;
	}

	public void setMainFrame(JFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

    public int getHighQualityValue() {
        return highQualityValue;
    }

    public void setHighQualityValue(int highQualityValue) {
        this.highQualityValue = highQualityValue;
    }

    public int getMediumQualityValue() {
        return mediumQualityValue;
    }

    public void setMediumQualityValue(int mediumQualityValue) {
        this.mediumQualityValue = mediumQualityValue;
    }

    public int getLowQualityValue() {
        return lowQualityValue;
    }

    public void setLowQualityValue(int lowQualityValue) {
        this.lowQualityValue = lowQualityValue;
    }

	public int getSegmentSize() {
		return segmentSize;
	}

	/**
	 * No range check is made here; VPresent passes only positive sizes.
	 */
	public void setSegmentSize(int segmentSize) {
		this.segmentSize = segmentSize;
	}

	public int getMaxBps() {
		return maxBps;
	}

	public void setMaxBps(int maxBps) {
		this.maxBps = maxBps;
	}

	public ArrayBlockingQueue<SwfVO> getSwfs() {
		return swfs;
	}

	/**
	 * Any caller that fetched the queue earlier through getSwfs keeps its reference to the old
	 * queue after this replacement.
	 */
	public void setSwfs(ArrayBlockingQueue<SwfVO> swfs) {
		this.swfs = swfs;
	}

	public GraphicsDevice getGraphicsDevice() {
		return graphicsDevice;
	}

	public void setGraphicsDevice(GraphicsDevice graphicsDevice) {
		this.graphicsDevice = graphicsDevice;
	}

	public OverviewModel getOverviewModel() {
		return overviewModel;
	}

	public void setOverviewModel(OverviewModel overviewModel) {
		this.overviewModel = overviewModel;
	}
	
	public void setSharingLoc(String loc) {
		sharingLoc = loc;
	}
	
	public String getSharingLoc() {
		return sharingLoc;
	}

	public void setSharingSize(String size) {
		sharingSize = size;
	}
	
	public String getSharingSize() {
		return sharingSize;
	}
	
	public void setQuality(float quality) {
		this.quality = quality;
	}

	public float getQuality() {
		return quality;
	}

}
