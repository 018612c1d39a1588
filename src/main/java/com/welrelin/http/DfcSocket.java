/*
 * Wraps a plain or TLS socket with data streams and offers byte and line sends, fixed-length reads
 * and CRLF line reads. It also offers a read-to-end that trims text around an HTML or XML
 * document. connect must run first, because every read and write uses the streams it creates. Read
 * methods report failure as null or false and record the cause in m_iErrorCode.
 */
package com.welrelin.http;

import com.welrelin.MyMFC.CArray;
import com.welrelin.MyMFC.CGlobalFunction;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 套接口操作类
 * 
 * 
 */
public class DfcSocket {
	
	public static final int SOCKET_TIMEOUT_ERROR = -1;
	public static final int GENERAL_ERROR = -2;
	public static final int NO_ERROR = 0;
	public static final int TIME_OUT = 60;

	/**
	 * Socket
	 */
	private Socket m_socket = null;

	/**
	 * 数据输入流
	 */
	private DataInputStream m_dataIn = null;

	/**
	 * 数据输出流
	 */
	private DataOutputStream m_dataOut = null;

	/**
	 * 是否使用SSL通信
	 */
	private boolean m_bUseSSL = false;
	
	/**
	 * Each read method resets this to NO_ERROR, then sets SOCKET_TIMEOUT_ERROR on a read timeout
	 * or GENERAL_ERROR on any other I/O failure.
	 */
	public int m_iErrorCode = NO_ERROR;

	/**
	 * 构造函数
	 * 
	 */
	public DfcSocket() {
	}

	/**
	 * 是否使用SSL通信
	 * 
	 * true表示使用
	 * 
	 * @param bUse
	 *            是否使用SSL通信
	 */
	public void SetUseSSL(boolean bUse) {
		// Set this before connect, which reads it to choose the socket type.
		m_bUseSSL = bUse;
	}

