/*
 * Mutable rectangle stored as four public int edges, with width as right minus left and height as
 * bottom minus top. Constructors and setters fill the edges from numbers, points, sizes or another
 * rectangle. Inflate, Deflate and Offset shift edges in place, and IntersectRect and UnionRect
 * overwrite this rectangle with a result built from two others. No method sorts the edges, so
 * reversed edges stay reversed until SwapLeftRight or a setter changes them.
 */
package com.welrelin.MyMFC;

public class CRect {
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Four int edges at four bytes each, so 16.
	 */
	public static int Sizeof_CRect() {
		return 4 * CGlobalFunction.g_Sizeof_int;
	}

	public CRect() {
	}

	public CRect(int l, int t, int r, int b) {
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public CRect(CRect srcRect) {
		CopyRect(srcRect);
	}

	public CRect(CPoint point, CSize size) {
		left = point.x;
		top = point.y;
		right = left + size.cx;
		bottom = top + size.cy;
	}

	public CRect(CPoint topLeft, CPoint bottomRight) {
		left = topLeft.x;
		top = topLeft.y;
		right = bottomRight.x;
		bottom = bottomRight.y;
	}

	public int Width() {
		return right - left;
	}

	public int Height() {
		return bottom - top;
	}

	public CSize Size() {
		CSize s = new CSize(right - left, bottom - top);
		return s;
	}

	public CPoint TopLeft() {
		return new CPoint(left, top);
	}

	public CPoint BottomRight() {
		return new CPoint(right, bottom);
	}

	/**
	 * Integer division truncates; left 0 and right 5 give x 2.
	 */
	public CPoint CenterPoint() {
		return new CPoint((left + right) / 2, (top + bottom) / 2);
	}

	public void SwapLeftRight() {
		SwapLeftRight(this);
	}

	public void SwapLeftRight(CRect lpRect) {
		int temp = lpRect.left;
		lpRect.left = lpRect.right;
		lpRect.right = temp;
	}

	/**
	 * Zero-width, zero-height and reversed rectangles all count as empty.
	 */
	public boolean IsRectEmpty() {
		return left >= right || top >= bottom;
	}

	public boolean IsRectNull() {
		return (left == 0 && right == 0 && top == 0 && bottom == 0);
	}

	/**
	 * Edges count as inside, so the point (10,10) lies in the rectangle 0,0,10,10.
	 */
	public boolean PtInRect(CPoint point) {
		return (point.x <= this.right && point.x >= this.left
				&& point.y <= this.bottom && point.y >= this.top);
	}

	public void SetRect(int x1, int y1, int x2, int y2) {
		left = x1;
		top = y1;
		right = x2;
		bottom = y2;
	}

	public void SetRect(CPoint topLeft, CPoint bottomRight) {
		SetRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
	}

	public void SetRectEmpty() {
		left = right = top = bottom = 0;
	}

	public void CopyRect(CRect lpSrcRect) {
		SetRect(lpSrcRect.left, lpSrcRect.top, lpSrcRect.right,
				lpSrcRect.bottom);
	}

	public boolean EqualRect(CRect lpRect) {
		return (left == lpRect.left && top == lpRect.top
				&& right == lpRect.right && bottom == lpRect.bottom);
	}

	public void InflateRect(int x, int y) {
		left -= x;
		top -= y;
		right += x;
		bottom += y;
	}

	public void InflateRect(CSize size) {
		InflateRect(size.cx, size.cy);
	}

	/**
	 * Each edge of the argument serves as a separate margin for the same side, not as a rectangle.
	 */
	public void InflateRect(CRect lpRect) {
		left -= lpRect.left;
		top -= lpRect.top;
		right += lpRect.right;
		bottom += lpRect.bottom;
	}

	public void InflateRect(int l, int t, int r, int b) {
		left -= l;
		top -= t;
		right += r;
		bottom += b;
	}

	public void DeflateRect(int x, int y) {
		InflateRect(-x, -y);
	}

	void DeflateRect(CSize size) {
		InflateRect(-size.cx, -size.cy);
	}

	public void OffsetRect(int x, int y) {
		left += x;
		top += y;
		right += x;
		bottom += y;
	}

	public void OffsetRect(CPoint point) {
		OffsetRect(point.x, point.y);
	}

	public void OffsetRect(CSize size) {
		OffsetRect(size.cx, size.cy);
	}

	/**
	 * Overlap is tested with >=, so rectangles that only touch still match and give a zero-width
	 * or zero-height result; 0,0,5,5 and 5,0,9,5 give 5,0,5,5. When 0 is returned, this rectangle
	 * is left unchanged.
	 */
	public int IntersectRect(CRect lpRect1, CRect lpRect2) {
		int result = 0;
		// check every coordinate

		if ((lpRect1.right >= lpRect2.left) && (lpRect2.right >= lpRect1.left)
				&& (lpRect1.bottom >= lpRect2.top)
				&& (lpRect2.bottom >= lpRect1.top)) {
			this.left = Math.max(lpRect1.left, lpRect2.left);
			this.right = Math.min(lpRect1.right, lpRect2.right);

			this.top = Math.max(lpRect1.top, lpRect2.top);
			this.bottom = Math.min(lpRect1.bottom, lpRect2.bottom);

			result = 1;
		}

		return result;
	}

	/**
	 * A rectangle is valid only with left<right and top<bottom. Two valid inputs give their
	 * bounding box, one valid input is copied, and none zeroes this rectangle and returns false.
	 * For example, 0,0,2,2 with 5,5,5,9 gives 0,0,2,2.
	 */
	public boolean UnionRect(CRect lpRect1, CRect lpRect2) {
		boolean united = false;
		// check every coordinate

		// result rectangle is union of two rectangle
		if ((lpRect1.left < lpRect1.right) && (lpRect1.top < lpRect1.bottom)
				|| (lpRect2.left < lpRect2.right)
				&& (lpRect2.top < lpRect2.bottom)) {

			if ((lpRect1.left < lpRect1.right)
					&& (lpRect1.top < lpRect1.bottom)) {
				if ((lpRect2.left < lpRect2.right)
						&& (lpRect2.top < lpRect2.bottom)) {
					this.left = Math.min(lpRect1.left, lpRect2.left);
					this.top = Math.min(lpRect1.top, lpRect2.top);

					this.right = Math.max(lpRect1.right, lpRect2.right);
					this.bottom = Math.max(lpRect1.bottom, lpRect2.bottom);

					united = true;
				} else {

					// lpRect2 is bad rectangle. result rectangle is good
					// rectangle

					this.left = lpRect1.left;
					this.top = lpRect1.top;

					this.right = lpRect1.right;
					this.bottom = lpRect1.bottom;

					united = true;
				}
			} else {

				// lpRect1 is bad rectangle. result rectangle is lpRect2
				this.left = lpRect2.left;
				this.top = lpRect2.top;

				this.right = lpRect2.right;
				this.bottom = lpRect2.bottom;

				united = true;

			}
		} else {

			// none is good rectangle, return bad rectangle
			this.top = this.left = this.bottom = this.right = 0;
		}

		return united;
	}
	
	public void ZeroMemory(){
		left = 0;
		top = 0;
		right = 0;
		bottom = 0;
	}
	
	public void Copy(CRect r){
		left = r.left;
		top = r.top;
		right = r.right;
		bottom = r.bottom;
	}

}
