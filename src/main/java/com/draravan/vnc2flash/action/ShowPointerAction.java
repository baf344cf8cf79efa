package com.draravan.vnc2flash.action;

import com.draravan.vnc2flash.gui.widget.PointerWindow;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Show or hide application {@link PointerWindow}.
 */
public class ShowPointerAction extends BaseAction implements ChangeListener {

    private static final Logger log = Logger.getLogger(ShowPointerAction.class.getName());

    public ShowPointerAction() {
        super("showPointerAction");
    }

    /**
     * Clicking does nothing here. Visibility follows the button's selected state through
     * stateChanged, so this must be registered as the button's ChangeListener.
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Invoked when the state of a button has been changed; shows the pointer window
     * when the button is selected and hides it otherwise.
     * @param changeEvent ChangeEvent.
     */
    public void stateChanged(ChangeEvent changeEvent) {
        Object source = changeEvent.getSource();
        // Sources that are not buttons are ignored. Rollover and press changes also fire, which
        // re-applies the same visibility.
        if (source instanceof AbstractButton) {
            PointerWindow.getInstance().setVisible(((AbstractButton)source).getModel().isSelected());
        }
    }
}
