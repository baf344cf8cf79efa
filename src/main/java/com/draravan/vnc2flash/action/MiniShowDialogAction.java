/*
 * Supplies the label, icon and tooltip looked up under miniShowDialogAction; activating it
 * produces no effect here.
 */
package com.draravan.vnc2flash.action;

import java.awt.event.ActionEvent;

import org.apache.log4j.Logger;

public class MiniShowDialogAction extends BaseAction {

    private static final Logger log = Logger.getLogger(MiniShowDialogAction.class.getName());

    public MiniShowDialogAction() {
        super("miniShowDialogAction");
    }

    public void actionPerformed(ActionEvent e) {

    }
}
