/*
 * Mutable pair of int extents, which CPoint and CRect add as offsets.
 */
package com.welrelin.MyMFC;

public class CSize {
	public int cx;
	public int cy;

	public CSize() {
	}

	public CSize(int initCX, int initCY) {
		cx = initCX;
		cy = initCY;
	}

	public CSize(CSize initSize) {
		cx = initSize.cx;
		cy = initSize.cy;
	}

}
