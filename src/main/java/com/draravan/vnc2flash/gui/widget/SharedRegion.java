package com.draravan.vnc2flash.gui.widget;

import com.draravan.vnc2flash.ApplicationCtx;
import com.draravan.vnc2flash.exception.SharingEventException;
import com.draravan.vnc2flash.gui.listener.AppStateListener;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.session.SessionConst;
import com.draravan.vnc2flash.session.VncSessionManager;
import com.draravan.vnc2flash.sharing.ActionEnum;
import com.draravan.vnc2flash.sharing.DesktopShareThread;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.IOException;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

/**
 * SharedRegion <code>JPanel</code> is the frame around the shared region,
 * built from border widgets. Dragging it moves the shared rectangle, and its
 * color follows the sharing state.
 */
public class SharedRegion extends JPanel implements MouseListener, MouseMotionListener,
        AppStateListener {

    /**
     * Our logger.
     */
    private static final Logger log = Logger.getLogger(SharedRegion.class.getName());
    private SharedRegionBorder n1;

    private SharedRegionBorder n2;
    private SharedRegionBorder n3;
    private SharedRegionBorder s1;
    private SharedRegionBorder s2;
    private SharedRegionBorder s3;
    private SharedRegionBorder e1;
    private SharedRegionBorder e2;
    private SharedRegionBorder e3;
    private SharedRegionBorder w1;
    private SharedRegionBorder w2;
    private SharedRegionBorder w3;
    private SharedRegionBorder miniButtonsPanel;
    /**
     * Holds last location of the pointer while dragging. This is used to
     * move the world internal rectangle of the model.
     */
    private Point lastPointer;
    /**
     * Flag telling that sharing has been paused by dragging, so it is
     * resumed when the mouse is released.
     */
    private boolean isSetPaused = false;


    /**
     * Constructs a SharedRegion with all its border widgets.
     */
    public SharedRegion() {

        n1 = new SharedRegionBorder(SharedRegionBorder.Orientation.N_1);
        n2 = new SharedRegionBorder(SharedRegionBorder.Orientation.N_2);
        n3 = new SharedRegionBorder(SharedRegionBorder.Orientation.N_3);

        s1 = new SharedRegionBorder(SharedRegionBorder.Orientation.S_1);
        s2 = new SharedRegionBorder(SharedRegionBorder.Orientation.S_2);
        s3 = new SharedRegionBorder(SharedRegionBorder.Orientation.S_3);


        e1 = new SharedRegionBorder(SharedRegionBorder.Orientation.E_1);
        e2 = new SharedRegionBorder(SharedRegionBorder.Orientation.E_2);
        e3 = new SharedRegionBorder(SharedRegionBorder.Orientation.E_3);


        w1 = new SharedRegionBorder(SharedRegionBorder.Orientation.W_1);
        w2 = new SharedRegionBorder(SharedRegionBorder.Orientation.W_2);
        w3 = new SharedRegionBorder(SharedRegionBorder.Orientation.W_3);

        miniButtonsPanel = new SharedRegionBorder(SharedRegionBorder.Orientation.MiniButtons_Panel);

        setVisible(true);

        addMouseListener();


    }

    /**
     * Only the border widgets are shown or hidden; the panel's own visibility is never changed,
     * because super.setVisible is not called.
     */
    @Override
    public void setVisible(boolean isVisible) {

        n1.setVisible(isVisible);
        n2.setVisible(isVisible);
        n3.setVisible(isVisible);

        s1.setVisible(isVisible);
        s2.setVisible(isVisible);
        s3.setVisible(isVisible);

        e1.setVisible(isVisible);
        e2.setVisible(isVisible);
        e3.setVisible(isVisible);

        w1.setVisible(isVisible);
        w2.setVisible(isVisible);
        w3.setVisible(isVisible);

        miniButtonsPanel.setVisible(isVisible);
    }

    /**
     * Adds MouseListeners to all widgets.
     */
    private void addMouseListener() {

        n1.addMouseListener(this);
        n1.addMouseMotionListener(this);

        n2.addMouseListener(this);
        n2.addMouseMotionListener(this);

        n3.addMouseListener(this);
        n3.addMouseMotionListener(this);

        s1.addMouseListener(this);
        s1.addMouseMotionListener(this);

        s2.addMouseListener(this);
        s2.addMouseMotionListener(this);

        s3.addMouseListener(this);
        s3.addMouseMotionListener(this);


        e1.addMouseListener(this);
        e1.addMouseMotionListener(this);

        e2.addMouseListener(this);
        e2.addMouseMotionListener(this);

        e3.addMouseListener(this);
        e3.addMouseMotionListener(this);

        w1.addMouseListener(this);
        w1.addMouseMotionListener(this);

        w2.addMouseListener(this);
        w2.addMouseMotionListener(this);

        w3.addMouseListener(this);
        w3.addMouseMotionListener(this);

        miniButtonsPanel.addMouseListener(this);
        miniButtonsPanel.addMouseMotionListener(this);





        // The region listens as well, so drags that start outside the border widgets also move it.
        addMouseListener(this);  //me for outer parts
        addMouseMotionListener(this);

        //we must listen at changes of Application state...
        VncSessionManager.getInstance().addAppStateListener(this);

    }

    /**
     * Sets given color as color of the middle border widgets of this
     * <code>SharedRegion</code>.
     *
     * @param color new color to use.
     */
    public void setColor(Color color) {

        // Only the middle widget on each side takes the state color.
        n2.setColor(color);
        s2.setColor(color);
        e2.setColor(color);
        w2.setColor(color);
    }

    /**
     * Does nothing.
     *
     * @param e MouseEvent.
     */
    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Does nothing.
     *
     * @param e MouseEvent.
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Does nothing.
     *
     * @param e MouseEvent.
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Saves the current pointer location.
     *
     * @param e MouseEvent.
     */
    public void mousePressed(MouseEvent e) {

        // Screen coordinates are used because events come from several widgets, each with its own
        // coordinate space.
        lastPointer = MouseInfo.getPointerInfo().getLocation();
    }

    /**
     * This provides drag functionality to move around the shared world
     * rectangle.
     *
     * @param e MouseEvent.
     */
    public void mouseDragged(MouseEvent e) {

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int width = (int) screenSize.getWidth();
        int height = (int) screenSize.getHeight();

        //pause sharing while the region is being dragged
        
        int state = VncSessionManager.getInstance().getSharingState();
        // Checked on every drag event; isSetPaused is set only when pausing did not throw, so
        // release resumes only what this drag paused.
        if (state == SessionConst.IN_PROGRESS) {
            try{
                VncSessionManager.getInstance().pauseSharing();
                miniButtonsPanel.setSharingStatus("Paused");
                isSetPaused = true;

            }catch(SharingEventException ex) {
                ex.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            
            
        }




        Point newXY = MouseInfo.getPointerInfo().getLocation();

        // Pointer positions with x or y at 0 or below are ignored, but lastPointer is still
        // updated.
        if (newXY.x > 0 && newXY.y > 0) {
            OverviewModel model = ApplicationCtx.getInstance().getOverviewModel();

            Rectangle rect = model.getWorldIntRect();
            String os = System.getProperty("os.name");

            // Moves by the pointer delta since the previous drag event.
            rect.translate(newXY.x - lastPointer.x, newXY.y - lastPointer.y);

            //keep the rectangle inside the screen bounds
            if (rect.x < 8) {
                rect.translate(8 - rect.x, 0);

            }

            if (os.toLowerCase().contains("mac")) {
                if (rect.y < 29) {
                    rect.translate(0, 29 - rect.y);
                }

            } else {
                if (rect.y < 8) {
                    rect.translate(0, 8 - rect.y);

                }

            }

            // With a 1920 px screen and a 400 px rectangle at x 1600, the right edge of 2000
            // exceeds 1912, so x becomes 1512.
            if (rect.x + rect.width > width - 8) {
                rect.translate(width - 8 - rect.x - rect.width, 0);
            }
            if (rect.y + rect.height > height - 8) {
                rect.translate(0, height - 8 - rect.y - rect.height);
            }

            // The rectangle is stored and events fire only when it lies wholly inside the world
            // external rectangle.
            if (model.getWorldExtRect().contains(rect)) {
                model.setWorldIntRect(rect);

                model.updateIntFromWorld();
                model.fireWorldIntRectChanged(this);
                model.fireIntRectChangedEvent(this);
            }
        }
        // Updated even when the move was rejected, so the rejected part of the drag is not applied
        // later.
        lastPointer = newXY;
    }

    /**
     * Resumes sharing if it was paused by dragging.
     *
     * @param e MouseEvent.
     */
    public void mouseReleased(MouseEvent e) {
        
        //we dragged from pause and have to go back
        if ( isSetPaused ) {
                // The status text is set before the restart is attempted and stays set even if the
                // restart fails.
                miniButtonsPanel.setSharingStatus("Sharing");
                
                ApplicationCtx appCtx = ApplicationCtx.getInstance();
                
                // Order: mark the action, restart the session, sync the world rectangle from the
                // internal one, publish it as the shared rectangle, then start a new share thread.
                appCtx.setAction(ActionEnum.SHARE);
                try {
                    
                    VncSessionManager.getInstance().startSharing();
                    ApplicationCtx.getInstance().getOverviewModel().updateWorldFromInt();
                    ApplicationCtx.getInstance().getOverviewModel().fireWorldIntRectChanged(this);
                    
                    
                    appCtx.setSharedRectangle(ApplicationCtx.getInstance().getOverviewModel().getWorldIntRect().getBounds());

                    DesktopShareThread thread = new DesktopShareThread();
                    appCtx.setDesktopShareThread(thread);
                    thread.start();
                    // Cleared only on success; after a failure the next release tries to resume
                    // again.
                    isSetPaused = false;
                    
                }
                
                
                catch(Exception ex){
                    
                    if ( ApplicationCtx.getInstance().isDebug() ){
                        log.error(ex);
                        
                    }
                    ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(Thread.currentThread(), ex);
                    
                    try {
                        VncSessionManager.getInstance().endSharing();
                    }
                    catch(Exception exx){
                        
                        if ( ApplicationCtx.getInstance().isDebug() ){
                            log.error(exx);
                            
                        }
                        ApplicationCtx.getInstance().getExceptionHandler().uncaughtException(Thread.currentThread(), exx);
                    }
                    
                }
                finally {
                    
                    //*we are done
                    appCtx.setAction(null);
                }
                
                                
            }

        }
        

    
    /**
     * Sets cursor type according to component mouse is in.
     *
     * @param e MouseEvent.
     */
    public void mouseMoved(MouseEvent e) {


        Point mouse = e.getPoint();


        // The cursor is changed only for points inside this panel; elsewhere it stays as it was.
        if (contains(mouse)) {


            if (miniButtonsPanel.contains(mouse)) {
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            } else {
                setCursor(new Cursor(Cursor.MOVE_CURSOR));

            }


        }

    }

    public void appStateChanged(int newState) {

        // IN_PROGRESS (the state that dragging pauses) turns the middle widgets red and PAUSED
        // turns them green; other states keep the current color.
        switch (newState) {
            case SessionConst.IN_PROGRESS:
                setColor(Color.RED);

                break;
            case SessionConst.PAUSED:

                setColor(Color.GREEN);
                break;
            default:
                break;
        }

     
    }
}
