/*
 * Mutual-exclusion lock on a fair one-permit semaphore: Lock blocks until the permit is free, with
 * waiting threads served in arrival order, and UnLock returns it.
 */
package com.welrelin.utilities;

import java.util.concurrent.Semaphore;

public class DfcSem {
	private final Semaphore available = new  Semaphore(1,true);  
	
	public boolean Lock()
	{
		boolean bRtc = true;

		try
		{
			available.acquireUninterruptibly();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			bRtc = false;
			UnLock();
		}
		return bRtc;
	}	
	public boolean UnLock()
	{

		boolean bRtc = true;

		try
		{
			available.release();
		}
		catch (Exception e) {

			e.printStackTrace();
			bRtc = false;
		}

		return bRtc;
	}	
	
	
}
