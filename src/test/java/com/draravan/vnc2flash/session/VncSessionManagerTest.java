/*
 * Loads session information from a fresh Meeting server into the VncSessionManager singleton, then
 * checks the upload address it builds and its sharing state after the server answers ERROR. Each
 * test creates its own Meeting and reloads the session, since the manager is shared between tests.
 */
package com.draravan.vnc2flash.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.draravan.vnc2flash.Meeting;
import com.draravan.vnc2flash.exception.SharingEventException;

import java.net.URL;

import org.junit.Test;

public class VncSessionManagerTest {

    private final VncSessionManager manager = VncSessionManager.getInstance();

    @Test
    public void uploadAddressKeepsOldMoviesOnlyWhenRecording() throws Exception {
        Meeting meeting = new Meeting();
        manager.loadSessionInfo("u1", meeting.sessionUrl());
        String url = manager.getUploadUrl(true);
        // Without recording, old movies are deleted (deleteOld=1), and a key movie upload ends
        // with isKeyframe=1.
        assertTrue(url, url.startsWith(meeting.server.getBase() + "/meeting/upload?&put=1&dir=session1/frames&deleteOld=1&from=u1"));
        assertTrue(url, url.endsWith("&isKeyframe=1"));
        assertTrue(manager.getUploadUrl(false).endsWith("&isKeyframe=0"));

        // The query recording=true and keyframe=3 gives deleteOld=0 and a key movie interval of 3.
        manager.loadSessionInfo("u1", meeting.sessionUrl() + "?recording=true&keyframe=3");
        assertTrue(manager.getUploadUrl(true).contains("&deleteOld=0&"));
        assertEquals(3, manager.getKeySwfInterval());
    }

    @Test
    public void errorAnswerLeavesTheSharingState() throws Exception {
        Meeting meeting = new Meeting();
        manager.loadSessionInfo("u1", meeting.sessionUrl());
        manager.startSharing();
        assertEquals(SessionConst.IN_PROGRESS, manager.getSharingState());

        // After /end, the server answers ERROR, as the failure message below expects.
        new URL(meeting.server.getBase() + "/end").openStream().close();
        try {
            manager.pauseSharing();
            fail("the server answered ERROR");
        } catch (SharingEventException expected) {
            // The failed pause leaves the state at IN_PROGRESS.
            assertEquals(SessionConst.IN_PROGRESS, manager.getSharingState());
        }
    }
}
