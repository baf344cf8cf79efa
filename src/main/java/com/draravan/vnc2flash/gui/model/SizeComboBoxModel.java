package com.draravan.vnc2flash.gui.model;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.gui.listener.OverviewModelChangeEvent;
import com.draravan.vnc2flash.gui.listener.OverviewModelListener;
import com.draravan.vnc2flash.vo.ScreenSize;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

import org.apache.log4j.Logger;

/**
 * SizeComboBoxModel implements ComboBoxModel for choosing predefined window sizes.
 */
public class SizeComboBoxModel extends DefaultComboBoxModel implements OverviewModelListener {
    private static final Logger log = Logger.getLogger( SizeComboBoxModel.class );

    /**
     * Vector holds list of values that are used to
     * feed resolutions list with predefined sizes.
     */
    private Vector<ScreenSize> vector = new Vector<ScreenSize>();

    /**
     * Custom combo box item.
     */
    private ScreenSize customItem;

    /**
     * Default combo box item.
     */
    private ScreenSize defaultItem = null;

    /**
     * Creates a new instance of SizeComboBox.
     *
     * @param vector List to be used as resource for combo box items.
     */
    public SizeComboBoxModel(Vector vector) {
        // DefaultComboBoxModel keeps this same vector as its item list, so the items added below
        // become combo entries.
        super(vector);

        this.vector = vector;

        // Check if list include values to be used my combo box
        if (this.vector == null) {
            this.vector = new Vector<ScreenSize>();
        }

        // Predefined resolutions are used.
        addResolution(640, 480, "640x480");
        // Sizes larger than the world rectangle are skipped, so on a small screen some of these
        // entries are missing.
        addResolution(800, 600, "800x600");
        addResolution(1024, 768, "1024x768");

        Rectangle worldRect = ApplicationCtx.getInstance().getOverviewModel().getWorldExtRect();
        // This entry always fits because it equals the world size, so the list is never empty.
        addResolution((int)worldRect.getWidth(), (int)worldRect.getHeight(), "Entire screen");

        // The 0x0 size matches no non-empty world rectangle. This item is the fallback selection
        // when no listed size matches.
        customItem = new ScreenSize(ScreenSize.SizeType.CUSTOM, 0, 0, "Custom");
        vector.add(customItem);

        // Add listener for internal rectangle change
        ApplicationCtx.getInstance().getOverviewModel().addModelChangeListener(this);

        // This is the first item in the vector: the caller's first item if one was supplied,
        // otherwise the smallest predefined size that fits.
        defaultItem = this.vector.get(0);
    }

    /**
     * Adds predefined resolution to resolutions list.
     *
     * @param width Resolution width
     * @param height Resolution height
     * @param title Resolution descriptive text
     */
    private void addResolution(int width, int height, String title) {
        // Skip resolutions larger than the world rectangle
        Rectangle worldRect = ApplicationCtx.getInstance().getOverviewModel().getWorldExtRect();
        if (width > worldRect.width || height > worldRect.height) {
            return;
        }

        vector.add(new ScreenSize(ScreenSize.SizeType.PREDEFINED, width, height, title));
        // Each listed size also becomes a snap target, so a world rectangle sized near it lands on
        // it exactly.
        ApplicationCtx.getInstance().getOverviewModel().addSnapingRectangle(new Rectangle(width, height));
    }

    /**
     * Gets default comobobox model item.
     *
     * @return Returns default combobox model item.
     */
    public ScreenSize getDefaultItem() {
        return defaultItem;
    }

    /**
     * Gets custom comobobox model item.
     *
     * @return Custom comobobox model item.
     */
    public ScreenSize getCustomItem() {
        return customItem;
    }

    /**
     * Reacts to overview model internal rectangle changes.
     *
     * @param evt OverviewModelChangeEvent.
     *
     */
    public void intRectChanged(OverviewModelChangeEvent evt) {
    }

    /**
     * Reacts to overview model external rectangle changes.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void extRectChanged(OverviewModelChangeEvent evt) {
    }

    /**
     * Reacts to overview model world internal rectangle changes.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void worldIntRectChanged(OverviewModelChangeEvent evt) {
        Rectangle worldRect = ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect();
        boolean findFlag = false;

        for (Iterator it = vector.iterator(); it.hasNext();) {
            ScreenSize resolution = (ScreenSize)it.next();

            // Matching is by size only, and the first match wins. If the screen is 1024x768, the
            // 1024x768 entry is selected rather than "Entire screen".
            if (resolution.getWidth() == worldRect.width && resolution.getHeight() == worldRect.height) {
                if (getSelectedItem() != resolution) {
                    setSelectedItem(resolution);
                }

                findFlag = true;
                break;
            }
        }

        if (findFlag == false) {
            setSelectedItem(customItem);
        }
    }

    /**
     * Reacts to overview model worlr external rectangle changes.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void worldExtRectChanged(OverviewModelChangeEvent evt) {
    }
}
