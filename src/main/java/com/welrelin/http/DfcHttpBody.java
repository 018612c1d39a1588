/*
 * Collects an HTTP body in a growable byte array, where m_iSize counts the bytes in use and
 * m_iMaxSize the capacity. Add appends to it, and GetData returns a trimmed copy.
 */
package com.welrelin.http;

import com.welrelin.MyMFC.CGlobalFunction;

import java.util.Arrays;

public class DfcHttpBody {

	protected byte[] m_pData;
	protected int m_iSize;
	protected int m_iMaxSize;

	public DfcHttpBody() {
		m_pData = new byte[0];
		m_iSize = 0;
		m_iMaxSize = 0;
	}

	/**
	 * Only the counters are reset. Because the capacity becomes 0, the next non-empty Add
	 * reallocates the array.
	 */
	public void ClearAllBody() {
		m_iSize = 0;
		m_iMaxSize = 0;
	}


	public void Add(byte[] pData, int iSize) {
		// When the new bytes do not fit, the capacity becomes the needed size plus 1024 spare, and
		// the bytes already used are carried over. For example, 0 used plus 300 added gives 1324.
		if (m_iSize + iSize > m_iMaxSize) {
			m_iMaxSize = m_iSize + iSize + 1024;

			byte[] pTemp = new byte[m_iMaxSize];
			CGlobalFunction.memcpy(pTemp, m_pData, m_iSize);
			m_pData = new byte[m_iMaxSize];
			CGlobalFunction.memcpy(m_pData, pTemp, m_iSize);
		}
		CGlobalFunction.memcpy(m_pData, m_iSize, pData, 0, iSize);
		m_iSize += iSize;
	}

	public void Add(String strData) {
		Add(strData.getBytes(), strData.getBytes().length);
	}

	public int GetSize() {
		return m_iSize;

	}

	public byte[] GetData() {
		// Only the body's own bytes: the buffer behind it is longer.
		return m_iSize > 0 ? Arrays.copyOf(m_pData, m_iSize) : null;
	}

	public boolean setData(byte[] buf) {
		boolean bSet = false;
		if (buf != null) {
			m_pData = buf;
			bSet = true;
		}
		return bSet;
	}

	public void SetSize(int iNewSize) {
		// Growing allocates a fresh zeroed buffer, so the earlier bytes are not kept.
		if (iNewSize > m_iMaxSize) {
			m_iMaxSize = iNewSize + 1024;
			m_pData = new byte[m_iMaxSize];
		}

		m_iSize = iNewSize;
	}
}
