/*
 * Each test starts VPresent or ScreenshotMain through Meeting.start in a JVM of its own, writing
 * to a temporary log, drives it with real mouse input, and then checks its exit value or its log.
 * A fresh Meeting per test gives an empty folder and a new server. Screen positions in the child's
 * windows are worked out in this JVM from the screen size and from copies of the same components
 * built here, because the child's components cannot be reached from the test.
 */
package com.draravan.vnc2flash;

import static com.draravan.vnc2flash.Meeting.waitFor;
import static org.junit.Assert.assertEquals;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.ScreenshotWindow;
import com.draravan.vnc2flash.gui.panel.MiniButtonsPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs that end the process: each program runs in a JVM of its own, as a person starts it,
 * and the test reads its exit status.
 */
public class ProgramExitTest {

    private Meeting meeting;
    private File log;
    /**
     * Holds the latest child process, which end() kills if it is still running so that no window
     * is left over the screen for the next test.
     */
    private Process process;

    @Before
    public void meeting() throws Exception {
        meeting = new Meeting();
        log = File.createTempFile("program", ".log");
    }

    @After
    public void end() {
        if (process != null) {
            process.destroyForcibly();
        }
    }

    private void vpresent() throws Exception {
        process = Meeting.start(log, "com.draravan.vnc2flash.VPresent",
                "userId", "u1", "sessionInfoUrl", meeting.sessionUrl(), "sharingSize", "800*600");
        // Returns only once the first movie is stored, which shows that sharing has begun.
        waitFor("key movie", () -> meeting.movies().size() == 1);
    }

    private int exitStatus() throws Exception {
        process.waitFor(20, TimeUnit.SECONDS);
        // If the child has not ended within the 20 seconds, exitValue throws
        // IllegalThreadStateException and the test fails.
        return process.exitValue();
    }

    @Test
    public void stopButtonEndsSharingAndExits0() throws Exception {
        vpresent();
        // The button bar stands 8 pixels left of and 32 above the region; its layout is built
        // here to find the stop button in it.
        MiniButtonsPanel bar = new MiniButtonsPanel();
        bar.setSize(bar.getPreferredSize());
        // Sizing the bar to its preferred size and laying it out gives its children real
        // positions; without this they all sit at 0,0 with no size.
        bar.doLayout();
        Component stop = null;
        for (Component c : bar.getComponents()) {
            if ("Stop".equals(((JComponent) c).getToolTipText())) {
                stop = c;
            }
        }
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920 by 1080 screen the region starts at 560,240, so the bar's origin is 552,208,
        // and the centre of the stop button within the bar is added to that.
        meeting.click(new Point((screen.width - 800) / 2 - 8 + stop.getX() + stop.getWidth() / 2,
                (screen.height - 600) / 2 - 32 + stop.getY() + stop.getHeight() / 2));

        assertEquals(0, exitStatus());
        assertEquals("EndScreenSharing", meeting.lastEvent());
    }

    @Test
    public void meetingEndedEndsTheProcessWithStatus1() throws Exception {
        vpresent();
        new URL(meeting.server.getBase() + "/end").openStream().close();
        // One pointer move in the shared region makes a difference movie; its upload is answered ERROR.
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // This point, 50 pixels right of and 20 below the screen centre, lies inside the centred
        // 800 by 600 region.
        meeting.robot.mouseMove(screen.width / 2 + 50, screen.height / 2 + 20);
        assertEquals(1, exitStatus());
    }

    @Test
    public void screenshotCancelExits0() throws Exception {
        // The window opens centred; the one built here shows where its cancel button will be.
        I18N.initializeBundle("resources");
        ScreenshotWindow window = new ScreenshotWindow(true);
        window.setVisible(true);
        // The content pane's second component is the button panel, and its fourth button is the
        // one clicked later.
        JPanel buttons = (JPanel) window.getContentPane().getComponent(1);
        Point cancel = meeting.onCentredWindow("cancel", buttons.getComponent(3));
        window.dispose();
        // The test waits for the desktop to turn black again at that point, so the later wait for
        // a non-black pixel only succeeds once the child's window is showing.
        waitFor("window gone", () -> meeting.robot.getPixelColor(cancel.x, cancel.y).equals(Color.BLACK));

        process = Meeting.start(log, "com.draravan.vnc2flash.ScreenshotMain",
                "userId", "u2", "sessionInfoUrl", meeting.sessionUrl());
        waitFor("window shown", () -> !meeting.robot.getPixelColor(cancel.x, cancel.y).equals(Color.BLACK));
        meeting.click(cancel);
        assertEquals(0, exitStatus());
    }

    @Test
    public void withoutUserIdEitherProgramStopsWithIllegalArgumentException() throws Exception {
        for (String program : new String[] {"VPresent", "ScreenshotMain"}) {
            File programLog = File.createTempFile(program, ".log");
            process = Meeting.start(programLog, "com.draravan.vnc2flash." + program,
                    "sessionInfoUrl", meeting.sessionUrl());
            waitFor(program, () -> Files.readString(programLog.toPath()).contains(
                    "IllegalArgumentException: One of the required parameters is missing, userId: null"));
            // Each program is ended once its message has appeared, before the next one starts.
            process.destroy();
        }
    }
}
