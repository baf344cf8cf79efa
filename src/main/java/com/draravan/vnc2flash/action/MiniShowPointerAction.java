/*
 * Supplies the label, icon and tooltip looked up under miniShowPointerAction and is registered as
 * a ChangeListener; change events produce no effect.
 */
package com.draravan.vnc2flash.action;

import java.awt.event.ActionEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public class MiniShowPointerAction extends BaseAction implements ChangeListener {

    private static final Logger log = Logger.getLogger(MiniShowPointerAction.class.getName());

    public MiniShowPointerAction() {
        super("miniShowPointerAction");
    }

    public void actionPerformed(ActionEvent e) {
        // Writes to standard output with no trailing newline, so repeated clicks run together on
        // one line.
        System.out.print("Performed!");
    }


    public void stateChanged(ChangeEvent e) {
    }
}
