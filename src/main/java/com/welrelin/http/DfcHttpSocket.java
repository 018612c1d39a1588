/*
 * Sends and receives whole HTTP messages over the inherited socket. Receiving parses a status
 * line, then header lines up to a blank line, then a body sized by Content-Length or read until
 * the stream ends. Sending writes the request line, the headers with a computed Content-Length, a
 * blank line and the body. The casts require a DfcHttpResponse when receiving and a DfcHttpRequest
 * when sending.
 */
package com.welrelin.http;

import com.welrelin.MyMFC.CArray;

public class DfcHttpSocket extends DfcSocket{
	static String CONTENT_LENGTH = "Content-Length";
	static String CONNECTION = "Connection";
	static String CONTENT_TYPE = "Content-Type";
	static String CONTENT_TYPE_MULTIPART = "multipart";

	public String strTest = "";

	public DfcHttpSocket() {
		super();
	}



	// 接收完整HTTP报文
	public boolean RecvHttpMessage(DfcHttpMessage pMessage) {
		pMessage.GetHeaderSet().ClearAllHeader();
		pMessage.GetBody().ClearAllBody();

		CArray arrLine = new CArray();
		boolean bRet;
		String strLine;
		// 接收Http的一行，空行则跳过
		// 接收Content-Lenth，
		// 若大于0则接收后面的Body，必须超时失败,，
		// 若等于0，成功结束
		while (true) {
			if (!RecvLineBinary(arrLine)) {
				bRet = false;
				break;
			}

			if (arrLine.GetSize() > 0) {
				((DfcHttpResponse) pMessage).GetStartLine().ParseFromString(
						new String(CArrayToByteArray(arrLine)));
			} else {
				// Blank lines before the status line are skipped, and the status line's parse
				// result is not checked.
				continue;
			}
			// 接收Headers
			while (RecvLineBinary(arrLine) && arrLine.GetSize() > 0) {
				strLine = new String(CArrayToByteArray(arrLine));
				pMessage.GetHeaderSet().AddOneHeader(strLine);
			}
			// 接收消息体

			// 查找Content-Type
			DfcHttpHeader pHeader = pMessage.GetHeaderSet().FindHttpHeader(
					CONTENT_TYPE.getBytes());
			// A multipart Content-Type returns at once, leaving the body unread on the socket.
			if (pHeader != null && pHeader.sFieldValue.indexOf(CONTENT_TYPE_MULTIPART) != -1)
				return true;

			// 查找Content-length
			pHeader = pMessage.GetHeaderSet().FindHttpHeader(
					CONTENT_LENGTH.getBytes());
			if (pHeader != null) {
				// Values keep the space after the colon, so " 42" becomes "42" before parsing. A
				// length of zero succeeds with an empty body.
				int iBodySize = Integer.parseInt(pHeader.sFieldValue.replaceAll(" ", ""));
				if (iBodySize < 0) {
					bRet = false;
					break;
				} else if (iBodySize > 0) {
					byte[] bBody = recvex(iBodySize, 10000);
					if (bBody == null) {
						bRet = false;
						break;
					}
					pMessage.GetBody().Add(bBody, bBody.length);
				}
			} else {
				byte[] bBody;

				// Without Content-Length the body runs to the end of the stream, and reading
				// nothing means failure.
				bBody = RecvBodyWithoutContentLenght();

				if (bBody == null) {
					bRet = false;
					break;
				} else {
					pMessage.GetBody().Add(bBody, bBody.length);
				}
			}
			bRet = true;
			break;
		}

		return bRet;
	}

	public boolean SendHttpMessage(DfcHttpMessage pMessage) {
		boolean bRet;
		String strLine;

		// 发送Http请求行
		strLine = ((DfcHttpRequest) pMessage).GetStartLine().toString();
		if (!sendLine(strLine)) {
			bRet = false;
		} else {
			// 发送Headers
			// 先加入Content-Length到Header中
			if (pMessage.GetBody().GetSize() > 0) {
				// This replaces any existing Content-Length; for example, a 5-byte body sends
				// "Content-Length:5".
				strLine = CONTENT_LENGTH + ":" + pMessage.GetBody().GetSize();
				pMessage.GetHeaderSet().AddOneHeader(strLine);
			}
			strLine = pMessage.GetHeaderSet().toString();

			// A message with no headers at all fails to send.
			if (strLine == null) {
				bRet = false;
			} else {

				if (!sendLine(strLine)) {
					bRet = false;
				} else {
					strLine = DfcHttpRequestLine.CRLF;

					if (!sendLine(strLine)) {
						bRet = false;
					} else
					// 发送Body
					{
						if (pMessage.GetBody().GetSize() > 0) {
							if (!sendex(pMessage.GetBody().GetData(),
									pMessage.GetBody().GetSize(), 10000)) {
								return false;
							}
							strLine = DfcHttpRequestLine.CRLF;
							if (!sendLine(strLine)) {
								return false;
							}
						}
						bRet = true;
					}
				}
			}
		}
		return bRet;
	}

	// CArray转换为字节数组
	public static byte[] CArrayToByteArray(CArray arrData) {
		byte[] p = new byte[arrData.GetSize()];
		for (int i = 0; i < arrData.GetSize(); i++) {
			// Each element's text form is parsed back to a byte, so every element must print as a
			// value from -128 to 127.
			p[i] = Byte.parseByte(arrData.GetAt(i).toString());
		}
		return p;
	}

}
