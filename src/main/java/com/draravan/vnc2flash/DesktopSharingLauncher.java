/*
 * Starts a desktop-sharing session and prepares for a clean exit. main sets HTTP connection
 * properties, creates a SharedRegion and a hidden ControlForm, then calls startSharing. After that
 * it registers a shutdown hook that ends any sharing still running, stores the frame in the
 * context and installs the default uncaught-exception handler. startSharing relies on the overview
 * model already being set in ApplicationCtx.
 */
package com.draravan.vnc2flash;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.ControlForm;
import com.draravan.vnc2flash.gui.widget.SharedRegion;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.sharing.ActionEnum;
import com.draravan.vnc2flash.sharing.DesktopShareThread;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

public class DesktopSharingLauncher {

	private static final Logger log = Logger.getLogger(DesktopSharingLauncher.class.getName());

	public void main(String[] args) {
		// These JDK HTTP properties keep connections open for reuse and cap idle kept-alive
		// connections at 5 per destination; they are set before any HTTP use here.
		System.setProperty("http.keepAlive", "true");
		System.setProperty("http.maxConnections", "5");

		JFrame frame = null;
		new SharedRegion();

		try {
			frame = new ControlForm(I18N.getMessage("sharing.window.title"));
			frame.setVisible(false);
			startSharing();
		} catch (Exception e) {
			if (ApplicationCtx.getInstance().isDebug()) log.error("Exception: ", e);
			// A failure while building the form exits with status 1; the error is logged only in
			// debug mode.
			System.exit(1);
		}

		// At JVM exit, sharing is ended unless the state is already STOPPED; listeners are removed
		// first, so endSharing runs with none registered.
		Runtime.getRuntime().addShutdownHook(new Thread() {

			public void run() {
				// If sharing has not ended yet
				if (VncSessionManager.getInstance().getSharingState() != SessionConst.STOPPED) {
					try {
						VncSessionManager.getInstance()
								.removeAllAppStateListeners();
						VncSessionManager.getInstance().endSharing();

					} catch (Exception e) {
						if (ApplicationCtx.getInstance().isDebug()) log.error(e);
					}
				}
			}
		});

		// The frame is stored only after startSharing, so getMainFrame returns no frame while
		// sharing is starting.
		ApplicationCtx.getInstance().setMainFrame(frame);
		Thread.setDefaultUncaughtExceptionHandler(ApplicationCtx
				.getInstance().getExceptionHandler());
	}

	private void startSharing() {
		ApplicationCtx ctx = ApplicationCtx.getInstance();

		// Starts only when idle and STOPPED, or when PAUSED whatever the current action.
		if ((ctx.getAction() == null && VncSessionManager.getInstance()
				.getSharingState() == SessionConst.STOPPED)
				|| VncSessionManager.getInstance().getSharingState() == SessionConst.PAUSED) {

			// Marks the context busy; the finally block below resets it to null whether starting
			// succeeds or fails.
			ApplicationCtx.getInstance().setAction(ActionEnum.SHARE);

			try {
				VncSessionManager.getInstance().startSharing();

				ApplicationCtx.getInstance().getOverviewModel()
						.updateWorldFromInt();
				ApplicationCtx.getInstance().getOverviewModel()
						.fireWorldIntRectChanged(this);
				// The shared rectangle is set before the thread is created and started, so it is
				// already in place when the thread runs.
				ctx.setSharedRectangle(ApplicationCtx.getInstance()
						.getOverviewModel().getWorldIntRect().getBounds());
				DesktopShareThread thread = new DesktopShareThread();				
				ctx.setDesktopShareThread(thread);
				thread.start();

			} catch (Exception e) {
				// Each failure is reported to the exception handler, then sharing is ended; a
				// failure while ending is reported the same way.
				if (ApplicationCtx.getInstance().isDebug()) log.error(e);
				ApplicationCtx.getInstance().getExceptionHandler()
						.uncaughtException(Thread.currentThread(), e);
				try {
					VncSessionManager.getInstance().endSharing();
				} catch (Exception e1) {
					if (ApplicationCtx.getInstance().isDebug()) log.error(e1);
					ApplicationCtx.getInstance().getExceptionHandler()
							.uncaughtException(Thread.currentThread(), e1);
				}
			} finally {
				ApplicationCtx.getInstance().setAction(null);

			}
		}
	}
}
