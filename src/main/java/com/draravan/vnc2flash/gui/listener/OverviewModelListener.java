package com.draravan.vnc2flash.gui.listener;

/**
 * OverviewModelListener interface.
 */
public interface OverviewModelListener {
    /**
     * OverviewModel interal rectangle has been changed.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void intRectChanged(OverviewModelChangeEvent evt);

    /**
     * OverviewModel external rectangle has been changed.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void extRectChanged(OverviewModelChangeEvent evt);

    /**
     * OverviewModel world internal rectangle has been changed.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void worldIntRectChanged(OverviewModelChangeEvent evt);

    /**
     * OverviewModel world external rectangle has been changed.
     *
     * @param evt OverviewModelChangeEvent.
     */
    public void worldExtRectChanged(OverviewModelChangeEvent evt);

}
