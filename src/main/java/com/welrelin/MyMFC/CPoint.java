/*
 * Mutable integer point; the Offset overloads add to both coordinates, taking the amounts as two
 * ints, another point, or a size's cx and cy.
 */
package com.welrelin.MyMFC;

public class CPoint {
	
	public int x;
    public int y;

    public CPoint() {
    }

    public CPoint(int initX, int initY) {
        x = initX;
        y = initY;
    }

    public CPoint(CPoint initPt) {
        x = initPt.x;
        y = initPt.y;
    }

	public void Offset(int xOffset, int yOffset) {
		x += xOffset;
		y += yOffset;
	}

	public void Offset(CPoint point) {
		x += point.x;
		y += point.y;
	}

	public void Offset(CSize size) {
		x += size.cx;
		y += size.cy;
	}
	
	public void ZeroMemory(){
		x = 0;
		y = 0;
	}
	
	public void Copy (CPoint p){
		x = p.x;
		y = p.y;
	}
}
