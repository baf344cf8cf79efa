/*
 * A screen point that also records whether the cursor is inside, with equality and hashing that
 * depend on that flag.
 */
package com.draravan.vnc2flash.vo;

import java.awt.Point;

import org.apache.log4j.Logger;

public class CursorLocation extends Point {

	private final static Logger log = Logger.getLogger(CursorLocation.class.getName());
	
	private boolean inside;

	public boolean isInside() {
		return inside;
	}

	public void setInside(boolean inside) {
		this.inside = inside;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean ret = false;
		if (obj instanceof CursorLocation) {
			CursorLocation cl = (CursorLocation)obj;
			ret = inside == cl.inside;
			// Coordinates are compared only when inside, so any two outside locations are equal
			// whatever their x and y.
			ret = ret && (!inside || (x == cl.x && y == cl.y));
		}
		return ret;
	}

	@Override
	public int hashCode() {
		// Every outside location hashes to 0, consistent with equals ignoring their coordinates.
		return inside ? super.hashCode() : 0;
	}
}
