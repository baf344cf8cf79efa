/*
 * Supplies the label, icon and tooltip looked up under miniHidePointerAction and is registered as
 * a ChangeListener; clicks and change events produce no effect here.
 */
package com.draravan.vnc2flash.action;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class MiniHidePointerAction extends BaseAction implements ChangeListener {

    private static final Logger log = Logger.getLogger(MiniHidePointerAction.class.getName());

    public MiniHidePointerAction() {
        super("miniHidePointerAction");                
    }

    public void actionPerformed(ActionEvent e) {
    }

    public void stateChanged(ChangeEvent e) {
    }
}
