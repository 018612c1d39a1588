/*
 * Base HTTP client that sends hand-built HTTP/1.0 requests over one reused socket, request object
 * and response object. It returns either the reply body or one of the ERR string codes. Download
 * and Upload each run Connect, clear and refill m_Request, send it, receive into m_Response and,
 * on the normal path, close the socket. Because that state is shared, calls must not overlap; the
 * DfcThreadWebCom wrapper holds a semaphore around them. DownloadBinary instead opens its own
 * HttpURLConnection.
 */
package com.welrelin.http;

import android.util.Log;

import com.welrelin.datastruct.VServerInfo;
import com.welrelin.utilities.DfcGlobalFunctions;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public abstract class WebCommunication {
	/**
	 * Error codes are returned in place of a body, so callers compare the returned string against
	 * these before parsing it.
	 */
	public static final String con_err = "ERR0004";
	public static final String timeout = "ERR0003";
	public static final String load_str  = "ERR0005";
	public static final String load_image  = "ERR0006";
	public static final String success  = "ERR0000";
	public static final String general_error  = "ERR9999";
	public static final int success_int = 0;
	public static final int load_image_int = 6;
	public static final int swap_failed_int = 1000;
	
	private DfcHttpSocket m_DfcSocket = new DfcHttpSocket();
	private DfcHttpRequest m_Request = new DfcHttpRequest();
	private DfcHttpResponse m_Response = new DfcHttpResponse();
	
	public VServerInfo m_ServerInfo = new VServerInfo();
	
	private String m_strError = "";
	protected String m_strRoot = "";
	protected String m_strServer = "";

	/**
	 * In seconds; Connect multiplies it by 1000.
	 */
	public int m_nTimeOut = 30;
	final boolean m_bDebugMode = true;

	public String getHost()
	{
		return m_ServerInfo.sServerAddress;
	}
	public WebCommunication() {
	}

	abstract public void SendMessage(String strMessage);

	public String getError() {
		return m_strError;
	}
	abstract public boolean SetParams(String strWebServer);

	
	/**
	 * Any exception from the close is printed and swallowed.
	 */
	public void closeSocket()
	{
			try{
				m_DfcSocket.closeSocket();
			}catch(Exception e)
			{
				e.printStackTrace();
			}
	}
		/**
		 * Returns false, never throwing, when the server address is empty or the connect fails or
		 * throws.
		 */
		private boolean Connect(int nTimeOut) {
		boolean bConnect = false;
		try {
			if (m_ServerInfo.sServerAddress.length() != 0) {
				m_DfcSocket.SetUseSSL(m_ServerInfo.bUseSSL);
				if (m_DfcSocket.connect(m_ServerInfo.sServerAddress,
						m_ServerInfo.iPort, nTimeOut * 1000))
					bConnect = true;
			}
		} catch (Exception exp) {
		}
		return bConnect;
	}

	/**
	 * Uses HttpURLConnection with a fixed 5000 ms connect timeout rather than the shared socket.
	 * Returns null on any exception or when the first read gives no bytes.
	 */
	public byte[] DownloadBinary(String strURL, List<String> arrHeader,
			String strMessage, int nTimeOut) {
		byte[] retByte = null;

		try {
			int MAX_BUFFER_SIZE = 1024 * 1024 * 1;
			byte byteBuffer[] = new byte[MAX_BUFFER_SIZE];

			int totalReadBytes = 0;
			int nMaxReaded = 1024;
			URL url = new URL(strURL);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();

			connection.setConnectTimeout(5000);
			connection.setDoOutput(false);
			connection.setRequestMethod("GET");
			connection.connect();
			InputStream inputStream = connection.getInputStream();
			// Progress text is sent once the response stream is open, before any bytes are read.
			SendMessage(strMessage);
			int readBytes = 0;

			do {
				// Grows the buffer before a read could overrun it. With 1048000 bytes held,
				// 1048000 + 1024 > 1048576, so the buffer doubles to 2 MiB.
				if (totalReadBytes + nMaxReaded > byteBuffer.length)
					byteBuffer = Arrays.copyOf(byteBuffer, byteBuffer.length * 2);
				readBytes = inputStream.read(byteBuffer, totalReadBytes,
						nMaxReaded);
				// read returns -1 at end of stream; a result of 0 is treated the same way.
				if (readBytes <= 0 && totalReadBytes == 0)
					return null;

				if (readBytes <= 0)
					break;

				totalReadBytes = totalReadBytes + readBytes;
			} while (true);

			if (totalReadBytes > 0) {
				retByte = new byte[totalReadBytes];
				System.arraycopy(byteBuffer, 0, retByte, 0, totalReadBytes);
			}

		} catch (Exception exp) {
			return null;
		}

		return retByte;
	}

	public String Download(String strURL, List<String> arrHeader,
			String strMessage, int nTimeOut) {
		try {
			// Only spaces are escaped; the URL is then used whole as the request target.
			strURL = strURL.replaceAll(" ", "%20");
			
			Log.w("DownLoad", "============Connect : " + strURL);
			
			if (!Connect(nTimeOut))
				return con_err;
			else {
				String strLine = "GET " + strURL + " HTTP/1.0";
				// m_Request is reused, so its headers and body must be cleared or the previous
				// request's values would be sent again.
				m_Request.GetHeaderSet().ClearAllHeader();
				m_Request.GetStartLine().parseFromString(strLine);
				strLine = "Host: " + m_ServerInfo.sServerAddress;
				m_Request.GetHeaderSet().AddOneHeader(strLine); 
				for (String str : arrHeader) {
					m_Request.GetHeaderSet().AddOneHeader(str);
				}
				m_Request.GetBody().ClearAllBody();
				if (m_DfcSocket.SendHttpMessage(m_Request)) {

				} else {
					m_strError = "Send request error.";
					return con_err;
				}
			}
			SendMessage(strMessage);
			m_Response.GetBody().ClearAllBody();
			if (m_DfcSocket.RecvHttpMessage(m_Response)) {

			} else {
				m_strError = "Get request error.";
				
				// A socket timeout is reported as timeout rather than con_err.
				if (m_DfcSocket.m_iErrorCode == DfcSocket.SOCKET_TIMEOUT_ERROR)
				{
					return timeout;
					
				}

				return con_err;
			}

			m_DfcSocket.closeSocket();
			// Any non-200 status, and a 200 with no body, both map to load_str; m_strError keeps
			// the status.
			if (m_Response.GetStatusCode() != 200) {
				m_strError = "Error code: " + m_Response.GetStatusCode() + ".";
				return load_str;
			} else {
				if (m_Response.GetBody().GetData() == null)
					return load_str;

				// Decodes with the platform default charset.
				return new String(m_Response.GetBody().GetData());
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			return con_err;
		}
	}

	/**
	 * Works like Download but POSTs pData; a null pData throws and yields con_err. Unlike
	 * Download, a failed receive is always con_err, and a non-200 status gives con_err rather than
	 * load_str.
	 */
	public String Upload(String strURL, byte[] pData, List<String> arrHeader, String strMessage, int nTimeOut) {
		try {
			strURL = strURL.replaceAll(" ", "%20");
			
			Log.w("Upload", "============Connect : "+strURL );
			
			if (!Connect(nTimeOut))
				return con_err;
			else {
				String strLine = "POST " + strURL + " HTTP/1.0";
				m_Request.GetHeaderSet().ClearAllHeader();
				m_Request.GetStartLine().parseFromString(strLine);
				strLine = "Host: " + m_ServerInfo.sServerAddress;
				m_Request.GetHeaderSet().AddOneHeader(strLine);
				for (String str : arrHeader) {
					m_Request.GetHeaderSet().AddOneHeader(str);
				}
				m_Request.GetBody().ClearAllBody();
				m_Request.GetBody().Add(pData, pData.length);
				if (m_DfcSocket.SendHttpMessage(m_Request)) {

				} else {
					m_strError = "Send request error.";
					m_DfcSocket.closeSocket();
					return con_err;
				}
			}

			SendMessage(strMessage);
			m_Response.GetBody().ClearAllBody();
			if (m_DfcSocket.RecvHttpMessage(m_Response)) {
				
			} else {
				m_strError = "Get response error.";
				m_DfcSocket.closeSocket();
				return con_err;
			}
			m_DfcSocket.closeSocket();
			if (m_Response.GetStatusCode() != 200) {
				m_strError = "Error code " + m_Response.GetStatusCode() + ".";
				return con_err;
			} else
				return new String(m_Response.GetBody().GetData());
		} catch (Exception e) {
			return con_err;
		}
	}

	/**
	 * A String-body POST without space escaping or progress messages; a receive timeout yields
	 * timeout.
	 */
	public String Upload(String strURL, String strData, List<String> arrHeader, int nTimeOut) {
		try {
			if (!Connect(nTimeOut))
				return con_err;
			else {
				String strLine = "POST " + strURL + " HTTP/1.0";
				m_Request.GetHeaderSet().ClearAllHeader();
				m_Request.GetStartLine().parseFromString(strLine);
				strLine = "Host: " + m_ServerInfo.sServerAddress;
				m_Request.GetHeaderSet().AddOneHeader(strLine);
				for (String str : arrHeader) {
					m_Request.GetHeaderSet().AddOneHeader(str);
				}
				m_Request.GetBody().ClearAllBody();
				m_Request.GetBody().Add(strData);
				if (m_DfcSocket.SendHttpMessage(m_Request)) {

				} else {
					m_strError = "Send request error.";
					m_DfcSocket.closeSocket();
					return con_err;
				}
			}

			m_Response.GetBody().ClearAllBody();
			if (m_DfcSocket.RecvHttpMessage(m_Response)) {

			} else {
				m_strError = "Get response error.";
				m_DfcSocket.closeSocket();

				if (m_DfcSocket.m_iErrorCode == DfcSocket.SOCKET_TIMEOUT_ERROR)
					return timeout;
				return con_err;
			}
			m_DfcSocket.closeSocket();
			if (m_Response.GetStatusCode() != 200) {
				m_strError = "Error code " + m_Response.GetStatusCode() + ".";
				return con_err;
			} else
				return new String(m_Response.GetBody().GetData());
		} catch (Exception e) {
			return con_err;
		}
	}


	protected void LogError(Exception e) {
		DfcGlobalFunctions.LogError(e);
	}
	protected void LogError(String strMessage) {
		DfcGlobalFunctions.LogError(strMessage);
	}

	protected void LogDebug(String strMessage) {
		// m_bDebugMode is final and true, so debug output is always requested.
		DfcGlobalFunctions.LogDebug(strMessage, m_bDebugMode);

	}

}
