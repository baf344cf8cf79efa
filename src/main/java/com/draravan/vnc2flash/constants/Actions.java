/*
 * Maps the string identifier of each registered action to the class that implements it. A static
 * initializer fills one shared HashMap when the class is first loaded, so the map is complete
 * before any lookup runs. Callers name an action by one of the ID constants, and the factory
 * resolves it to a class through the map. There are fourteen ID constants and fourteen
 * registrations, so every constant has a class. An ID that was never registered gets null from the
 * map's get.
 */
package com.draravan.vnc2flash.constants;

import com.draravan.vnc2flash.action.CancelScreenshotUploadAction;
import com.draravan.vnc2flash.action.MiniCloseAction;
import com.draravan.vnc2flash.action.MiniHidePointerAction;
import com.draravan.vnc2flash.action.MiniPauseSharingAction;
import com.draravan.vnc2flash.action.MiniShowDialogAction;
import com.draravan.vnc2flash.action.MiniShowPointerAction;
import com.draravan.vnc2flash.action.MiniStartSharingAction;
import com.draravan.vnc2flash.action.PauseSharingAction;
import com.draravan.vnc2flash.action.SendAndShareScreenshotAction;
import com.draravan.vnc2flash.action.SendScreenshotAction;
import com.draravan.vnc2flash.action.ShareScreenshotAction;
import com.draravan.vnc2flash.action.ShowPointerAction;
import com.draravan.vnc2flash.action.StartSharingAction;
import com.draravan.vnc2flash.action.StopSharingAction;

import java.util.HashMap;
import java.util.Map;

/**
 * All registered actions can be referenced from here
 */
public class Actions {

    //Names of registered actions
    public static final String SEND_SCREENSHOT_ACTION_ID              = "sendScreenshotAction";
    /**
     * ScreenshotWindow builds a button from this action, and its constructor flag decides whether
     * that button is enabled.
     */
    public static final String SEND_AND_SHARE_SCREENSHOT_ACTION_ID    = "sendAndShareScreenshotAction";
    public static final String CANCEL_SCREENSHOT_UPLOAD_ACTION_ID     = "cancelScreenshotUploadAction";

    /**
     * Declared with the screenshot IDs but registered in the sharing block below; a HashMap keeps
     * no order, so where the put sits has no effect.
     */
    public static final String SHARE_SCREENSHOT_ACTION_ID             = "shareScreenshotAction";
    public static final String START_SHARING_ACTION_ID                = "startSharingAction";
    public static final String STOP_SHARING_ACTION_ID                 = "stopSharingAction";
    public static final String PAUSE_SHARING_ACTION_ID                = "pauseSharingAction";
    public static final String SHOW_POINTER_ACTION_ID                 = "showPointerAction";

    /**
     * The six MINI_ IDs are the mini group, each registered to its own class in the last block.
     */
    public static final String MINI_SHOW_DIALOG_ACTION_ID             = "miniShowDialogAction";
    public static final String MINI_START_SHARING_ACTION_ID           = "miniStartSharingAction";
    public static final String MINI_PAUSE_SHARING_ACTION_ID           = "miniPauseSharingAction";
    public static final String MINI_SHOW_POINTER_ACTION_ID            = "miniShowPointerAction";
    public static final String MINI_HIDE_POINTER_ACTION_ID            = "miniHidePointerAction";
    public static final String MINI_CLOSE_ACTION_ID                   = "miniCloseAction";


    //Map of action name -> action class. It is used for action instantiation in ActionFactory
    public static final Map<String, Class> actions = new HashMap<String, Class>();

    static {
        // Every key is distinct, so no registration replaces another; a second put with an
        // existing key would silently replace that entry's class.
        actions.put(SEND_SCREENSHOT_ACTION_ID, SendScreenshotAction.class);
        actions.put(SEND_AND_SHARE_SCREENSHOT_ACTION_ID, SendAndShareScreenshotAction.class);
        actions.put(CANCEL_SCREENSHOT_UPLOAD_ACTION_ID, CancelScreenshotUploadAction.class);

        actions.put(START_SHARING_ACTION_ID, StartSharingAction.class);
        actions.put(STOP_SHARING_ACTION_ID, StopSharingAction.class);
        actions.put(PAUSE_SHARING_ACTION_ID, PauseSharingAction.class);
        actions.put(SHOW_POINTER_ACTION_ID, ShowPointerAction.class);
        actions.put(SHARE_SCREENSHOT_ACTION_ID, ShareScreenshotAction.class);

        actions.put(MINI_SHOW_DIALOG_ACTION_ID, MiniShowDialogAction.class);
        actions.put(MINI_START_SHARING_ACTION_ID, MiniStartSharingAction.class);
        actions.put(MINI_PAUSE_SHARING_ACTION_ID, MiniPauseSharingAction.class);
        actions.put(MINI_SHOW_POINTER_ACTION_ID, MiniShowPointerAction.class);
        actions.put(MINI_HIDE_POINTER_ACTION_ID, MiniHidePointerAction.class);
        actions.put(MINI_CLOSE_ACTION_ID, MiniCloseAction.class);
    }

}
