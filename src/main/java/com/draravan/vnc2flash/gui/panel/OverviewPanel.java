/*
 * Displays a background image under a translucent rectangle that marks the shared area, and lets
 * the user move or resize that rectangle with the mouse. A JLayeredPane stacks the image below a
 * null-layout top layer that holds the rectangle. A private mouse listener on the top layer turns
 * presses and drags into new internal bounds in the OverviewModel, limited to the model's external
 * rectangle, which tracks the top layer's size. After each accepted change the model's world
 * rectangle is recomputed and change events are fired with this panel as source. The panel also
 * listens to the model and repaints the top layer only for events fired by other sources.
 */
package com.draravan.vnc2flash.gui.panel;

import com.draravan.vnc2flash.I18N.I18N;
import com.draravan.vnc2flash.gui.listener.OverviewModelChangeEvent;
import com.draravan.vnc2flash.gui.listener.OverviewModelListener;
import com.draravan.vnc2flash.gui.model.OverviewModel;
import com.draravan.vnc2flash.gui.widget.NewBlankArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.MouseInputAdapter;

import org.apache.log4j.Logger;

/**
 * This Panel contains a layer structure where the bottom layer holds the background image and
 * the second layer containes the internal rectangle.
 * <p/>
 * The Panel contains a mouselistener to be able to move / resize the internal rectangle.
 */

public class OverviewPanel extends JPanel implements OverviewModelListener {

    /**
     * Logger
     */
    private static final Logger log = Logger.getLogger(OverviewPanel.class.getName());

    /**
     * This is that area from client screen that is being shared
     */
    private NewBlankArea insideRectangle;
    /**
     * Null until setBackgroundImage is called, so the label is created without an icon.
     */
    private ImageIcon backgroundImage;
    private JLabel backgroundLabel;
    private JLayeredPane container;
    private JPanel bottomLayer, topLayer, containerPanel;
    private OverviewModel model;

    /**
     * One object serves as both mouse and motion listener; its isInAction flag is exposed through
     * isInAction().
     */
    private TopLayerMouseListener mouseListener;

    /**
     * The panel registers as a model listener first, then builds widgets and layout; the border is
     * set last because containerPanel exists only after initWidgets.
     */
    public OverviewPanel(OverviewModel model) throws Exception {
        this.model = model;
        this.model.addModelChangeListener(this);
        initWidgets();
        initLayout();
        containerPanel.setBorder(BorderFactory.createLineBorder(Color.black));
    }

