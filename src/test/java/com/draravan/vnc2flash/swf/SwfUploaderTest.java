/*
 * Runs SwfUploader against a local Meeting server whose session URL is loaded into
 * VncSessionManager, with a segment size of 1000 bytes. Movies are put on ctx.getSwfs(), and the
 * test waits until the meeting has stored each one, checking its key or diff name and its bytes.
 * Then it loads a session whose upload address is no URL and watches the uploader thread's CPU
 * time while the movie stays queued.
 */
package com.draravan.vnc2flash.swf;

import static com.draravan.vnc2flash.Meeting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.Meeting;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.vo.SwfVO;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

/**
 * SwfUploader splits a movie into segments that the meeting server joins again.
 */
public class SwfUploaderTest {

    @Test
    public void segmentsJoinIntoTheMovieWithItsKeyFlag() throws Exception {
        Meeting meeting = new Meeting();
        VncSessionManager.getInstance().loadSessionInfo("u1", meeting.sessionUrl());
        ApplicationCtx ctx = ApplicationCtx.getInstance();
        ctx.setSegmentSize(1000);
        SwfUploader.getInstance().start();

        // A remainder, an exact multiple and one smaller than a segment.
        int[] sizes = {2500, 3000, 999};
        for (int i = 0; i < sizes.length; i++) {
            byte[] content = new byte[sizes[i]];
            for (int b = 0; b < content.length; b++) {
                // Adding i makes each movie's bytes differ, so a file holding the wrong movie
                // fails the byte comparison.
                content[b] = (byte) (b * 7 + i);
            }
            SwfVO vo = new SwfVO();
            vo.setSwfContent(content);
            vo.setKey(i == 0);
            ctx.getSwfs().put(vo);
            // count is a fresh local per pass so that the lambda can capture it.
            int count = i + 1;
            waitFor("movie " + count, () -> meeting.movies().size() == count);
            List<String> movies = meeting.movies();
            // Dropping the first five characters and the last four leaves only the kind, key or
            // diff, from the stored file name.
            assertEquals(i == 0 ? "key" : "diff", movies.get(i).substring(5, movies.get(i).length() - 4));
            assertArrayEquals(content, Files.readAllBytes(meeting.dir.resolve("session1/frames").resolve(movies.get(i))));
        }

        // With an upload address that is no URL the movie stays queued and is tried again after
        // a pause, not in a busy loop.
        waitFor("queue empty", () -> ctx.getSwfs().isEmpty());
        // meetingDir is relative here, so the upload address built from it is no URL.
        Path session = Files.writeString(meeting.dir.resolve("session.xml"), "<session meetingDir=\"meeting/\""
                + " sessionDir=\"session1\" frameDir=\"frames\" uploadScript=\"upload?\" keyframe=\"10\"/>");
        VncSessionManager.getInstance().loadSessionInfo("u1", session.toUri().toString());
        SwfVO vo = new SwfVO();
        vo.setSwfContent(new byte[10]);
        ctx.getSwfs().put(vo);
        ThreadMXBean threads = ManagementFactory.getThreadMXBean();
        long cpu = threads.getThreadCpuTime(SwfUploader.getInstance().getId());
        Thread.sleep(1000);
        // Under 100_000_000 ns, or 0.1 s, of CPU over a one-second sleep.
        assertTrue(threads.getThreadCpuTime(SwfUploader.getInstance().getId()) - cpu < 100_000_000L);
        assertEquals(1, ctx.getSwfs().size());
    }
}
