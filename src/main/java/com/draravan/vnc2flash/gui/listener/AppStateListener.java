package com.draravan.vnc2flash.gui.listener;

/**
 * Listener interface for application state.
 */
public interface AppStateListener {
    /**
     * Application state changed. Proper action
     * needed to be taken.
     *
     * @param state Application state.
     */
    public void appStateChanged(int state);
}
