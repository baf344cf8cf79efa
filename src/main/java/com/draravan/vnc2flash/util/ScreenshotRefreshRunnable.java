package com.draravan.vnc2flash.util;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.gui.panel.OverviewPanel;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import org.apache.log4j.Logger;

/**
 * Thread which periodically shoots new screenshot and if necessary
 * sets it as new background image for overview panel.
 *
 */
public abstract class ScreenshotRefreshRunnable implements Runnable {
	private final static Logger log = Logger.getLogger(ScreenshotRefreshRunnable.class.getName());

	private OverviewPanel ovPanel;
	private long refreshInterval;
	/**
	 * Milliseconds between shouldUpdate checks while no update is wanted.
	 */
	private static final long refreshOnWaitInterval = 500;

	
	/**
	 * 
	 * @param ovPanel overview panel where to set the screenshot as background
	 * @param interval refresh interval in millis
	 */
	public ScreenshotRefreshRunnable(OverviewPanel ovPanel, long interval){
		this.ovPanel = ovPanel;
		this.refreshInterval = interval;
	}

	public void run() {
		boolean update = true;
		
		// There is no exit condition. Every exception, including InterruptedException from the
		// sleeps, is caught below, so interrupting the thread does not end this loop.
		while(true){
			try {
				// While shouldUpdate is false it is rechecked every 500 ms, so a capture starts at
				// most about 500 ms after it turns true. After a capture, the next check waits the
				// full refreshInterval.
				update = shouldUpdate();				
				
				if(!update){
					// ======================================================
					// We do not need to update at the moment, so check
					// more often (check interval < then refresh interval)
					// ======================================================
					Thread.sleep(refreshOnWaitInterval);
					continue;
				}
				
				// ======================================================
				// Let's create robot and we will shoot the screen with
				//  it.
				// ======================================================
				Robot robot = new Robot(ApplicationCtx.getInstance().getGraphicsDevice());
				BufferedImage image = robot.createScreenCapture(
						new Rectangle(
								Toolkit.getDefaultToolkit().getScreenSize()));

				// ======================================================
				// Let's set it as a new background image...
				// ======================================================
				ovPanel.setBackgroundImage(new ScalableImageIcon(image));
				
				// ======================================================
				// We need to wait to perform other updates
				// ======================================================
				Thread.sleep(refreshInterval);
				
			} catch (Exception ignored) {
				// A failed capture waits refreshInterval before trying again, so a persistent
				// error cannot spin the loop.
				if(ApplicationCtx.getInstance().isDebug()){
					log.error("Error while refreshing screenshot.", ignored);
				}
				
				// ======================================================
				// We had the problem but we still want to try again.
				// Let's sleep and later on check again...
				// ======================================================
				try {
					Thread.sleep(refreshInterval);
				} catch (InterruptedException ignoredAgain) {}

				continue;
			}
		}
	}

	/**
	 * Tests if we should update. If we should not, no new screenshot will be taken.
	 * 
	 * @return <code>true</code> if update should be done, <code>false</code>
	 * otherwise
	 */
	protected abstract boolean shouldUpdate();
}
