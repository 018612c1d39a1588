/*
 * Keeps byte files in a cache directory with a one-day lifetime: Write stores data, Read returns
 * it only while the file is under 24 hours old, and RefreshCache deletes every entry in that
 * directory past that age. The directory is fixed by whichever method runs first and is shared by
 * all three through a static field.
 */
package com.welrelin.utilities;

import com.welrelin.MyMFC.CFile;

import java.io.File;
import java.util.Date;

public class CacheManager {
	
	/**
	 * Directory of the first path seen, e.g. "/data/cache/a.bin" gives "/data/cache". A path with
	 * no '/' makes substring throw, so Read returns null and Write returns false.
	 */
	static String strPathCache =null; 

	public static byte[] Read(String strPath) {
		
		byte[] out = null;
		
		try{
			
			if ( strPathCache == null){
				int pos= strPath.lastIndexOf('/');
				strPathCache =strPath.substring(0,pos);
			}
			
			File file = new File( strPath);
			if( file.exists()==false){
				return null;
			}
			
			Date now = new Date();
			Date dtFile = new Date(file.lastModified());
			
			long lDiff = now.getTime() - dtFile.getTime();
			
			// cached data expires after one day
            if( lDiff > 24L * 60 * 60 * 1000 ){
            	return null;
            }
            
            
			CFile myFile = new CFile();
			if (!myFile.Open(strPath, CFile.ModeRead) ) {
				return null;
			}
			
			// The buffer is sized to the whole file, so one Read call fetches all of it.
			out = new byte[myFile.GetLength()];
			
			myFile.Read (out, myFile.GetLength());
			myFile.Close();
		}
		catch(Exception e){
			out = null;
		}
		
		return out;
	}
	
	
	public static boolean Write(String strPath, byte[] pData) {
		boolean bRet = false;
	
		try{
			if ( strPathCache == null){
				int pos= strPath.lastIndexOf('/');
				strPathCache =strPath.substring(0,pos);
			}
			
			CFile myFile = new CFile();
			if (myFile.Open(strPath, CFile.ModeWrite) ){
				try {
					myFile.Write(pData);
				} finally {
					myFile.Close();
				}
				bRet = true;
			}
		}
		catch(Exception e ){
			
		}
		return bRet;
	}
	
	public static void RefreshCache(String strPath) {
		try{
			
			if (  strPathCache == null){
				// Only reached when no Read or Write ran first; strPath is then taken as the
				// directory itself, not a file inside it.
				strPathCache = strPath;
			}
			
			File dir = new File(strPathCache);
			File[] list = dir.listFiles();
			
			Date dtNow = new Date();
			for( int i=0; i<list.length; i++ ) {
				File file = list[i];
				Date dtFile = new Date(file.lastModified());
				 

				// A file older than one day is deleted, as Read treats it as expired.
				if( dtNow.getTime() - dtFile.getTime() > 24L * 60 * 60 * 1000 ){
					file.delete();
				}
			}
			
		}
		catch(Exception e){
			
		}

	}
	
}
