/*
 * Holds one header field as a name and a value, parsed from a "Name:Value" line and written back
 * in the same form ending in CRLF.
 */
package com.welrelin.http;

class DfcHttpHeader {

	String sFieldName; // 字段名如Via、Content-Length
	String sFieldValue; // 字段数据，可能包括多个参数:Accept:*/xml,
						// text/plain;q=0.5,text/xml

	DfcHttpHeader() {
		sFieldName = "";
		sFieldValue = "";
	}

	public String toString() {
		String str = sFieldName;
		str = str + ":";
		str += sFieldValue;
		return (str + DfcHttpRequestLine.CRLF);
	}

	public boolean ParseFromString(String str) {
		boolean bParsed = false;
		// 查找使用第一个":"分隔字段名和字段值
		int nPos = str.indexOf(":", 0);
		if (nPos != -1) {
			// The split is at the first colon only, so "Host: a:80" gives the name "Host" and the
			// value " a:80", leading space included.
			sFieldName = str.substring(0, nPos);
			sFieldValue = str.substring(nPos + 1, str.length());
			bParsed = true;
		}

		return bParsed;
	}

};
