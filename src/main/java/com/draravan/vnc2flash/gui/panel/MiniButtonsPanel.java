/*
 * Builds a one-row strip of icon labels that act as buttons for the desktop-sharing session: a
 * start/pause toggle in column 0, a show/hide pointer toggle in column 1, a coloured status field
 * and a close control. The controls are JLabels, so clicks arrive through mouse listeners. Each
 * handler first changes the look of the strip and then, depending on VncSessionManager's sharing
 * state, drives the session and ApplicationCtx. The start and pause labels take turns in the same
 * grid cell by being removed and re-added, while the two pointer labels share a cell and swap
 * visibility. setSharingstatus lets other code switch the look without touching the session.
 */
package com.draravan.vnc2flash.gui.panel;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.action.ActionFactory;
import com.draravan.vnc2flash.exception.SharingEventException;
import com.draravan.vnc2flash.gui.widget.PointerWindow;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.sharing.ActionEnum;
import com.draravan.vnc2flash.sharing.DesktopShareThread;
import com.draravan.vnc2flash.util.ImageHelper;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.log4j.Logger;

/**
 * <p/>
 * This panel contains the buttons and the status text field for the sharing actions
 */

public class MiniButtonsPanel extends JPanel {
    /**
     * Logger
     */
    private static final Logger log = Logger.getLogger(MiniButtonsPanel.class.getName());

    private JLabel miniShowDialogButton;
    private JLabel miniStartButton;
    private JLabel miniPauseButton;
    private JLabel miniShowPointerButton;
    private JLabel miniHidePointerButton;
    private JLabel miniCloseButton;
    private JTextField sharingStatus;
    /**
     * The start, pointer and close listeners are kept in fields so removeListener can detach them;
     * the pause and hide-pointer listeners are anonymous and are not stored.
     */
    private MouseAdapter startButtonListener;
    private MouseAdapter pointerButtonListener;
    private MouseAdapter closeButtonListener;
    private int currentState = 1;

    /**
     * Widgets are built before the layout because initLayout adds the labels that initButtons
     * creates.
     */
    public MiniButtonsPanel() {
        try {
            initWidgets();
            initLayout();
        } catch (Exception exception) {
            if (ApplicationCtx.getInstance().isDebug()) {
                log.error("Error while initializing buttons panel: ", exception);
            }
            // A panel that fails to build is not recovered: the failure is logged only in debug
            // mode, and the JVM is then stopped with status 0, the same code as a normal exit.
            System.exit(0);
        }
    }

    /**
     * Initializes all widgets
     *
     * @throws InstantiationException -
     * @throws IllegalAccessException -
     */
    private void initWidgets() throws InstantiationException, IllegalAccessException {
        initButtons();
    }

