/*
 * Pairs a header set with a body, the part shared by requests and responses. Both start empty and
 * are reached through getters.
 */
package com.welrelin.http;

public class DfcHttpMessage {
	protected DfcHttpHeaderSet m_HeaderSet;
	protected DfcHttpBody m_Body;

	public DfcHttpMessage() {
		m_HeaderSet = new DfcHttpHeaderSet();
		m_Body = new DfcHttpBody();

		m_HeaderSet.ClearAllHeader();
		m_Body.ClearAllBody();
	}

	public DfcHttpHeaderSet GetHeaderSet() {
		return m_HeaderSet;
	}

	public DfcHttpBody GetBody() {
		return m_Body;
	}
};
