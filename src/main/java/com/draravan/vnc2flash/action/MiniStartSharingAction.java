/*
 * Supplies the label, icon and tooltip looked up under miniStartSharingAction; activating it
 * produces no effect here.
 */
package com.draravan.vnc2flash.action;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class MiniStartSharingAction extends BaseAction {

    private static final Logger log = Logger.getLogger(MiniStartSharingAction.class.getName());

    public MiniStartSharingAction() {
        super("miniStartSharingAction");
    }

    public void actionPerformed(ActionEvent e) {
    }
}
