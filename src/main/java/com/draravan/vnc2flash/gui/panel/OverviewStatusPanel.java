/*
 * Shows the width and height of the overview model's world internal rectangle in one label,
 * reading the model from the application context singleton. The label is filled once in the
 * constructor, and then only worldIntRectChanged fills it again; the other three model
 * notifications do nothing here.
 */
package com.draravan.vnc2flash.gui.panel;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.listener.OverviewModelChangeEvent;
import com.draravan.vnc2flash.gui.listener.OverviewModelListener;

import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the size of the shared region, the overview model's world internal rectangle, and keeps
 * it current while the region changes.
 */
public class OverviewStatusPanel extends JPanel implements OverviewModelListener {

    private JLabel sizeLabel = new JLabel();

    public OverviewStatusPanel() {
        add(sizeLabel);
        // Fills the label before the panel registers as a listener, so it has text even if the
        // model never sends a change.
        updateSize();
        ApplicationCtx.getInstance().getOverviewModel().addModelChangeListener(this);
    }

    private void updateSize() {
        Rectangle worldRect = ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect();
        // The message takes the width and then the height as two string arguments; a 400 by 300
        // rectangle passes "400" and "300".
        sizeLabel.setText(I18N.getMessage("overview.status.size",
                String.valueOf(worldRect.width), String.valueOf(worldRect.height)));
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // The label is enabled and disabled with the panel, because Swing's setEnabled on a
        // container does not reach its children.
        sizeLabel.setEnabled(isEnabled);
    }

    public void intRectChanged(OverviewModelChangeEvent evt) {
    }

    public void extRectChanged(OverviewModelChangeEvent evt) {
    }

    public void worldIntRectChanged(OverviewModelChangeEvent evt) {
        updateSize();
    }

    public void worldExtRectChanged(OverviewModelChangeEvent evt) {
    }
}