    /**
     * initialize all the Layers and the internal permanent Rectangle
     */
    private void initWidgets() {
        // The colour parts come from message keys and are parsed as integers; a non-numeric value
        // throws NumberFormatException, and a value outside 0-255 makes the Color constructor
        // throw IllegalArgumentException, so construction fails.
        int r = Integer.parseInt(I18N.getMessage("overview.inside.color.r"));
        int g = Integer.parseInt(I18N.getMessage("overview.inside.color.g"));
        int b = Integer.parseInt(I18N.getMessage("overview.inside.color.b"));
        int alpha = Integer.parseInt(I18N.getMessage("overview.inside.color.alpha"));

        insideRectangle = new NewBlankArea(new Color(r, g, b, alpha), this.model);
        insideRectangle.setOpaque(true);

        backgroundLabel = new JLabel(backgroundImage);

        bottomLayer = new JPanel(new BorderLayout());
        bottomLayer.setOpaque(true);
        container = new FixedSizeLayeredPane();
        containerPanel = new JPanel(new BorderLayout());

        topLayer = new JPanel();
        // With a null layout the rectangle is placed by its own bounds; the layer is transparent
        // so the image below shows through.
        topLayer.setLayout(null);
        topLayer.setOpaque(false);

        mouseListener = new TopLayerMouseListener();
        topLayer.addMouseListener(mouseListener);
        topLayer.addMouseMotionListener(mouseListener);

        // Every resize of the top layer becomes the model's external rectangle, the area that the
        // moves and resizes below must stay inside.
        topLayer.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                model.setExtRect(topLayer.getBounds());
            }
        });

    }

    /**
     * The initialized layers are added and the layers order is set.
     */
    private void initLayout() {

        topLayer.add(insideRectangle);


        bottomLayer.add(backgroundLabel, BorderLayout.CENTER);
        container.add(bottomLayer);
        // JLayeredPane paints higher layers above lower ones, so with 0 for the image and 10 for
        // the top layer the rectangle is drawn over the image and the top layer gets the mouse
        // events.
        container.setLayer(bottomLayer, 0);

        container.add(topLayer);
        container.setLayer(topLayer, 10);

        containerPanel.add(container, BorderLayout.CENTER);
        setLayout(new BorderLayout(5, 5));
        add(containerPanel, BorderLayout.CENTER);
    }

    public boolean isInAction() {
        return mouseListener.isInAction;
    }

    /**
     * The mouse listener checks topLayer.isEnabled(), so disabling stops new presses and cursor
     * changes; the flag is passed down to each layer and to the rectangle.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        container.setEnabled(enabled);
        bottomLayer.setEnabled(enabled);
        topLayer.setEnabled(enabled);
        insideRectangle.setEnabled(enabled);
    }

    public void setBackgroundImage(ImageIcon backgroundImage) {
        this.backgroundImage = backgroundImage;
        backgroundLabel.setIcon(backgroundImage);

        // Revalidation lets the layout take the new icon's size.
        revalidate();
    }

    public void intRectChanged(OverviewModelChangeEvent event) {
        handleChangeEvent(event);
    }

    public void extRectChanged(OverviewModelChangeEvent event) {
        handleChangeEvent(event);
    }

    public void worldIntRectChanged(OverviewModelChangeEvent event) {
        handleChangeEvent(event);
    }

    public void worldExtRectChanged(OverviewModelChangeEvent event) {
        handleChangeEvent(event);
    }

    /**
     * Events this panel fires itself during a drag are skipped, because mouseDragged already calls
     * insideRectangle.modelUpdated(); events from other sources repaint the top layer.
     */
    private void handleChangeEvent(OverviewModelChangeEvent event) {
        if (event.getSource() != this) {
            topLayer.repaint();
        }
    }

    /**
     * Holds state between press and release: lastActionPoint, the mode (move or resize) and, for
     * resizes, the direction as a Cursor resize constant.
     */
    private class TopLayerMouseListener extends MouseInputAdapter {
        private Cursor onEnterCursor;
        private Point lastActionPoint;
        private int direction;

        private boolean isMove;
        private boolean isInAction;

        /**
         * Width in pixels of the edge and corner zones used by calculateDirection.
         */
        private int borderSize = 10;

        public void mousePressed(MouseEvent e) {
            if (topLayer.isEnabled()) {
                // A press in the inner area means move; a press in the outer border area means
                // resize. A press anywhere else leaves isInAction false, so the following drags do
                // nothing.
                isMove = insideRectangle.getInsideInsetsBorder().contains(e.getPoint());
                isInAction = isMove || insideRectangle.getInsetsBorder().contains(e.getPoint());

                if (isInAction) {
                    lastActionPoint = e.getPoint();
                    if (!isMove) {
                        direction = calculateDirection(lastActionPoint);
                    }
                }
            }
        }

        /**
         * Picks a side from the inner bounds: an x within 10 pixels of the left or right edge
         * gives a west or east cursor, which becomes a corner when y is also within 10 pixels of
         * the top or bottom edge; otherwise it is north above the top edge and south for anything
         * else. Example with inner bounds (50,50,100,80): (45,55) gives NW, (100,45) gives N,
         * (100,135) gives S.
         */
        private int calculateDirection(Point p) {
            Rectangle borderBounds = insideRectangle.getInsideInsetsBorder();

            int dir;
            if (p.x < (borderBounds.x + borderSize)) {

                if (p.y < (borderBounds.y + borderSize)) {
                    dir = Cursor.NW_RESIZE_CURSOR;

                } else if (p.y > borderBounds.getMaxY() - borderSize) {
                    dir = Cursor.SW_RESIZE_CURSOR;

                } else {
                    dir = Cursor.W_RESIZE_CURSOR;
                }

            } else if (p.x > (borderBounds.getMaxX() - borderSize)) {

                if (p.y < (borderBounds.y + borderSize)) {
                    dir = Cursor.NE_RESIZE_CURSOR;

                } else if (p.y > borderBounds.getMaxY() - borderSize) {
                    dir = Cursor.SE_RESIZE_CURSOR;

                } else {
                    dir = Cursor.E_RESIZE_CURSOR;
                }

            } else if (p.y < borderBounds.y) {
                dir = Cursor.N_RESIZE_CURSOR;

            } else {
                dir = Cursor.S_RESIZE_CURSOR;
            }
            return dir;
        }

        public void mouseReleased(MouseEvent e) {
            lastActionPoint = null;
            // A direction of -1 matches no case in the drag switch.
            direction = -1;
            isMove = false;
            isInAction = false;
            // Every release recomputes the world rectangle, even after a click that moved nothing
            // or fell outside the rectangle.
            model.updateWorldFromInt("screenShot");
        }

        public void mouseEntered(MouseEvent e) {
            if (topLayer.isEnabled()) {
                // The cursor in use on entry is saved so that mouseExited can restore it.
                onEnterCursor = topLayer.getCursor();
                topLayer.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));

            }
        }

        public void mouseExited(MouseEvent e) {
            if (topLayer.isEnabled() && onEnterCursor != null) {
                topLayer.setCursor(onEnterCursor);
            }
        }

        public void mouseDragged(MouseEvent e) {

            if (isInAction) {

                // Deltas are measured from the previous drag event, not from the press, because
                // lastActionPoint is updated at the end of every drag.
                int dx = e.getPoint().x - lastActionPoint.x;
                int dy = e.getPoint().y - lastActionPoint.y;

                if (isMove) {
                    //MOVING

                    if (dx != 0 || dy != 0) {
                        Rectangle intRect = model.getInternalRectBounds();

                        // A move keeps the size, and a step that would leave the external
                        // rectangle is dropped. Example: internal (10,10,50,50), external
                        // (0,0,200,150) and dx -15 give x -5, which is not contained, so nothing
                        // changes and the next delta starts from the new mouse point.
                        Rectangle newRect = new Rectangle(intRect.x + dx, intRect.y + dy,
                                (int) intRect.getWidth(), (int) intRect.getHeight());

                        if (model.getExtRect().contains(newRect)) {
                            model.getInternalRectBounds().setLocation(newRect.getLocation());
                            model.updateWorldFromInt("screenShot");
                            // The world event is fired before the internal one, and both name this
                            // panel as source.
                            model.fireWorldIntRectChanged(OverviewPanel.this);
                            model.fireIntRectChangedEvent(OverviewPanel.this);
                            insideRectangle.modelUpdated();
                        }
                    }

                } else {
                    //RESIZING

                    Rectangle intRect = model.getInternalRectBounds();

                    // The -1 values remain only if direction matches no case; Rectangle.contains
                    // is false for a negative width, so such a drag changes nothing.
                    Rectangle newRect = new Rectangle(-1, -1, -1, -1);

                    switch (direction) {
                        // West and north edges shift the origin by the delta and shrink the size
                        // by the same amount, keeping the opposite edge fixed; east and south only
                        // change the size. Example for W: (20,20,60,40) with dx 5 gives
                        // (25,20,55,40).
                        case Cursor.SW_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x + dx, intRect.y, intRect.width - dx, intRect.height + dy);
                            break;
                        case Cursor.SE_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x, intRect.y, intRect.width + dx, intRect.height + dy);
                            break;
                        case Cursor.NW_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x + dx, intRect.y + dy, intRect.width - dx, intRect.height - dy);
                            break;
                        case Cursor.NE_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x, intRect.y + dy, intRect.width + dx, intRect.height - dy);
                            break;
                        case Cursor.N_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x, intRect.y + dy, intRect.width, intRect.height - dy);
                            break;
                        case Cursor.S_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x, intRect.y, intRect.width, intRect.height + dy);
                            break;
                        case Cursor.W_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x + dx, intRect.y, intRect.width - dx, intRect.height);
                            break;
                        case Cursor.E_RESIZE_CURSOR:
                            newRect = new Rectangle(intRect.x, intRect.y, intRect.width + dx, intRect.height);
                            break;
                    }
                    // The same containment test rejects a resize that crosses the external bounds
                    // and one that leaves width or height at zero or below, since
                    // Rectangle.contains is false for such a rectangle.
                    if (model.getExtRect().contains(newRect)) {
                        model.getInternalRectBounds().setBounds(newRect);
                        model.updateWorldFromInt();
                        model.fireWorldIntRectChanged(OverviewPanel.this);
                        model.fireIntRectChangedEvent(OverviewPanel.this);
                        insideRectangle.modelUpdated();
                    }
                }
                lastActionPoint = e.getPoint();
            }
        }

        public void mouseMoved(MouseEvent e) {
            Point point = e.getPoint();

            if (topLayer.isEnabled()) {
                // The cursor follows the same order as mousePressed: the inner area gives the move
                // cursor, the border gives the resize cursor from calculateDirection, and anywhere
                // else a crosshair.
                if (insideRectangle.getInsideInsetsBorder().contains(point)) {
                    topLayer.setCursor(new Cursor(Cursor.MOVE_CURSOR));
                } else if (insideRectangle.getInsetsBorder().contains(point)) {
                    topLayer.setCursor(Cursor.getPredefinedCursor(calculateDirection(point)));
                } else {
                    topLayer.setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
                }
            }

        }

    }
}