	/**
	 * 指定服务器和端口号，建立socket连接
	 * 
	 * @param host
	 *            服务器地址
	 * @param port
	 *            端口号
	 * @return true:成功
	 */
	public boolean connect(
			final String host, final int port, int iTimeOut) {
		try {
			boolean bConnected = true;
			if (m_bUseSSL) {
				// 使用系统默认的证书校验
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new SecureRandom());
				SSLSocketFactory sslsocketfactory = sslContext
						.getSocketFactory();
				m_socket = sslsocketfactory.createSocket(host, port);
				// 校验证书中的主机名
				if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, ((SSLSocket) m_socket).getSession())) {
					m_socket.close();
					return false;
				}

			} else {
				m_socket = new Socket();
				SocketAddress sockAddr = new InetSocketAddress(host, port);
				// iTimeOut, in milliseconds, bounds only the plain connect.
				m_socket.connect(sockAddr,iTimeOut);
			}

			// On both paths the same value becomes the read timeout, which is what makes reads
			// throw SocketTimeoutException.
			m_socket.setSoTimeout(iTimeOut);
			m_dataIn = new DataInputStream(m_socket.getInputStream());
			m_dataOut = new DataOutputStream(m_socket.getOutputStream());
			return bConnected;

		} catch (Exception e) {
			// Any failure, such as an unknown host or a refused connection, is printed and yields
			// false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Send Data
	 * 
	 * @param buf
	 * @param iSize
	 * @return
	 */
	public boolean send(byte[] buf, int iSize) {
		boolean bSent = false;
		try {
			m_dataOut.write(buf, 0, iSize);
			bSent = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bSent;
	}
	
	public boolean sendex(byte[] buf, int iSize, int iTimeOut)
	{
		return send(buf,iSize);
	}

	/**
	 * Send Data
	 * 
	 * @param strLine
	 * @return
	 */
	public boolean sendLine(String strLine) {
		boolean bSent = false;

		try {

			// writeBytes keeps only the low byte of each char, and no line ending is added.
			m_dataOut.writeBytes(strLine);
			bSent = true;

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bSent;
	}

	public byte[] recv(int iLen) {
		byte[] buf = new byte[iLen];
		int iSizeRead = 0;
		m_iErrorCode = NO_ERROR;
		// Loops until iLen bytes arrive or read signals end of stream. At end of stream the buffer
		// is cut to the bytes read, or null if none; for example, iLen 1024 with 300 left gives
		// 300 bytes.
		while (iSizeRead < iLen) {
			try {
				int tmp = m_dataIn.read(buf, iSizeRead, iLen-iSizeRead);
				if(tmp > 0){
					iSizeRead += tmp;
					continue;
				}
				if (iSizeRead > 0) {
					byte[] bTmp = new byte[iSizeRead];
					CGlobalFunction.memcpy(bTmp, buf, iSizeRead);
					buf = bTmp;
				} else {				
					buf = null;
				}
				break;
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				m_iErrorCode = SOCKET_TIMEOUT_ERROR;
				// A timeout discards the bytes already read. Other I/O errors keep what arrived
				// and give null only when nothing did.
				return null;
			}

			catch (IOException e) {
				e.printStackTrace();
				if (iSizeRead == 0) {
					m_iErrorCode = GENERAL_ERROR;
					return null;
				}

				byte[] bTmp = new byte[iSizeRead];
				CGlobalFunction.memcpy(bTmp, buf, iSizeRead);
				buf = bTmp;
				break;
			}

		}

		return buf;

	}

	/**
	 * 读一个字节数据
	 * 
	 * @return 数据
	 * @throws IOException
	 */
	private byte recvByte() throws IOException {
		return m_dataIn.readByte();
	}
	
	public byte[] recvex(int iLen , int timeout)
	{
		
		// Reads pass through a chunk of at most 8192 bytes into a growing stream. For example,
		// iLen 20000 reads at most 8192, 8192 and then 3616.
		byte[] chunk = new byte[Math.min(iLen, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int iSizeRead = 0;
		m_iErrorCode = NO_ERROR;
		
		while (iSizeRead < iLen) 
		{
			try 
			{
				int tmp = m_dataIn.read(chunk, 0, Math.min(chunk.length, iLen-iSizeRead));
				if(tmp > 0){
					out.write(chunk, 0, tmp);
					iSizeRead += tmp;
					continue;
				}
				
				// End of stream before any byte gives null, while after some bytes the partial
				// data is returned.
				if (iSizeRead == 0) {
					return null;
				}
				break;
			} catch (SocketTimeoutException ste) {
				ste.printStackTrace();
				m_iErrorCode = SOCKET_TIMEOUT_ERROR;
				return null;
			}

			catch (IOException e) {
				e.printStackTrace();
				// Inside the loop iSizeRead is always below iLen, so any other I/O error returns
				// null.
				if (iSizeRead != iLen) {
					m_iErrorCode = GENERAL_ERROR;
					return null;
				}

				break;
			}
			
		}
		
		return out.toByteArray();		
	}
	
	
	/**
	 * 读取回车换行的字符串
	 * 
	 * @return 读取字符串
	 */
	public String recvLine() {
		try {

			final int SIZE = 4096;
			byte[] bufTmp = new byte[SIZE];

			int iIndex = 0;
			byte lastc = 0;
			m_iErrorCode = NO_ERROR;
			while (true) {

				byte ch = recvByte();

				// CR and LF never enter the line, and the loop ends only on an LF right after a
				// CR, so a lone CR or LF is dropped. A line must hold at most 4096 other bytes,
				// the size of bufTmp.
				if ((ch != 10) && (ch != 13)) {
					bufTmp[iIndex++] = ch;
				} else if ((ch == 10) && (lastc == 13)) {
					break;
				}
				lastc = ch;
			}

			if(iIndex == 0)
				return "";
			
			byte[] byteData = new byte[iIndex];
			CGlobalFunction.memcpy(byteData, bufTmp, iIndex);
			// The bytes decode with the platform default charset. An empty line gives "" and a
			// failure gives null.
			return new String(byteData);

		}

		catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			m_iErrorCode = SOCKET_TIMEOUT_ERROR;
			return null;
		}

		catch (IOException e) {
			e.printStackTrace();
			m_iErrorCode = GENERAL_ERROR;
			return null;
		}

	}

	public boolean RecvLineBinary(CArray arrData) {
		boolean bRet = false;
		try {
			// arrData is cleared first, and after a failure the bytes read so far stay in it.
			arrData.RemoveAll();

			byte cPrev = 0, cCurr = 0;

			while (true) {

				cCurr = recvByte();

				m_iErrorCode = NO_ERROR;

				// Every byte, CR included, is stored, and the CR is removed only when an LF
				// follows. An empty line therefore leaves arrData empty and returns true, while a
				// lone LF stays in the data.
				if (((cCurr == 10) && (cPrev == 13))) {
					// 去掉行尾的CR
					if (arrData.GetSize() > 0)
						arrData.RemoveAt(arrData.GetSize() - 1);

					bRet = true;
					break;
				} else {
					cPrev = cCurr;
					arrData.Add(cCurr);
				}
			}
		}

		catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			m_iErrorCode = SOCKET_TIMEOUT_ERROR;
		}

		catch (IOException e) {
			e.printStackTrace();
			m_iErrorCode = GENERAL_ERROR;
		}

		return bRet;

	}

	

    
    public byte[] RecvBodyWithoutContentLenght()
     {
    	byte[] dataRead;
    	
    	byte[] dataAll = new byte[0];
    	
       final int iSizeRead = 1024;
       int iSize = 0;
       String strRet;
       
       do 
       {
    		  // Reads 1024-byte blocks, and recv returns fewer only at end of stream, so a short
    		  // block stops the loop. For example, 2500 bytes then close give blocks of 1024, 1024
    		  // and 452. A null read stops the loop too, keeping what was gathered.
    		  dataRead = recv(iSizeRead);
	          if (dataRead == null) {
	        	  break;
	          }

            byte[] dataTmp = new byte[iSize + dataRead.length];
            CGlobalFunction.memcpy(dataTmp,0,dataAll,0,iSize);
            CGlobalFunction.memcpy(dataTmp, iSize, dataRead, 0, dataRead.length);
            dataAll = dataTmp;
	         
            iSize = dataAll.length;
	         
       }while(dataRead.length >= iSizeRead);
       
       
       // ISO-8859-1 maps each byte to one char and back, so the bytes survive the trimming
       // unchanged. An empty result gives null.
       strRet = findXmlHtml(new String(dataAll, StandardCharsets.ISO_8859_1));
       return strRet.length() == 0 ? null : strRet.getBytes(StandardCharsets.ISO_8859_1); 
     }
    
    public String findXmlHtml(String strData)
    {
    	/*对于没有Content-Length字段的HTTP响应报文，
    	 *  必须删除其中的额外内容（由服务器添加的HTML内容）
    	 */   	
    	
    	String strStartTag,strEndTag;
    	int iStart,iEnd;
    	strStartTag = "<html>";
    	strEndTag = "</html>";
    	// With "<html>" present, the result runs from the first "<html>" to the end of the last
    	// "</html>". Without "</html>" the text is returned unchanged.
    	if(strData.indexOf(strStartTag) != -1)
    	{
    		iStart =  strData.indexOf(strStartTag);
    		iEnd = strData.lastIndexOf(strEndTag);    		
    	}
        else
        {
        	String strStartXml = "<?xml";
        	int ixml = strData.indexOf(strStartXml);
            if (ixml == -1)
            	return strData;
            
            // The next "<" after "<?xml" starts the root tag, and its name, cut at whitespace or
            // "/", builds the end tag. For example, "<root a='1'>" gives "</root>".
            iStart = strData.indexOf("<",ixml+strStartXml.length());
            iEnd = strData.indexOf(">",iStart+1);
    
            if(iStart == -1 || iEnd == -1)
            	return strData;
               
            strStartTag = strData.substring(iStart, iEnd+1);                                            
            strEndTag = "</" + strStartTag.substring(1, strStartTag.length() - 1).split("[\\s/]")[0] + ">";

            iStart = ixml;
            // The result spans from "<?xml" to the end of the last end tag. A missing end tag, as
            // with a self-closing root, leaves the text unchanged.
            iEnd = strData.lastIndexOf(strEndTag);
        }
    	
    	if(iStart != -1 && iEnd != -1)
    	{
    		strData = strData.substring(iStart,iEnd + strEndTag.length());
    	}    	
    	return strData;    	   	
    }

	/**
	 * 关闭连接
	 */
	public void closeSocket() {
		try {
			// The socket closes before the streams, and if a close fails the failure is printed
			// and the remaining closes are skipped.
			if (m_socket != null) {
				m_socket.close();
			}
			if (m_dataIn != null) {
				m_dataIn.close();
			}
			if (m_dataOut != null) {
				m_dataOut.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
};
