package com.draravan.vnc2flash.gui;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.gui.panel.OverviewPanel;
import com.draravan.vnc2flash.gui.panel.OverviewStatusPanel;
import com.draravan.vnc2flash.util.ScreenshotRefreshRunnable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 *
 * Panel that is used to choose screen size to share. It periodically fetches overview screenshots
 *
 */
public class ScreenSizeChoosePanel extends JPanel {

    /** widgets */
    private OverviewStatusPanel overviewStatusPanel;
    private OverviewPanel overviewPanel;

    /**
     *
     * Constructs and lays out panel
     *
     * @throws Exception                If an error occurs
     *
     */
    public ScreenSizeChoosePanel() throws Exception {
        createWidgets();
    }

    /**
     *
     * Creates and lays out widgets
     *
     * @throws Exception                If an error ocurs
     *
     */
    private void createWidgets() throws Exception {
        setLayout(new GridBagLayout());

        //Create overview panel at first, because it is responsible for capturing of screenshots
        overviewPanel = new OverviewPanel( ApplicationCtx.getInstance().getOverviewModel() );
        // Weights of 1.0 give the overview panel all extra space. The status panel in column 1 has
        // weight 0 and keeps its preferred size.
        add(overviewPanel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 0, 0, 0, 0 ), 0, 0 ));

        overviewStatusPanel = new OverviewStatusPanel();
        add(overviewStatusPanel, new GridBagConstraints( 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets( 5, 5, 5, 5 ), 0, 0 ));

        //Create and start screeshot refresh thread
        Thread refreshThread = new Thread( new OverviewPanelRefreshRunnable(2000L) );
        // Daemon, so this thread does not keep the JVM running once the windows are gone. Every
        // panel built starts its own thread, and nothing here stops it.
        refreshThread.setDaemon(true);

        refreshThread.start();
    }

    /**
     *
     * Runnable that is responsible for periodic screenshot updates
     *
     */
    private class OverviewPanelRefreshRunnable extends ScreenshotRefreshRunnable{

        public OverviewPanelRefreshRunnable(long screenshotsDelay) {
            super(overviewPanel, screenshotsDelay);
        }

        /**
         *
         * Returns true, if this task should take screenshot and false otherwise.
         *
         * This method is invoked on every iteration of the task loop, and based on returned value
         * screenshot update is done. Returning true will mean, that screenshot should be updated,
         * false - otherwise.
         *
         * @return True if the screenshot should be updated, false otherwise
         *
         */
        protected boolean shouldUpdate() {
            //If user is doing some actions with overview panel - don't make screenshots
            if (overviewPanel.isInAction()) {
                // Skips updates while overviewPanel.isInAction() is true, so a new screenshot does
                // not replace the image during user interaction.
                return false;
            }

            return true;
        }

    }

    /**
     * Does not call super, so only the two child panels change. This panel's own enabled flag
     * stays as it was.
     */
    public void setEnabled( boolean isEnabled ) {
        this.overviewPanel.setEnabled(isEnabled);
        overviewStatusPanel.setEnabled(isEnabled);
    }



}
