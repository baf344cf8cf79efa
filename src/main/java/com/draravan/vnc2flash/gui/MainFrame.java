package com.draravan.vnc2flash.gui;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 *
 * Frame that is always on top
 *
 */
public class MainFrame extends BaseFrame {

    /** Logger */
    private static final Logger log = Logger.getLogger(MainFrame.class.getName());

    public MainFrame() {
        super(I18N.getMessage("sharing.window.title"));

        // The close button does nothing, so this frame can only be hidden or disposed from code.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setResizable(false);

        try {
            //Sometimes it is possible that we do not have permissions to set alwaysOnTop state,
            //so handle this exception here in order not to bother developers every time
            setAlwaysOnTop(true);
        } catch (SecurityException e) {
            if ( ApplicationCtx.getInstance().isDebug() ) {
                log.warn("No permissions to set alwaysOnTop state for main frame");
            }
        }

    }

    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Runs after BaseFrame has already centred the frame, so centring used the size from
        // before this call. It also runs when hiding.
        setSize( 500, 500 );
    }



}
