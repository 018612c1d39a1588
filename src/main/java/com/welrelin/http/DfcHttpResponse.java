/*
 * Extends the message with a status line and reads its status code as an integer.
 */
package com.welrelin.http;

public class DfcHttpResponse extends DfcHttpMessage {
	protected DfcHttpStatusLine m_StatusLine;

	public DfcHttpResponse() {
		m_StatusLine = new DfcHttpStatusLine();
	}
		
	public DfcHttpStatusLine GetStartLine() {
		return m_StatusLine;
	}

	public int GetStatusCode() {
		// An empty code gives 0, "404" gives 404, and non-numeric text makes parseInt throw.
		return m_StatusLine.sStatusCode.length() == 0 ? 0
				: Integer.parseInt(m_StatusLine.sStatusCode);
	}
};