    /**
     * Initializes panel Layout
     */
    private void initLayout() {
        // The initial layout shows the sharing look: the pause label sits in column 0 and the
        // start label is not added, which matches the red "Sharing" status set in initButtons.
        setLayout(new GridBagLayout());
        add(miniPauseButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // Show and hide pointer labels share cell (1,0); only one is visible at a time because
        // initButtons hides the hide label and showPointer/hidePointer swap them.
        add(miniShowPointerButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        add(miniHidePointerButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The status field and the close label get weightx 1.0 and fill BOTH, so any extra width
        // goes to them while the 24-pixel labels in columns 0 and 1 keep their size.
        add(sharingStatus, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(miniCloseButton, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    /**
     * The visibility and enabled flags set here define the starting state, and addListener runs
     * last because it needs every label to exist.
     */
    private void initButtons() throws IllegalAccessException, InstantiationException {
        miniShowDialogButton = initButton("miniShowDialogAction");
        miniShowDialogButton.setToolTipText("Show Dialog");
        miniShowDialogButton.setVisible(true);
        miniShowDialogButton.setEnabled(true);

        miniStartButton = initButton("miniStartSharingAction");
        miniStartButton.setToolTipText("Start");
        miniStartButton.setVisible(true);
        miniStartButton.setEnabled(true);

        miniPauseButton = initButton("miniPauseSharingAction");
        miniPauseButton.setToolTipText("Pause");
        miniPauseButton.setVisible(true);
        miniPauseButton.setEnabled(true);

        miniShowPointerButton = initButton("miniShowPointerAction");
        miniShowPointerButton.setToolTipText("Show Pointer");
        miniShowPointerButton.setVisible(true);
        miniShowPointerButton.setEnabled(true);

        // The hide-pointer label starts hidden and disabled, so column 1 initially shows only the
        // show-pointer label.
        miniHidePointerButton = initButton("miniHidePointerAction");
        miniHidePointerButton.setToolTipText("Hide Pointer");
        miniHidePointerButton.setVisible(false);
        miniHidePointerButton.setEnabled(false);

        miniCloseButton = initButton("miniCloseAction");
        miniCloseButton.setToolTipText("Stop");
        miniCloseButton.setVisible(true);
        miniCloseButton.setEnabled(true);

        // The field is read-only because only code sets its text; it starts as red "Sharing" to
        // match the pause label placed by initLayout.
        sharingStatus = new JTextField("Sharing", 6);
        sharingStatus.setBackground(Color.RED);
        sharingStatus.setEditable(false);
        sharingStatus.setHorizontalAlignment(SwingConstants.CENTER);
        sharingStatus.setFont(new Font("Bold", Font.BOLD, 14));

        addListener();
    }

    private JButton initActionButton(String actionName) throws InstantiationException, IllegalAccessException {
        JButton button = new JButton();
        button.setAction(ActionFactory.getInstance().getAction(actionName));
        button.setText("");
        button.setBackground(new Color(232, 239, 244));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setPreferredSize(new Dimension(24, 24));
        button.setSize(24, 24);
        button.setMinimumSize(new Dimension(24, 24));

        return button;
    }

    /**
     * Loads the icon named after the action key plus ".gif" (for "miniPauseSharingAction" the
     * image "miniPauseSharingAction.gif") and fixes the label at 24x24 pixels with a grey line
     * border, so the labels look like small buttons.
     */
    private JLabel initButton(String name) {
        JLabel button = new JLabel();
        button.setText("");
        Image i = ImageHelper.getImage(name + ".gif");
        ImageIcon imageIcon = new ImageIcon(i);
        button.setIcon(imageIcon);
        button.setBorder(BorderFactory.createLineBorder(new Color(175, 175, 175)));
        button.setBackground(new Color(232, 239, 244));
        button.setVerticalTextPosition(SwingConstants.BOTTOM);
        button.setHorizontalTextPosition(SwingConstants.CENTER);
        button.setPreferredSize(new Dimension(24, 24));
        button.setSize(24, 24);
        button.setMinimumSize(new Dimension(24, 24));

        return button;
    }

    /**
     * Add all listeners to panel Widgets
     */

    private void addListener() {
        // JLabels fire no action events, so mouseClicked is the trigger; the reflective exceptions
        // declared by startSharing are only printed.
        miniStartButton.addMouseListener(startButtonListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    startSharing();
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
        });

        miniPauseButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    pauseSharing();
                } catch (InstantiationException e1) {
                    e1.printStackTrace();
                } catch (IllegalAccessException e1) {
                    e1.printStackTrace();
                }
            }
        });

        miniShowPointerButton.addMouseListener(pointerButtonListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                showPointer();
            }
        });

