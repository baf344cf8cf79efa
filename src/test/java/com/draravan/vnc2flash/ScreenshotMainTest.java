/*
 * Starts ScreenshotMain once for the class inside the test JVM, and the jobs then run in name
 * order, clicking its buttons with the real mouse and checking the JPEGs and event records the
 * server stored. Because the jobs share one window and one server, the totals grow from job to
 * job: screenshotSent is given the number of screenshots already stored and the full event list
 * expected so far.
 */
package com.draravan.vnc2flash;

import static com.draravan.vnc2flash.Meeting.find;
import static com.draravan.vnc2flash.Meeting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JButton;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * ScreenshotMain as a person starts it against the meeting server stand-in, its buttons clicked
 * with the mouse.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScreenshotMainTest {

    /**
     * Folder below the Meeting directory where the uploaded screenshot JPEGs end up.
     */
    private static final String DOCS = "meeting/session1/docs";
    private static Meeting meeting;

    @BeforeClass
    public static void start() throws Exception {
        meeting = new Meeting();
        ScreenshotMain.main(new String[] {"userId", "u2", "sessionInfoUrl", meeting.sessionUrl()});
    }

    private static void click(String text) throws Exception {
        waitFor(text, () -> find(JButton.class, b -> text.equals(b.getText())) != null);
        // onCentredWindow waits until the window covers the black desktop at the button before the
        // click.
        meeting.click(meeting.onCentredWindow(text, find(JButton.class, b -> text.equals(b.getText()))));
    }

    /**
     * Waits for one more screenshot and the events; returns the screenshot's name.
     */
    private static String screenshotSent(int shots, List<String> events) throws Exception {
        waitFor("screenshot", () -> meeting.files(DOCS).size() == shots + 1);
        waitFor("events " + events, () -> meeting.events().equals(events));
        // Index shots is the newest file, since the names sort in the order they arrived.
        String file = meeting.files(DOCS).get(shots);
        BufferedImage image = ImageIO.read(meeting.dir.resolve(DOCS).resolve(file).toFile());
        Rectangle region = ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect();
        // Each screenshot has the same size as the shared region held by the context's overview
        // model.
        assertEquals(region.getSize(), new Rectangle(image.getWidth(), image.getHeight()).getSize());
        // Strips the four characters of ".jpg".
        return file.substring(0, file.length() - 4);
    }

    private static void assertNames(String event, String... parts) throws Exception {
        // meeting.event returns the newest record of that event type.
        String record = meeting.event(event);
        for (String part : parts) {
            assertTrue(record, record.contains(part));
        }
    }

    @Test
    public void job7SendStoresTheJpegAndSendsADocument() throws Exception {
        click("Send");
        String name = screenshotSent(0, List.of("SendDocument"));
        Path jpeg = meeting.dir.resolve(DOCS).resolve(name + ".jpg");
        assertNames("SendDocument", "filename=\"" + name + "\"", "filesize=\"" + jpeg.toFile().length() + "\"",
                "fileurl=\"session1/docs/" + name + ".jpg\"");
    }

    @Test
    public void job8aSendAndShareThenShare() throws Exception {
        click("Send and share");
        // Send and share stores a second JPEG and adds a document and a slide to the one document
        // from the first job.
        String name = screenshotSent(1, List.of("SendDocument", "SendDocument", "SendSlide"));
        assertNames("SendDocument", "filename=\"" + name + "\"");
        assertNames("SendSlide", "slideurl=\"session1/docs/" + name + ".jpg\"", "title=\"" + name + ".jpg\"");

        click("Share");
        // Share stores a third JPEG but adds only a slide event.
        name = screenshotSent(2, List.of("SendDocument", "SendDocument", "SendSlide", "SendSlide"));
        assertNames("SendSlide", "presentationid=\"" + name + "\"");
    }

    @Test
    public void job8bDisableShareDisablesSendAndShare() throws Exception {
        // In the first window, Send and share is still enabled.
        assertNull(find(JButton.class, b -> b.getText().equals("Send and share") && !b.isEnabled()));
        // A second main call opens another window; with disableShare set to 1, its Send and share
        // button is disabled.
        ScreenshotMain.main(new String[] {"userId", "u2", "sessionInfoUrl", meeting.sessionUrl(), "disableShare", "1"});
        waitFor("second window", () -> find(JButton.class, b -> b.getText().equals("Send and share") && !b.isEnabled()) != null);
    }
}
