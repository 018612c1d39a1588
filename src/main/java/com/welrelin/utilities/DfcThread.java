/*
 * Base for worker threads that report back to a UI Handler. Start, Stop, Pause and Resume only
 * write the volatile control flag; the subclass's Run must poll m_iThreadControl and act on it,
 * and returning from Run ends the thread. SendMessage packs an event, an int and a string into a
 * Message for the Handler.
 */
package com.welrelin.utilities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.welrelin.gui.FApplication;

public abstract class DfcThread extends Thread
{
	public static final String THREAD_TAG = "DfcThread";
	
	public final int THREAD_RUN = 0;
	public final int THREAD_STOP = 1;
	public final int THREAD_PAUSE = 2;

	public final int DFC_FOREVER = Integer.MAX_VALUE;
	
	protected int				m_iThreadStatus = THREAD_STOP;
	/**
	 * Volatile so a change made from another thread is seen by the loop in Run.
	 */
	protected volatile int		m_iThreadControl = THREAD_STOP;
	
	protected Handler 			m_Handler;
	
	protected boolean		    m_bDebugMode;

	
	public DfcThread(Handler handler)
	{
		m_Handler = handler;
		m_bDebugMode = false;
	}

	public void Start()
	{
		m_iThreadControl = THREAD_RUN;
		// Thread.start may be called only once; a second Start throws IllegalThreadStateException.
		start();
	}

	public void Stop()
	{
		m_iThreadControl = THREAD_STOP;
	}

	public void Pause()
	{
		m_iThreadControl = THREAD_PAUSE;
	}

	public void Resume()
	{
		m_iThreadControl = THREAD_RUN;
	}
	@Override
	public void run()
	{
		Run();
	}
	
	public abstract void changeMessage(String strMessage);

	protected abstract void Run();

	protected void Sleep(long time)
	{
		try 
		{
			// An interrupt only ends the sleep early and is logged; the method then returns
			// normally.
			sleep(time);
		} 
		catch (InterruptedException e) 
		{
			e.printStackTrace();
		}
	}

	protected void LogError(Exception ex)
	{
		DfcGlobalFunctions.LogError(ex);
	}

	protected void LogError(String strMessage)
	{
		DfcGlobalFunctions.LogError(strMessage);
	}

	protected void LogDebug(String strMessage)
	{
		DfcGlobalFunctions.LogDebug(strMessage, m_bDebugMode);
	}
	
	protected boolean SendMessage(FApplication.EVENT_INDEX iEvent, int iValue, String strStr)
	{
		boolean ret = false;
	
		if(m_Handler != null)
		{
			try {
				Message msg = m_Handler.obtainMessage();
				Bundle bdl = new Bundle();
				// Receivers read the string under key "Message", the event from obj and the value
				// from arg1. Returns false when there is no handler or sending fails.
				bdl.putString("Message", strStr);
				msg.setData(bdl);
				msg.obj = iEvent;
				msg.arg1 = iValue;
				ret = m_Handler.sendMessage(msg);
			} catch (Exception e) {
				LogError(e);
			}
		}
		
		return ret;
	}

	protected boolean SendMessage(Handler hHandler, FApplication.EVENT_INDEX iEvent, int iValue, String strStr)
	{
		boolean ret = false;
	
		if(hHandler!= null)
		{
			try {
				Message msg = hHandler.obtainMessage();
				Bundle bdl = new Bundle();
				bdl.putString("Message", strStr);
				msg.setData(bdl);
				msg.obj = iEvent;
				msg.arg1 = iValue;
				ret = hHandler.sendMessage(msg);
			} catch (Exception e) {
				LogError(e);
			}
		}
		
		return ret;
	}
}
