package com.draravan.vnc2flash.sharing;

/**
 * Possible actions for the currently active sharing thread.
 */
public enum ActionEnum {
    /**
     * Declaration order fixes the ordinal() values: STOP is 0, PAUSE is 1 and SHARE is 2.
     */
    STOP, PAUSE, SHARE
}
