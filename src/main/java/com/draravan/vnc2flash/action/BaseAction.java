/*
 * Base for the application's actions: the action name keys the small icon, the display label and
 * the tooltip, all set once in the constructor.
 */
package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.util.ImageHelper;

import java.awt.Image;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public abstract class BaseAction extends AbstractAction {

    private String actionName;
    private static final String TOOLTIP_EXT = ".tooltip";

    public BaseAction(String actionName) {
        this.actionName = actionName;

        // action icon small
        Image i = ImageHelper.getImage(actionName + ".gif");
        // For stopSharingAction the image is stopSharingAction.gif and the tooltip key is
        // stopSharingAction.tooltip; a missing image leaves SMALL_ICON unset.
        if (i != null) {
            putValue(Action.SMALL_ICON, new ImageIcon(i));
        }

        // action name
        String name = I18N.getMessage(actionName);
        if (name == null) {
            name = actionName;
        }
        putValue(Action.NAME, name);

        // Tool tip
        String toolTip = I18N.getMessage(actionName + TOOLTIP_EXT);
        if (toolTip != null) {
            putValue(Action.SHORT_DESCRIPTION, toolTip);
        }
    }

    public String getActionName() {
        return actionName;
    }
}
