/*
 * Holds a web server's host, port, SSL flag and request paths. AnalyseWebAddress splits a URL on
 * "/" with DfcStrTok, then splits the host token on ":", fills those fields, and derives the
 * gallery and swap paths from the root path. The fields are meaningful only after it returns true.
 * The constructor sets plain-HTTP defaults.
 */
package com.welrelin.datastruct;

import com.welrelin.utilities.DfcGlobalFunctions;
import com.welrelin.utilities.DfcStrTok;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class VServerInfo {
	public String sServerAddress;
	public int iPort;
    public String strURLRoot;
    public String strURLViewGallery;
    public String strURLSwapFace;
    public boolean bUseSSL;
    
    
    public VServerInfo()
    {
    	sServerAddress = "";
    	iPort = 80;
    	strURLRoot = "";
    	strURLViewGallery = "";
    	strURLSwapFace = "";
    	bUseSSL = false;
    }
    
    void ClearData()
    {
    	strURLRoot = "";
    	strURLViewGallery = "";
    	strURLSwapFace = "";
    	bUseSSL = false;
    }
    
    public boolean AnalyseWebAddress(String sWebServer)
    {
    	//http://192.168.1.112/api/gallery.aspx
    	//https://192.168.1.112:8082/api/gallery/1111/33
    	
    	boolean bResult = false;
    	// ClearData leaves sServerAddress and iPort alone, so a parse that fails at the scheme
    	// check keeps their earlier values.
    	this.ClearData();
    	DfcStrTok stok0 = new DfcStrTok(sWebServer,"/");
    	String sTemp = stok0.getFirst();	
    	if(sTemp != null)
    	{
    		sTemp = sTemp.replace(" ", "");
    		if(sTemp.compareToIgnoreCase("https:") == 0)
    		{
    			bUseSSL = true;
    		}
    		else 
    		if(sTemp.compareToIgnoreCase("http:") == 0)
    		{
    			bUseSSL = false;
    		}
    		else
    		{
    			return bResult;	
    		}
    		//Analyse IP and port;
    		sTemp = stok0.getNext();	
    		if(sTemp != null)
    		{
    			sTemp = sTemp.replace(" ", "");
				DfcStrTok stok1 = new DfcStrTok(sTemp,":");
        		sTemp = stok1.getFirst();
        		if(sTemp != null)
        		{
	    			// The host is stored before its length check, so an empty host leaves
	    			// sServerAddress empty and the method returns false.
	    			sServerAddress = sTemp;
	    			if(sServerAddress.length() > 0)
	    			{
	    				sTemp = stok1.getNext();	
	    	    		if(sTemp == null)
	    	    		{
	    	    			if(this.bUseSSL) 
	    	    			{
	    	    				iPort = 443;
	    	    			}
	    	    			else            
	    	    			{
	    	    				iPort = 80;
	    	    			} 
	    	    		}
	    	    		else
	    	    		{
	    	    			this.iPort = DfcGlobalFunctions.atoi(sTemp);	
	    	    		}
	    				strURLRoot = "";
	    				sTemp = stok0.getNext();
	    	    		while(sTemp != null)
	    	    		{
	    	    			strURLRoot = strURLRoot + "/";
	    	    			strURLRoot = strURLRoot + sTemp;
		        			sTemp = stok0.getNext();
	    	    		}
	    	    		if(strURLRoot.length() <= 0)
	    	    		{
	    	    			strURLRoot = "/";
	    	    			strURLViewGallery = "/api/gallery.aspx";
	    	    			strURLSwapFace = "/api/swap.aspx";
	    	    		}
	    	    		else
	    	    		{
	    	    			strURLViewGallery = strURLRoot + "/api/gallery.aspx";
	    	    			strURLSwapFace = strURLRoot + "/api/swap.aspx";
	    	    		}
	    	    		return true;
	    			}
        		}
    		}
    	}
    	return bResult;
    }
    
    /**
     * Resolves a host name with InetAddress.getByName, which may block on a DNS lookup, and
     * returns the textual address, or an empty string if the name is unknown.
     */
    private String GetIPByHost(String sHostName)
    {
    	String sIP = "";
		try 
		{
			InetAddress a = InetAddress.getByName(sHostName);
			sIP = a.getHostAddress();
		} 
		catch (UnknownHostException e) 
		{
		}
		return sIP;
    }
}