        miniHidePointerButton.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                hidePointer();
            }
        });

        // The process exits only when endSharing returns normally; if it throws, the stack trace
        // is printed and the application keeps running.
        miniCloseButton.addMouseListener(closeButtonListener = new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                try {
                    VncSessionManager.getInstance().endSharing();
                    System.exit(0);
                } catch (SharingEventException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Detaches only the three stored listeners, so the pause and hide-pointer labels still react
     * to clicks afterwards.
     */
    public void removeListener() {
        miniStartButton.removeMouseListener(startButtonListener);
        miniShowPointerButton.removeMouseListener(pointerButtonListener);
        miniCloseButton.removeMouseListener(closeButtonListener);
    }

    /**
     * when start button is pressed the sharing starts, and the sharing status bar as well
     * as the Buttons are updated
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public void startSharing() throws InstantiationException, IllegalAccessException {
        // The look switches to sharing before the state check, so even when the check below fails
        // the panel shows "Sharing" with the pause label.
        remove(miniStartButton);
        add(miniPauseButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sharingStatus.setText("Sharing");
        sharingStatus.setBackground(Color.red);
        updateUI();

        ApplicationCtx applicationContext = ApplicationCtx.getInstance();
        // Sharing starts only when PAUSED, or when STOPPED and no action is pending in the
        // context.
        if ((ApplicationCtx.getInstance().getAction() == null &&
                VncSessionManager.getInstance().getSharingState() == SessionConst.STOPPED)
                || VncSessionManager.getInstance().getSharingState() == SessionConst.PAUSED) {
            // The pending action is SHARE while the session starts; the finally block resets it to
            // null whether starting succeeds or fails.
            ApplicationCtx.getInstance().setAction(ActionEnum.SHARE);
            try {
                VncSessionManager.getInstance().startSharing();
                // The world rectangle is recomputed from the internal overview rectangle and
                // announced with this panel as source, and its bounds are copied into the context
                // as the shared area before the share thread is created.
                ApplicationCtx.getInstance().getOverviewModel().updateWorldFromInt();
                ApplicationCtx.getInstance().getOverviewModel().fireWorldIntRectChanged(this);

                applicationContext.setSharedRectangle(
                        ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect().getBounds());
                DesktopShareThread desktopShareThread = new DesktopShareThread();
                // The thread is registered in the context before it is started.
                applicationContext.setDesktopShareThread(desktopShareThread);
                desktopShareThread.start();
            } catch (Exception exception) {
                if (ApplicationCtx.getInstance().isDebug()) {
                    log.error(exception);
                }
                // A failure anywhere in the start sequence goes to the application's exception
                // handler and the session is then ended; a failure while ending is reported the
                // same way and not rethrown.
                ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(
                        Thread.currentThread(), exception);
                try {
                    VncSessionManager.getInstance().endSharing();

                } catch (Exception e) {
                    if (ApplicationCtx.getInstance().isDebug()) {
                        log.error(e);
                    }
                    ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(
                            Thread.currentThread(), e);
                }
            } finally {
                ApplicationCtx.getInstance().setAction(null);
            }
        }
    }

    /**
     * when Pause button is pressed the sharing status bar as well as the Buttons are updated
     * and the sharing is paused
     *
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    public void pauseSharing() throws InstantiationException, IllegalAccessException {
        // This mirrors startSharing: the UI switches first, and the session is paused only when
        // it is IN_PROGRESS. In any other state only the look changes.
        remove(miniPauseButton);
        add(miniStartButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        sharingStatus.setText("Paused");
        sharingStatus.setBackground(Color.yellow);
        updateUI();

        // Only an IN_PROGRESS session is paused; a failure is passed to the exception handler
        // without the debug logging that startSharing does.
        if (VncSessionManager.getInstance().getSharingState() == SessionConst.IN_PROGRESS) {
            try {
                VncSessionManager.getInstance().pauseSharing();
            } catch (Exception exception) {
                ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(
                        Thread.currentThread(), exception);
            }
        }
    }

    /**
     * when Show pointer button is pressed the button is swapped for the hide button
     * and the visibility of the PointerWindow is toggled
     */

    public void showPointer() {
        // The window's visibility is flipped rather than set to true, so the visible label and the
        // window stay in step only while nothing else changes the PointerWindow's visibility.
        miniShowPointerButton.setVisible(false);
        miniShowPointerButton.setEnabled(false);
        miniHidePointerButton.setVisible(true);
        miniHidePointerButton.setEnabled(true);
        updateUI();
        PointerWindow.getInstance().setVisible(!PointerWindow.getInstance().isVisible());
    }

    /**
     * Swaps the hide button for the show button and toggles the visibility of the pointerwindow
     */
    public void hidePointer() {
        // Mirror of showPointer: the labels swap back, and the window is flipped again rather than
        // forced hidden.
        miniHidePointerButton.setVisible(false);
        miniHidePointerButton.setEnabled(false);
        miniShowPointerButton.setVisible(true);
        miniShowPointerButton.setEnabled(true);
        updateUI();
        PointerWindow.getInstance().setVisible(!PointerWindow.getInstance().isVisible());
    }

    /**
     * Only the exact, case-sensitive text "Paused" selects the paused look (start label, yellow);
     * any other text is shown in red with the pause label, and a null status throws
     * NullPointerException. Only the panel changes; the session is not touched.
     */
    public void setSharingstatus(String status) {
        if (status.equals("Paused")) {
            // Adding a label that this panel already holds first takes it out, so repeated calls
            // keep a single copy in column 0.
            add(miniStartButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            remove(miniPauseButton);
            sharingStatus.setText(status);
            sharingStatus.setBackground(Color.yellow);

        } else {
            add(miniPauseButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                    ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            remove(miniStartButton);
            sharingStatus.setText(status);
            sharingStatus.setBackground(Color.red);
        }
        updateUI();
    }

    /**
     * Only the cursor changes to a wait cursor; neither the panel's enabled flag nor the labels'
     * flags are changed.
     */
    public void setDisabled() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * This no-argument overload only restores the default cursor and does not call
     * setEnabled(boolean).
     */
    public void setEnabled() {
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
}
