package com.draravan.vnc2flash.gui.panel;

import java.awt.Component;

import javax.swing.JLayeredPane;

/**
 * FixedSizeLayeredPane lays out every child
 * to cover the whole pane.
 */
public class FixedSizeLayeredPane extends JLayeredPane {
    /**
    * Resizes every child to the full size of this pane.
    */
    public void doLayout() {
        // The tree lock keeps the child list stable while bounds are set.
        synchronized(getTreeLock()) {
            int width = getWidth();
            int height = getHeight();

            Component[] children = getComponents();

            for (int i = 0; i < children.length; i++) {
                // Every child covers the whole pane; layers still set paint order.
                children[i].setBounds(0, 0, width, height);
            }
        }
    }
}
