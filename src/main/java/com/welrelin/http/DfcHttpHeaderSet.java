/*
 * Keeps an ordered list of header fields whose names compare without regard to case. Lines are
 * added one at a time or as a CRLF-separated block, and a repeated name overwrites the earlier
 * value. toString joins all fields back into one header block.
 */
package com.welrelin.http;

import com.welrelin.MyMFC.CArray;
import com.welrelin.utilities.DfcStrTok;

public class DfcHttpHeaderSet {
	CArray m_arrHttpHeader;

	public DfcHttpHeaderSet() {
		m_arrHttpHeader = new CArray();
		m_arrHttpHeader.RemoveAll();
	}

	public DfcHttpHeader FindHttpHeader(byte[] strHeaderFieldName) {
		DfcHttpHeader pHeader = null;
		for (int i = 0; i < m_arrHttpHeader.GetSize(); i++) {
			pHeader = (DfcHttpHeader) m_arrHttpHeader.GetAt(i);
			if (pHeader.sFieldName.compareToIgnoreCase(new String(
					strHeaderFieldName)) == 0) {
				return pHeader;
			}
		}
		return null;
	}

	public boolean AddOneHeader(String strHeaderLine) {
		boolean bRet = true;
		DfcHttpHeader pHeader = new DfcHttpHeader();
		if (!pHeader.ParseFromString(strHeaderLine))
			bRet = false;
		else {
			DfcHttpHeader pOldHeader = FindHttpHeader(pHeader.sFieldName
					.getBytes());
			// A repeated name keeps the first field's spelling and position and takes only the new
			// value.
			if (pOldHeader != null)
				pOldHeader.sFieldValue = pHeader.sFieldValue;
			else
				m_arrHttpHeader.Add(pHeader);
		}

		return bRet;
	}

	public boolean AddMoreHeaders(byte[] strHeaderLines) {
		boolean bRet = true;
		// Http消息的头部域除了由分隔线（CRLF）隔开之外，还可以分断成多行
		// 以空格或'-'开头的行视为上一行的续行，
		// 这些行直接拼接到上一行后作为同一个头部域
		DfcStrTok tok = new DfcStrTok(new String(strHeaderLines),
				DfcHttpRequestLine.CRLF);
		String strLine = tok.getFirst();
		String strLine1;
                if (strLine != null)
		for (;;) {

			while ((strLine1 = tok.getNext()) != null) {
				// A token starting with a space or '-' is glued onto the previous line with no
				// separator. For example, the tokens "A:1", " x" and "B:2" add "A:1 x" and "B:2".
				if (strLine1.indexOf(' ') == 0 || strLine1.indexOf('-') == 0)
					strLine += strLine1;
				else
					break;
			}

			// A line without a colon makes the result false, but the lines after it are still
			// added.
			bRet &= AddOneHeader(strLine);
			if (strLine1 != null)
				strLine = strLine1;
			else
				break;
		}
                else return false;
		return bRet;
	}

	public void ClearAllHeader() {
		m_arrHttpHeader.RemoveAll();
	}

	public String toString() {
		String strHeaderLines = "";
		for (int i = 0; i < m_arrHttpHeader.GetSize(); i++) {
			String strLine = ((DfcHttpHeader) m_arrHttpHeader.GetAt(i)).toString();
			if (strLine != null){
				strHeaderLines += strLine;
			}
		}
		// An empty set yields null rather than an empty string.
		if (strHeaderLines.length() <= 0)
			strHeaderLines = null;
		return strHeaderLines;
	}

};
