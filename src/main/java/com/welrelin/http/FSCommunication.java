/*
 * Configures the shared web transport for one server and issues the app's requests: a JPEG GET, a
 * binary POST of swap-face data and an XML gallery GET keyed by gid. Server URLs come from the
 * VServerInfo that SetParams fills in, so SetParams must run before the other calls. Progress text
 * goes to the DfcThread passed to swapface_images.
 */
package com.welrelin.http;

import com.welrelin.datastruct.VServerInfo;
import com.welrelin.gui.FApplication;
import com.welrelin.utilities.DfcGlobalFunctions;
import com.welrelin.utilities.DfcThread;

import java.util.ArrayList;
import java.util.List;

public class FSCommunication extends WebCommunication{

	DfcThread mThread;
	 public FSCommunication() {
	    	super();
	    	m_ServerInfo = new VServerInfo();
		}
	 
	 public boolean SetParams(String strWebServer)
		{
			m_strServer = strWebServer;
			// Returns the parse result; m_strServer and m_strRoot are set even when parsing fails.
			boolean bParse = m_ServerInfo.AnalyseWebAddress(strWebServer);
			m_strRoot = m_ServerInfo.strURLRoot;
			return bParse;
		}
	 public byte[] getImage(String strURL)
	 {
		List<String> arrHeader = new ArrayList<String>();
		arrHeader.add("Content-Type: Image/jpeg");
		byte[] arrRet = DownloadBinary(strURL, arrHeader, "", m_nTimeOut);
		return arrRet;
	 }
	 
	  public String swapface_images(FApplication applicatioParams, byte[] pData, DfcThread thread ) {	   
	    	
	    	List<String> arrHeader = new ArrayList<String>();
	    	mThread = thread;
		    arrHeader.add("Content-Encoding: utf-8");
		    arrHeader.add("Content-Type: binary; charset=utf-8");          
		    arrHeader.add("Content-Transfer-Encoding: binary: binary; charset=utf-8");
		    
		     arrHeader.add("fsearch: true");
		    
		    String strURL = m_ServerInfo.strURLSwapFace; 
		    // Allows 180 seconds instead of m_nTimeOut, since Connect scales the value by 1000.
		    String strReturn = Upload(strURL, pData, arrHeader, "Uploading...", 180);
	    	return strReturn;
	   }
	  
	  
	  public String GetBaseList(FApplication applicationParams) {
			String strGalleryID = applicationParams.getString("GalleryID");
			String strURL = m_ServerInfo.strURLViewGallery + "?gid=" + strGalleryID;
		    List<String> arrHeader = new ArrayList<String>();
		    arrHeader.add("Content-Encoding: utf-8");
		    arrHeader.add("Content-Type: text/xml; charset=utf-8");
		    String strRet = Download(strURL, arrHeader, "", m_nTimeOut);
			return strRet;
		}
	  public void SendMessage(String strMessage)
	  {
		  // mThread stays null until swapface_images has run, so messages sent before then are
		  // dropped.
		  if (mThread!= null)
		  {
			  mThread.changeMessage(strMessage);
		  } // end if
		  
	  } // end SendMessage
	  
      public static int checkErrorCode(String strInput) {
	    	return DfcGlobalFunctions.atoi(strInput);
	    }	  
}
