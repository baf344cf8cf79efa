package com.draravan.vnc2flash.gui.listener;

import java.awt.event.ActionEvent;

/**
 * Class to implement actions events for OverviewModel.
 */
public class OverviewModelChangeEvent extends ActionEvent {
    /**
     * Creates a new instance of <code>OverviewModelChangeEvent</code>.
     *
     * @param source The source of this event
     * @param id The event id (int)
     * @param command Some command (string)
     */
    public OverviewModelChangeEvent(Object source, int id, String command) {
        // Passes straight to ActionEvent. OverviewModel creates every event with id 0 and a null
        // command, so a listener can only tell which change happened from the callback that
        // receives it.
        super(source, id, command);
    }

    /**
     * Creates a new instance of <code>OverviewModelChangeEvent</code>.
     *
     * @param source The source of this event
     * @param id The event id (int)
     * @param command Some command (string)
     * @param modifiers Some modifiers (int)
     */
    public OverviewModelChangeEvent(Object source, int id, String command, int modifiers) {
        super(source, id, command, modifiers);
    }

    /**
     * Creates a new instance of <code>OverviewModelChangeEvent</code>.
     *
     * @param source The source of this event
     * @param id The event id (int)
     * @param command Some command (string)
     * @param when Event timestamp (long)
     * @param modifiers Some modifiers (int)
     */
    public OverviewModelChangeEvent(Object source, int id, String command, long when, int modifiers) {
        super(source, id, command, when, modifiers);
    }

}
