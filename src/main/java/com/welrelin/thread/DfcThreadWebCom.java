/*
 * Owns the single FSCommunication and serializes access to it with m_semWebCom, so worker threads
 * can share its socket and request objects. A background loop retries server setup every 500 ms
 * until SetParams succeeds, and resetParams makes it parse again. Image downloads are cached on
 * disk under an MD5 of the lowercased URL.
 */
package com.welrelin.thread;

import android.os.Handler;

import com.welrelin.gui.FApplication;
import com.welrelin.http.FSCommunication;
import com.welrelin.http.WebCommunication;
import com.welrelin.utilities.CacheManager;
import com.welrelin.utilities.DfcGlobalFunctions;
import com.welrelin.utilities.DfcSem;
import com.welrelin.utilities.DfcThread;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DfcThreadWebCom extends DfcThread{
	// downloads no longer than this are not cached
	public static byte[] NoImage = {78, 0, 79, 0, 73, 0, 77, 0, 65, 0, 71, 0, 69, 0};
	final Runtime rt = Runtime.getRuntime();
	DfcSem m_semWebCom = new DfcSem();
	FSCommunication m_WebCommunication = new FSCommunication();
	FApplication m_pGlobalApplication;
	boolean m_bSetparam;
	public DfcThreadWebCom(Handler handler, FApplication pGlobalApplication) {
		super(handler);

		
		m_pGlobalApplication = pGlobalApplication;
		
		m_WebCommunication.m_nTimeOut = m_pGlobalApplication.getInt("ServerTimeOut"); 
		// True means the first parse failed and Run must retry it.
		m_bSetparam = !m_WebCommunication.SetParams(m_pGlobalApplication.getString("ServerAddress"));
	}

	@Override
	protected void Run() {
		setPriority(Thread.NORM_PRIORITY);
		m_iThreadStatus = THREAD_RUN;
		while(m_iThreadControl != THREAD_STOP)
		{
			// check for pause
			if (m_iThreadControl == THREAD_PAUSE)
			{
				// sleep 1 second
				Sleep(1000L);
				continue;
			}
			// Retried on each pass until the server address parses.
			if (m_bSetparam)// have not successfully set
			{
				if (SetParams()) {
					m_bSetparam = false;//set successful
				}
			}
			
				Sleep(500L);
		}// end while
		m_iThreadStatus = THREAD_STOP;
	}// end Run()

	/**
	 * Empty, so this thread posts no progress messages of its own.
	 */
	@Override
	public void changeMessage(String strMessage) {
	}// end changeMessage(String strMessage)
	
	@Override
	public void Stop() {
		super.Stop();
	}
	
	public boolean SetParams()
	{
		try {
			// The lock is taken so server info is not replaced while another thread is
			// mid-transfer.
			m_semWebCom.Lock();
			return m_WebCommunication.SetParams(
					m_pGlobalApplication.getString("ServerAddress"));

		} catch (Exception e) {
			LogError(e);
		} finally {// unlock before return
			m_semWebCom.UnLock();
		}
		return false;
	}// end SetParams()

	public byte[] downloadImage(String strImagelocation) {
		String strPath = "";
		try {

			// The cache lookup runs without the lock. If building the path throws, strPath stays
			// empty and the download still runs.
			String strFileName = DfcGlobalFunctions.CreateMD5(strImagelocation.toLowerCase(Locale.US).getBytes());
			strPath = m_pGlobalApplication.getString("StoreImagePath") + "/"
					+ strFileName + ".jpg";
			byte[] bs = CacheManager.Read(strPath);
			if (bs != null) {
				return bs;
			}
		} catch (Exception ex) {
		}

		byte[] bs = null;
		try {
			m_semWebCom.Lock();
			
			List<String> arrHeader = new ArrayList<String>();
			arrHeader.add("Content-Type: Image/jpeg");
			// The timeout of 0 has no effect here, because DownloadBinary uses its own fixed
			// connect timeout.
			bs = m_WebCommunication.DownloadBinary(strImagelocation, arrHeader, "", 
				0);
			// Null or short results are returned but not written to the cache.
			if (bs != null && bs.length > NoImage.length) {
				CacheManager.Write(strPath, bs);
			}
		} catch (Exception e) {
			LogError(e);
			return null;
		} finally {// unlock before return
			m_semWebCom.UnLock();
		}
		return bs;
	}// end downloadImage(String strImagelocation)
	
	public String swapface_images(FApplication applicatioParams, byte[] pData, DfcThread thread) {
		try{
			m_semWebCom.Lock();
			return m_WebCommunication.swapface_images(applicatioParams, pData, thread);
		} catch(Exception e) {
			LogError(e);
		} finally {// unlock before return
			m_semWebCom.UnLock();
		}
		// Reached only when the call threw, so callers see general_error.
		return WebCommunication.general_error;
	}
	
	public String GetBaseList(FApplication baseParams) {
		try {
			m_semWebCom.Lock();
			return m_WebCommunication.GetBaseList(baseParams);
		} catch (Exception e) {
			LogError(e);
		} finally {// unlock before return
			m_semWebCom.UnLock();
		}
		return WebCommunication.general_error;
	}// end GetBaseList(FApplication baseParams)
	

	/**
	 * Runs without m_semWebCom, so it can close the socket while another thread's transfer holds
	 * the lock.
	 */
	public void cancelCurrentJob() {
		try {
			m_Handler = null;
			m_WebCommunication.closeSocket();
		} catch (Exception e) {
			LogError(e);
		}
	}
	
	public void resetParams()
	{
		m_bSetparam = true;
	}// end resetParams()
}
