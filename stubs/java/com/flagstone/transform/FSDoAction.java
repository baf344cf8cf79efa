/*
 * Stand-in for the old FS-prefixed API of the SWF library that SwfBuilder was written against,
 * which no package registry serves. It hands on to transform 3.0.2, which does the SWF work.
 */
package com.flagstone.transform;

import com.flagstone.transform.action.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions run when the frame that holds them is shown.
 */
public class FSDoAction extends FSMovieObject {

    public FSDoAction(List<FSAction> actions) {
        super(new DoAction(unwrap(actions)));
    }

    private static List<Action> unwrap(List<FSAction> actions) {
        List<Action> list = new ArrayList<Action>();
        for (FSAction action : actions) {
            list.add(action.action);
        }
        return list;
    }
}
