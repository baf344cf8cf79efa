package com.draravan.vnc2flash.gui;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.listener.AppStateListener;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.gui.panel.ButtonsPanel;
import com.draravan.vnc2flash.gui.panel.QoSPanel;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import org.apache.log4j.Logger;

/**
 *
 * Form decorated with sharing control widgets
 *
 */
public class ControlForm extends BaseFrame implements AppStateListener {

    /** logger */
    private static final Logger log = Logger.getLogger( ControlForm.class.getName() );

    /** title of this window */
    private String title;

    /** widgets */
    private ScreenSizeChoosePanel screenSizeChoosePanel;
    private ButtonsPanel buttonsPanel;
    private QoSPanel qosPanel;

    /**
     *
     * Creates form and decorates it with widgets
     *
     * @param title                         Title of this window
     *
     * @throws Exception                    If an error occurs
     *
     */
    public ControlForm(String title) throws Exception {
        super(title);

        // The plain title is kept so appStateChanged can append a suffix each time. Reading
        // getTitle() there would stack suffixes.
        this.title = title;

        // Widgets must exist before initLayout adds them, or add receives null.
        initWidgets();
        initLayout();

        // Closing this window ends the whole JVM.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        setSize(600, 500);
        setMinimumSize(new Dimension(500, 450));
        setPreferredSize(new Dimension(600, 500));
        setResizable(false);
        // Centres after setSize, so the position uses the final 600x500 size.
        center();

        // Setting true then false raises the window above others once without leaving it pinned on
        // top.
        setAlwaysOnTop(true);
        setAlwaysOnTop(false);

        //Register listener for app state changed
        VncSessionManager.getInstance().addAppStateListener(this);

        //When this window is being shown, adjust world area accordingly
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                OverviewModel overviewModel = ApplicationCtx.getInstance().getOverviewModel();
                overviewModel.centerWorldInternal(800, 600);
                overviewModel.updateIntFromWorld();
                // `this` here is the WindowAdapter, not the form, so listeners receive the adapter
                // as the source. The model is updated before both events fire so listeners see the
                // new rectangles.
                overviewModel.fireIntRectChangedEvent(this);
                overviewModel.fireWorldIntRectChanged(this);
            }
        });
    }

    /**
     *
     * Initialization of widgets
     *
     * @throws Exception                If an error occurs
     *
     */
    private void initWidgets() throws Exception {
        buttonsPanel         = new ButtonsPanel();
        qosPanel             = new QoSPanel();
        screenSizeChoosePanel = new ScreenSizeChoosePanel();
        screenSizeChoosePanel.setMinimumSize(new Dimension(300, 300));
        screenSizeChoosePanel.setVisible(true);
    }

    /**
     *
     * Layouts widgets
     *
     */
    private void initLayout() {
        setLayout(new GridBagLayout());
        add(buttonsPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(qosPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(screenSizeChoosePanel, new GridBagConstraints(0, 2, 1, 1, 1.0, 5.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }

    /**
     * PAUSED and STOPPED differ only in the title suffix. Any other state gets the error
     * title and disables the widgets, like IN_PROGRESS.
     */
    public void appStateChanged(int newState) {
        switch ( newState ) {
            case SessionConst.IN_PROGRESS:
                setTitle(title + I18N.getMessage("sharing.window.title.progress"));

                //Disable widgets that are responsible for services that are not provided by the server while sharing
                qosPanel.setEnabled(false);
                screenSizeChoosePanel.setEnabled(false);

                break;

            case SessionConst.PAUSED:
                setTitle(title + I18N.getMessage("sharing.window.title.pause"));

                //Enable some sharing control widgets
                qosPanel.setEnabled(true);
                screenSizeChoosePanel.setEnabled(true);

                break;

            case SessionConst.STOPPED:
                setTitle(title + I18N.getMessage("sharing.window.title.stop"));

                //Enable some sharing control widgets
                qosPanel.setEnabled(true);
                screenSizeChoosePanel.setEnabled(true);

                break;

            default:
                setTitle(title + I18N.getMessage("sharing.window.title.error"));

                //Disable widgets that are responsible for services that are not provided by the server while sharing
                qosPanel.setEnabled(false);
                screenSizeChoosePanel.setEnabled(false);

                break;
        }
    }

}
