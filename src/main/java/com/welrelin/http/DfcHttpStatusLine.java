/*
 * Holds the version, code and text of a response status line, parsed from a space-separated line.
 */
package com.welrelin.http;

import com.welrelin.utilities.DfcStrTok;

class DfcHttpStatusLine {
	public String sHttpVersion;
	public String sStatusCode;
	public String sStatusText;

	DfcHttpStatusLine() {
		sHttpVersion = "";
		sStatusCode = "";
		sStatusText = "";
	}

	public void ToString(String str) {
		String tmp = sHttpVersion;
		tmp += " ";
		tmp += sStatusCode;
		tmp += " ";
		tmp += sStatusText;
		tmp += DfcHttpRequestLine.CRLF;		
	}

	public boolean ParseFromString(String str) {
		boolean bParsed = false;

		// 使用" "切分HTTP响应的状态行
		DfcStrTok tok = new DfcStrTok(str, " ");
		// CRLF is removed before splitting. The version and code are required, and a missing one
		// leaves that field null.
		tok = new DfcStrTok(tok.GetStrToken().replaceAll(DfcHttpRequestLine.CRLF, ""), " ");
		sHttpVersion = tok.getFirst();
		if (sHttpVersion != null) {
			sStatusCode = tok.getNext();
			if (sStatusCode != null) {
				// 服务器的状态消息包括多个字段，必须合并起来作为状态消息
				sStatusText = "";
				String strTemp = tok.getNext();
				while (strTemp != null) {
					// The remaining tokens are rejoined with single spaces, so "HTTP/1.1 404 Not
					// Found" gives the text "Not Found".
					sStatusText += (sStatusText.length() > 0 ? " " : "") + strTemp;
					strTemp = tok.getNext();
				}
				return true;
			}
		}

		return bParsed;
	}
};
