/*
 * Extends the message with a request line, returned by GetStartLine.
 */
package com.welrelin.http;

public class DfcHttpRequest extends DfcHttpMessage {
	protected DfcHttpRequestLine m_RequestLine;

	public DfcHttpRequest() {
		m_RequestLine = new DfcHttpRequestLine();
	}

	public DfcHttpRequestLine GetStartLine() {
		return m_RequestLine;
	}
};
