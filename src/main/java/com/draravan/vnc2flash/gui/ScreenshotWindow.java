/*
 * Builds a fixed-size window that shows a live screen overview below a row of four action buttons.
 * The constructor first creates the buttons through ActionFactory, then builds an OverviewModel
 * spanning the whole screen. It publishes that model in ApplicationCtx before wrapping it in an
 * OverviewPanel, so the window and other code share one model instance. A daemon thread then
 * refreshes the overview every 2000 ms. Any exception during this setup ends in a fatal dialog and
 * process exit.
 */
package com.draravan.vnc2flash.gui;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.action.ActionFactory;
import com.draravan.vnc2flash.constants.Actions;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.gui.panel.OverviewPanel;
import com.draravan.vnc2flash.util.ScreenshotRefreshRunnable;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 *
 * Form to take screenshot from
 *
 */
public class ScreenshotWindow extends BaseFrame {

    /** Logger */
    private static final Logger log = Logger.getLogger(ScreenshotWindow.class.getName());

    private JButton sendButton;
    private JButton sendAndShareButton;
    private JButton shareButton;
    private JButton cancelButton;

    private JPanel buttonsPanel;
    private OverviewPanel overviewPanel;

    public ScreenshotWindow(boolean sendAndShareEnabled) {
        super(I18N.getMessage("screenshot.window.title"));

        setResizable(false);
        // Closing this window ends the whole JVM, not just the frame.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        try {

            initButtonsPanel(sendAndShareEnabled);
            OverviewModel overviewModel = new OverviewModel();
            // The internal, external and world rectangles are all set before updateWorldFromInt
            // runs, so that call works from these values.
            overviewModel.getInternalRectBounds().setBounds(10, 10, 100, 100);
            overviewModel.getExtRect().setBounds(0, 0, 200, 200);
            overviewModel.setWorldExtRect(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
            overviewModel.updateWorldFromInt("screenShot");
            // Stored before the panel is built, so the panel and ApplicationCtx hold the same
            // model.
            ApplicationCtx.getInstance().setOverviewModel(overviewModel);
            overviewPanel = new OverviewPanel(overviewModel);

            //Start overview panel refresh thread
            initRefreshThread();

            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(overviewPanel, BorderLayout.CENTER);
            getContentPane().add(buttonsPanel, BorderLayout.NORTH);

            // BaseFrame.setVisible centers the frame using its current width and height, so the
            // size must be set before the window is shown.
            setSize(600, 400);
        } catch (Exception e) {

            // The stack trace is logged only in debug mode; the dialog and exit happen either way.
            if ( ApplicationCtx.getInstance().isDebug() ) {
                log.error("Error while initializing app: ", e);
            }

            JOptionPane.showMessageDialog( null, "Error while initializing app, will exit now", "Fatal error!", JOptionPane.ERROR_MESSAGE );
            System.exit(0);
        }

    }

    /**
     *
     * Starts overview panel refresh task as daemon thread
     *
     */
    private void initRefreshThread() {
        // Anonymous subclass supplying the same skip rule as the control form's refresher:
        // shouldUpdate returns false while the panel is in action.
        Thread refreshThread = new Thread(new ScreenshotRefreshRunnable(overviewPanel, 2000L) {

            protected boolean shouldUpdate() {

                //If user is doing some actions with overview panel - don't make screenshots
                if (overviewPanel.isInAction()) {
                    return false;
                }

                return true;
            }
        });

        // As a daemon, the refresh loop does not keep the JVM alive once the window's other
        // threads end.
        refreshThread.setDaemon(true);
        refreshThread.start();
    }

    /**
     * Exceptions from ActionFactory propagate to the constructor's catch, which shows the fatal
     * dialog and exits.
     */
    private void initButtonsPanel(boolean sendAndShareEnabled) throws InstantiationException, IllegalAccessException {

        buttonsPanel = new JPanel();
        // One row of four equal cells with 5 px gaps; GridLayout's equal cells are what give the
        // buttons the same size.
        buttonsPanel.setLayout(new GridLayout(1, 4, 5, 5));

        //Resize all buttons to same size
        sendButton        = new JButton(ActionFactory.getInstance().getAction(Actions.SEND_SCREENSHOT_ACTION_ID));
        sendAndShareButton     = new JButton(ActionFactory.getInstance().getAction(Actions.SEND_AND_SHARE_SCREENSHOT_ACTION_ID));
        cancelButton      = new JButton(ActionFactory.getInstance().getAction(Actions.CANCEL_SCREENSHOT_UPLOAD_ACTION_ID));
        shareButton       = new JButton(ActionFactory.getInstance().getAction(Actions.SHARE_SCREENSHOT_ACTION_ID));

        // Added order sets left to right: send, send-and-share, share, cancel, which differs from
        // creation order.
        buttonsPanel.add(sendButton);
        buttonsPanel.add(sendAndShareButton);
        buttonsPanel.add(shareButton);
        buttonsPanel.add(cancelButton);

        // Only the send-and-share button depends on the constructor flag; the other three stay
        // enabled.
        sendAndShareButton.setEnabled(sendAndShareEnabled);
    }

}
