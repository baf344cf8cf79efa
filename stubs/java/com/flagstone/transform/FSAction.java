/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.action.Action;
import com.flagstone.transform.action.BasicAction;

/**
 * An action run by the player.
 */
public class FSAction {

    final Action action;

    private FSAction(Action action) {
        this.action = action;
    }

    /**
     * Stops the movie at the current frame.
     */
    public static FSAction Stop() {
        return new FSAction(BasicAction.STOP);
    }
}
