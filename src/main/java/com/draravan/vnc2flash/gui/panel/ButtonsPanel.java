package com.draravan.vnc2flash.gui.panel;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.action.ActionFactory;
import com.draravan.vnc2flash.gui.listener.AppStateListener;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * ButtonsPanel implements functionality for displaying
 * application buttons such as start/pause/stop session buttons.
 */
public class ButtonsPanel extends JPanel implements AppStateListener {
    private static final Logger log = Logger.getLogger( ButtonsPanel.class.getName() );

    /**
     * Stop button.
     */
    private JButton stopButton;

    /**
     * Start button.
     */
    private JButton startButton;

    /**
     * Pause button.
     */
    private JButton pauseButton;

    /**
     * Show pointer button.
     */
    private JToggleButton pointerButton;

    /**
     * Creates a new instance of <code>ButtonsPanel</code>.
     */
    public ButtonsPanel() {
        try {
            initWidgets();
            initLayout();

            // Add this panel to receive notifications
            // when application state changes.
            VncSessionManager.getInstance().addAppStateListener(this);
        }
        catch (Exception ex) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while initializing buttons panel: ", ex);
            }
            // Any failure while building the panel ends the process with status 0. The cause is
            // logged only in debug mode.
            System.exit(0);
        }
    }

    /**
     * Initializes widgets.
     */
    private void initWidgets() throws InstantiationException, IllegalAccessException {
        initButtons();

        // Default enable states
        stopButton.setEnabled(false);
        pauseButton.setEnabled(false);
        pointerButton.setEnabled(true);
        pointerButton.setSelected(false);
    }

    /**
     * Initializes panel layout.
     */
    private void initLayout() {
        // Zero rows with four columns gives one row of four cells, filled in the order added
        // below, with gaps of 2 px horizontally and 4 px vertically.
        setLayout(new GridLayout(0, 4, 2, 4));

        add(startButton);
        add(pauseButton);
        add(stopButton);
        add(pointerButton);
    }

    /**
     * Initializes buttons for this panel.
     *
     * @throw InstantiationException Exception thrown if error occured while init panel.
     * @throw IllegalAccessException Exception thrown if error occured while init panel.
     */
    private void initButtons() throws IllegalAccessException, InstantiationException {
        startButton = initButton("startSharingAction");
        stopButton = initButton("stopSharingAction");
        pauseButton = initButton("pauseSharingAction");
        pointerButton = initToggleButton("showPointerAction");
    }

    /**
     * Inits single button based on predefined action stored in ActionFactory.
     *
     * @param actionName Name of the exising action.
     * @return button Button with action plugged in.
     * @throw InstantiationException Exception thrown if error occured while init panel.
     * @throw IllegalAccessException Exception thrown if error occured while init panel.
     */
    private JButton initButton(String actionName) throws InstantiationException, IllegalAccessException {
        JButton button = new JButton();
        // The action is looked up by name, and ActionFactory may throw the declared reflection
        // exceptions.
        button.setAction(ActionFactory.getInstance().getAction(actionName));
        button.setVerticalTextPosition(AbstractButton.BOTTOM);
        button.setHorizontalTextPosition(AbstractButton.CENTER);
        button.setPreferredSize(new Dimension(70, 70));
        button.setSize(70, 70);
        button.setMinimumSize(new Dimension(70, 70));

        return button;
    }

    /**
     * Inits single toggle button.
     *
     * @param actionName Name of the exising toggle action.
     * @return button Button with action plugged in.
     * @throw InstantiationException Exception thrown if error occured while init panel.
     * @throw IllegalAccessException Exception thrown if error occured while init panel.
     */
    private JToggleButton initToggleButton(String actionName) throws InstantiationException, IllegalAccessException {
        JToggleButton button = new JToggleButton();
        button.setAction(ActionFactory.getInstance().getAction(actionName));
        // The action for this name is also registered as a ChangeListener, so it must implement
        // ChangeListener or this cast throws ClassCastException.
        button.addChangeListener((ChangeListener) ActionFactory.getInstance().getAction(actionName));
        button.setVerticalTextPosition(AbstractButton.BOTTOM);
        button.setHorizontalTextPosition(AbstractButton.CENTER);
        button.setPreferredSize(new Dimension(80, 70));

        return button;
    }

    /**
     * Sets buttons panel to be disabled.
     *
     * Call this method only through swing EDT.
     */
    public void setDisabled() {
        // The pointer toggle is left as it was.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        stopButton.setEnabled(false);
        startButton.setEnabled(false);
        pauseButton.setEnabled(false);
    }

    /**
     * Sets buttons panel to be enabled.
     *
     * Call this method only through swing EDT.
     */
    public void setEnabled() {
        // This no-arg overload does not change the panel's own enabled flag. It only restores the
        // cursor and enables start, stop and pause.
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        stopButton.setEnabled(true);
        startButton.setEnabled(true);
        pauseButton.setEnabled(true);
    }

    /**
     * Handles application state changes and adjusts
     * State of the buttons based on new application state.
     *
     * @param state New application state.
     */
    public void appStateChanged(int state) {
        // IN_PROGRESS allows stop and pause but not start. PAUSED allows start and stop. STOPPED
        // allows only start. Any other value also disables the pointer toggle. Every state except
        // IN_PROGRESS clears the toggle.
        switch (state) {
            case SessionConst.IN_PROGRESS:
                startButton.setEnabled(false);
                stopButton.setEnabled(true);
                pauseButton.setEnabled(true);
                pointerButton.setEnabled(true);
                break;
            case SessionConst.PAUSED:
                startButton.setEnabled(true);
                stopButton.setEnabled(true);
                pauseButton.setEnabled(false);
                pointerButton.setEnabled(true);
                pointerButton.setSelected(false);
                break;
            case SessionConst.STOPPED:
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
                pauseButton.setEnabled(false);
                pointerButton.setEnabled(true);
                pointerButton.setSelected(false);
                break;
            default:
                startButton.setEnabled(true);
                stopButton.setEnabled(false);
                pauseButton.setEnabled(false);
                pointerButton.setEnabled(false);
                pointerButton.setSelected(false);
                break;
        }
    }
}
