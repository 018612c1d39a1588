/*
 * Holds the method, URI and version of a request line and renders them space-separated with CRLF.
 * It also supplies the shared CRLF constant.
 */
package com.welrelin.http;

import com.welrelin.utilities.DfcStrTok;

public class DfcHttpRequestLine {
	public static String CRLF = "\r\n";
	String sMethod;
	String sURI;
	String sHttpVersion;

	public DfcHttpRequestLine() {
		sMethod = "";
		sURI = "";
		sHttpVersion = "";
	}

	public void toString(String str) {
		String tmp = sMethod;
		tmp += " ";
		tmp += sURI;
		tmp += " ";
		tmp += sHttpVersion;
		tmp += CRLF;
	}

	public String toString() {
		String tmp = sMethod;
		tmp += " ";
		tmp += sURI;
		tmp += " ";
		tmp += sHttpVersion;
		tmp += CRLF;

		return tmp;
	}

	public boolean parseFromString(String str) {
		boolean bParsed = false;
		// 一行HTTP消息的分解，各分量使用空格分隔
		DfcStrTok tok = new DfcStrTok(str, " ");
		// CRLF is removed before splitting on spaces. All three parts must be present, extra
		// tokens are ignored, and a missing part leaves that field null.
		tok = new DfcStrTok(tok.GetStrToken().replaceAll(CRLF, ""), " ");
		sMethod = tok.getFirst();
		if (sMethod != null) {
			sURI = tok.getNext();
			if (sURI != null) {
				sHttpVersion = tok.getNext();
				if (sHttpVersion != null) {
					bParsed = true;
				}
			}
		}
		return bParsed;
	}
};
