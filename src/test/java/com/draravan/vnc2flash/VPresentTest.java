/*
 * Starts VPresent once for the class inside the test JVM with an 800 by 600 region. The jobs then
 * run in name order on that one session, each starting from the state the previous job left. They
 * check recorded events, uploaded movies, border colours read off the screen by the Robot, and the
 * state of the ApplicationCtx the program shares with the test.
 */
package com.draravan.vnc2flash;

import static com.draravan.vnc2flash.Meeting.centre;
import static com.draravan.vnc2flash.Meeting.find;
import static com.draravan.vnc2flash.Meeting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.draravan.vnc2flash.gui.widget.PointerWindow;
import com.draravan.vnc2flash.sharing.DesktopShareThread;
import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.datatype.Bounds;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * VPresent as a person starts it against the meeting server stand-in, then its button bar and its
 * border driven with the mouse. The jobs follow one another in one session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VPresentTest {

    private static Meeting meeting;
    private static final ApplicationCtx ctx = ApplicationCtx.getInstance();

    @BeforeClass
    public static void startSharing() throws Exception {
        meeting = new Meeting();
        VPresent.main(new String[] {"userId", "u1", "sessionInfoUrl", meeting.sessionUrl(), "sharingSize", "800*600"});
    }

    private static long keyMovies() throws Exception {
        // Key movies are counted by their "-key.swf" suffix, apart from difference movies.
        return meeting.movies().stream().filter(n -> n.endsWith("-key.swf")).count();
    }

    private static void clickMiniButton(String tooltip) {
        // The mini bar's buttons are labels, found by their tooltip text.
        meeting.click(centre(find(JLabel.class, l -> tooltip.equals(l.getToolTipText()))));
    }

    /** The colour of the top border's middle strip, 4 pixels above the shared region. */
    private static Color borderColour(Rectangle region) {
        // 100 pixels left of the region's right edge and 4 rows up, in the middle of the 8-pixel
        // band above the region.
        return meeting.robot.getPixelColor(region.x + region.width - 100, region.y - 4);
    }

    @Test
    public void job1StartSharingRoundTheCentredRegion() throws Exception {
        assertEquals("StartScreenSharing", meeting.lastEvent());
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // On a 1920 by 1080 screen this is 560,240, 800 by 600.
        Rectangle region = new Rectangle((screen.width - 800) / 2, (screen.height - 600) / 2, 800, 600);
        assertEquals(region, ctx.getSharedRectangle());

        waitFor("key movie", () -> keyMovies() == 1);
        Movie movie = new Movie();
        movie.decodeFromFile(meeting.dir.resolve("session1/frames").resolve(meeting.movies().get(0)).toFile());
        // SWF frame sizes are in twips, 20 to a pixel, so 800 by 600 pixels gives 16000 by 12000.
        assertEquals(new Bounds(0, 0, 800 * 20, 600 * 20), ((MovieHeader) movie.getObjects().get(0)).getFrameSize());

        // The sharing border stands in the 8 pixels round the region, red in its middle.
        meeting.robot.waitForIdle();
        assertEquals(Color.RED, borderColour(region));
        // The bottom band starts at y plus height, so +3 is its fourth row; the right band
        // likewise starts at x plus width.
        assertEquals(Color.RED, meeting.robot.getPixelColor(region.x + 300, region.y + region.height + 3));
        assertEquals(Color.RED, meeting.robot.getPixelColor(region.x - 4, region.y + 300));
        assertEquals(Color.RED, meeting.robot.getPixelColor(region.x + region.width + 3, region.y + 300));
        // The outermost row of the band, 8 pixels above the region, is white, not red.
        assertEquals(Color.WHITE, meeting.robot.getPixelColor(region.x + 300, region.y - 8));
    }

    @Test
    public void job2PauseAndStartFromTheMiniBar() throws Exception {
        clickMiniButton("Pause");
        waitFor("pause event", () -> meeting.lastEvent().equals("PauseScreenSharing"));
        waitFor("green border", () -> borderColour(ctx.getSharedRectangle()).equals(Color.GREEN));
        // The status field is taken as the first JTextField found, since the predicate accepts
        // any.
        assertEquals("Paused", find(JTextField.class, f -> true).getText());
        Thread.sleep(2000);
        int movies = meeting.movies().size();
        Thread.sleep(2000);
        // No movie arrives during two seconds while paused.
        assertEquals(movies, meeting.movies().size());

        long keys = keyMovies();
        clickMiniButton("Start");
        waitFor("start event", () -> meeting.lastEvent().equals("StartScreenSharing"));
        // Resuming starts with a new key movie.
        waitFor("new key movie", () -> keyMovies() == keys + 1);
        assertEquals("Sharing", find(JTextField.class, f -> true).getText());
    }

    @Test
    public void job3DragTheBorderMovesTheRegion() throws Exception {
        // A copy, so that translating it later does not change the context's rectangle.
        Rectangle before = new Rectangle(ctx.getSharedRectangle());
        // The thread is kept so the test can see it end and be replaced.
        DesktopShareThread capture = ctx.getDesktopShareThread();
        long keys = keyMovies();
        int events = meeting.events().size();

        meeting.robot.mouseMove(before.x + before.width - 100, before.y - 4);
        meeting.robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // The region takes the pointer's location when it handles the press.
        meeting.robot.waitForIdle();
        for (int i = 1; i <= 10; i++) {
            // Ten steps of 6 by 4 pixels move the pointer 60 right and 40 down in total, the
            // offset checked below.
            meeting.robot.mouseMove(before.x + before.width - 100 + 6 * i, before.y - 4 + 4 * i);
        }
        meeting.robot.waitForIdle();
        // Pressing on the border pauses sharing.
        assertEquals("PauseScreenSharing", meeting.lastEvent());
        // Held, as a person's drag is, until the paused capture thread has seen the pause and ended.
        waitFor("capture paused", () -> !capture.isAlive());
        meeting.robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

        waitFor("sharing again", () -> meeting.lastEvent().equals("StartScreenSharing"));
        waitFor("new capture thread", () -> ctx.getDesktopShareThread() != capture);
        // The drag adds exactly two events: the pause and the restart.
        assertEquals(events + 2, meeting.events().size());
        before.translate(60, 40);
        assertEquals(before, ctx.getSharedRectangle());
        waitFor("new key movie", () -> keyMovies() == keys + 1);
        waitFor("border moved", () -> borderColour(before).equals(Color.RED));
    }

    @Test
    public void job4PointerButtonShowsAndHidesThePointer() throws Exception {
        clickMiniButton("Show Pointer");
        // The click waits for idle, so the window's visibility is already updated.
        assertTrue(PointerWindow.getInstance().isVisible());
        clickMiniButton("Hide Pointer");
        assertFalse(PointerWindow.getInstance().isVisible());
    }
}
