/*
 * Wraps a Vector of Object behind array-style methods, each passing straight to a Vector call, so
 * index checks and growth follow Vector's rules.
 */
package com.welrelin.MyMFC;

import java.util.Vector;

public class CArray extends Vector<Object> {

	private static final long serialVersionUID = 112694659376059201L;

	public CArray() {
		super();
	}

	public int GetSize() {
		return size();
	}

	public void SetSize(int nNewSize) {
		setSize(nNewSize);
	}

	public void RemoveAll() {
		removeAllElements();
	}

	public Object GetAt(int nIndex) {
		return elementAt(nIndex);
	}

	public void SetAt(int nIndex, Object newElement) {
		setElementAt(newElement, nIndex);
	}

	public Object ElementAt(int nIndex) {
		return elementAt(nIndex);
	}

	public void Add(Object newElement) {
		addElement(newElement);
	}

	/**
	 * After SetSize, the backing buffer has at least as many slots as the source, so copyInto can
	 * overwrite positions from zero up.
	 */
	public void Copy(CArray src) {
		SetSize(src.GetSize());
		src.copyInto(elementData);
	}

	public void InsertAt(int nIndex, Object newElement) {
		insertElementAt(newElement, nIndex);
	}

	public void RemoveAt(int nIndex) {
		removeElementAt(nIndex);
	}

	public int GetUpperBound() {
		return elementCount - 1;
	}

	/**
	 * Returns the old size, the index of the first appended element; appending to 3 elements
	 * returns 3.
	 */
	public int Append(CArray src) {
		int iRet = GetSize();
		for (int i = 0; i < src.GetSize(); i++)
			Add(src.GetAt(i));
		return iRet;
	}
}
