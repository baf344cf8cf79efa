/*
 * Builds a settings panel with a screen-size combo box and a three-step JPEG quality slider, and
 * pushes each choice into the shared ApplicationCtx. Moving the slider stores a quality fraction
 * read from the context's low, medium or high setting. Picking a predefined size resizes and
 * recenters the context's OverviewModel, then fires its change events with the combo as source.
 * Widgets must exist before layout and before the default size is selected, because selecting it
 * runs the item listener that initWidgets attaches.
 */
package com.draravan.vnc2flash.gui.panel;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.gui.model.SizeComboBoxModel;
import com.draravan.vnc2flash.vo.ScreenSize;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class QoSPanel extends JPanel {


    private static final int MIN_VALUE = 10;
    private static final int MAX_VALUE = 70;
    /**
     * Midpoint of the range: (70 - 10) / 2 + 10 = 40. As a compile-time constant it can serve as a
     * switch case label below.
     */
    private static final int MEDIUM_VALUE = (MAX_VALUE - MIN_VALUE) / 2
            + MIN_VALUE;

    private JLabel jpegQualityLabel;
    /**
     * Slider that lets the user choose the JPEG image quality (low, medium,
     * high).
     */
    private JSlider jpegQualitySlider;

    private JLabel sizeLabel;

    private JComboBox sizeCombo;

    private SizeComboBoxModel comboModel;

    public QoSPanel() {

        // initWidgets creates the widgets that initLayout adds, so this order is required.
        initWidgets();
        initLayout();

        //make this default choice;
        sizeCombo.setSelectedItem(comboModel.getDefaultItem());

    }

    private void initLayout() {

        setLayout(new FlowLayout());
        add(sizeLabel);
        add(sizeCombo);
        add(jpegQualityLabel);
        add(jpegQualitySlider);


    }

    private void initWidgets() {

        sizeLabel = new JLabel(I18N.getMessage("quality.panel.size"));

        comboModel = new SizeComboBoxModel(new Vector<ScreenSize>());
        sizeCombo = new JComboBox(comboModel);



        jpegQualityLabel = new JLabel(I18N.getMessage("quality.panel.quality"));

        jpegQualitySlider = new JSlider(JSlider.HORIZONTAL, MIN_VALUE,
                MAX_VALUE, MEDIUM_VALUE);
        // Spacing of 40 - 10 = 30 puts ticks at 10, 40 and 70, exactly the three labelled and
        // switched-on values.
        jpegQualitySlider.setMajorTickSpacing(MEDIUM_VALUE - MIN_VALUE);
        jpegQualitySlider.setMinorTickSpacing(MEDIUM_VALUE - MIN_VALUE);
        jpegQualitySlider.setPaintTicks(true);
        jpegQualitySlider.setPaintLabels(true);

        jpegQualitySlider.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {

                int value = ((JSlider) e.getSource()).getValue();

                // Used whenever the slider value is not one of the three tick values.
                float jpegQuality = 0.4f;
                switch (value) {
                    case MIN_VALUE:
                        // The context settings are divided by 100f, so a setting of 75 becomes
                        // 0.75f.
                        jpegQuality = ApplicationCtx.getInstance().getLowQualityValue()/100f;
                        break;
                    case MEDIUM_VALUE:
                        jpegQuality = ApplicationCtx.getInstance().getMediumQualityValue()/100f;
                        break;
                    case MAX_VALUE:
                        jpegQuality = ApplicationCtx.getInstance().getHighQualityValue()/100f;
                        break;
                    default:
                         break;

                }

                ApplicationCtx.getInstance().setJpegQuality(jpegQuality);

            }
        });

        // Maps each tick value to its translated label; the slider shows only these three labels.
        Hashtable labelTable = new Hashtable();
        labelTable.put(new Integer((MIN_VALUE)), new JLabel(I18N.getMessage("quality.panel.low")));
        labelTable.put(new Integer((MEDIUM_VALUE)), new JLabel(I18N.getMessage("quality.panel.medium")));
        labelTable.put(new Integer((MAX_VALUE)), new JLabel(I18N.getMessage("quality.panel.high")));
        jpegQualitySlider.setLabelTable(labelTable);

        // Snapping keeps the settled value on 10, 40 or 70, so the switch above normally matches a
        // named level.
        jpegQualitySlider.setSnapToTicks(true);
        jpegQualitySlider.setMinimumSize(new Dimension(200, 50));

        sizeCombo.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {


                // Reads the combo's current selection rather than the event item, so the deselect
                // and select events from one change both see the new size; the second finds the
                // sizes already equal and does nothing.
                ScreenSize item = (ScreenSize)sizeCombo.getSelectedItem();

                // Only a predefined size resizes the model; every other size type leaves it
                // unchanged.
                switch (item.getType()) {
                    case PREDEFINED:
                        //if same size do nothing, else update...
                        OverviewModel model = ApplicationCtx.getInstance().getOverviewModel();
                        // Resizing only on a width or height change avoids firing model events
                        // when the same size is picked again.
                        if ( model.getWorldIntRect().width != item.getWidth() || model.getWorldIntRect().height != item.getHeight() ){
                            //we do resize
                            model.centerWorldInternal(item.getWidth(), item.getHeight());
                            // The internal rectangle is recomputed from the recentred world
                            // rectangle before listeners are told, so they read consistent bounds.
                            model.updateIntFromWorld();
                            model.fireIntRectChangedEvent(sizeCombo);
                            model.fireWorldIntRectChanged(sizeCombo);

                        }


                        break;
                    default:
                        break;
                }


            }
        });

    }

    @Override
    public void setEnabled(boolean isEnabled) {

        // JPanel does not pass enabled state to its children, so each widget is toggled here.
        super.setEnabled(isEnabled);
        jpegQualityLabel.setEnabled(isEnabled);
        jpegQualitySlider.setEnabled(isEnabled);
        sizeLabel.setEnabled(isEnabled);
        sizeCombo.setEnabled(isEnabled);
    }

    /**
     * Selects the model's default size again, for use after setup that follows construction.
     */
    public void afterInit() {

        //make this default choice;
        sizeCombo.setSelectedItem(comboModel.getDefaultItem());

    }
}
