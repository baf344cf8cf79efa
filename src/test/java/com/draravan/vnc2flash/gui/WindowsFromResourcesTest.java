/*
 * Builds the windows of both programs in the test JVM from the "resources" bundle, loaded once for
 * the class. It checks the screenshot window's button labels, their order and the enabled state of
 * one button. It also checks that the sharing windows built around a 400 by 300 region at 100,100
 * cover the 8 pixels round it and hold the mini button bar.
 */
package com.draravan.vnc2flash.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.Meeting;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.gui.panel.MiniButtonsPanel;
import com.draravan.vnc2flash.gui.widget.SharedRegion;
import com.draravan.vnc2flash.gui.widget.SharedRegionBorder;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The windows of both programs build from the shipped bundle and images.
 */
public class WindowsFromResourcesTest {

    @BeforeClass
    public static void bundle() {
        I18N.initializeBundle("resources");
    }

    @Test
    public void screenshotWindowButtonsAreLabelledFromTheBundle() {
        // With false, the second button is disabled, as asserted below.
        ScreenshotWindow window = new ScreenshotWindow(false);
        List<String> labels = new ArrayList<String>();
        JButton sendAndShare = null;
        for (Component c : ((JPanel) window.getContentPane().getComponent(1)).getComponents()) {
            labels.add(((JButton) c).getText());
            // The second button in the panel is Send and share.
            if (labels.size() == 2) {
                sendAndShare = (JButton) c;
            }
        }
        assertEquals(Arrays.asList("Send", "Send and share", "Share", "Cancel"), labels);
        assertFalse(sendAndShare.isEnabled());
    }

    @Test
    public void sharingWindowsBuildRoundTheRegion() throws Exception {
        OverviewModel model = new OverviewModel();
        model.setWorldIntRect(new Rectangle(100, 100, 400, 300));
        // The model is put into the shared context before the windows are built.
        ApplicationCtx.getInstance().setOverviewModel(model);

        new SharedRegion();
        ControlForm form = new ControlForm(I18N.getMessage("sharing.window.title"));
        form.setVisible(false);

        Rectangle around = null;
        for (Window w : Window.getWindows()) {
            if (w instanceof SharedRegionBorder && w.isVisible()) {
                // The union of all visible border windows gives the area they cover together.
                around = around == null ? w.getBounds() : around.union(w.getBounds());
            }
        }
        // The button bar must sit inside one of the border windows.
        assertNotNull(Meeting.find(MiniButtonsPanel.class,
                bar -> SwingUtilities.getWindowAncestor(bar) instanceof SharedRegionBorder));
        // The three strips of each side lie in the 8 pixels round the region.
        assertTrue(around.contains(new Rectangle(92, 92, 416, 316)));
        assertEquals("Desktop sharing", form.getTitle());
        // The form was hidden right after it was built.
        assertFalse(form.isVisible());
    }
}
