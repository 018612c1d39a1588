package com.welrelin.thread;

import android.os.Handler;

import com.welrelin.gui.FApplication;
import com.welrelin.gui.VView;
import com.welrelin.http.WebCommunication;
import com.welrelin.utilities.DfcGlobalFunctions;
import com.welrelin.utilities.DfcSem;
import com.welrelin.utilities.DfcThread;

import java.util.Locale;

/**
 * Worker that runs one event at a time and reports the result to the handler passed to StartEvent.
 * m_CurrentEvent equal to FREE means idle.
 */
public class DfcThreadProcessEvent extends DfcThread{
	DfcSem m_ThreadSem;
	FApplication.EVENT_INDEX m_CurrentEvent;
	Object m_pObject;
	VView m_pCurrentScreen;
	volatile boolean m_bCancelJob;
	final FApplication m_pGlobalApplication;
	
	public DfcThreadProcessEvent( Handler handler, FApplication pGlobalApplication) {
		super(handler);
		m_pGlobalApplication = pGlobalApplication;

		m_CurrentEvent = FApplication.EVENT_INDEX.FREE;//default if no event
		m_ThreadSem = new DfcSem();
	}

	@Override
	protected void Run() {
		m_iThreadStatus = THREAD_RUN;
		int nErrorCode = 0;
		String strMessage = "";
		// THREAD_STOP ends the loop and marks the thread as stopped.
		while(m_iThreadControl != THREAD_STOP)
		{
			// check for pause
			if (m_iThreadControl == THREAD_PAUSE)
			{
				// sleep 1 second
				Sleep(1000L);
				continue;
			}
			
			// Idle polling happens once a second, so a new event may wait up to about a second
			// before it starts.
			if (m_CurrentEvent == FApplication.EVENT_INDEX.FREE){
				Sleep(1000L);
				continue;
			}			
				
			try {
				// Holding the semaphore keeps StartEvent from replacing the event, handler or
				// argument while the job runs.
				m_ThreadSem.Lock();//start working
				
				switch(m_CurrentEvent)
				{
				
				
					case SWAP_FACE: {
						nErrorCode = 0;
						strMessage = "";
						
						byte[] pData = m_pGlobalApplication.getSwapInfoData();
						String strResult = m_pGlobalApplication.m_pDfcThreadWebCom.swapface_images(m_pGlobalApplication, pData, this);
						
						// The result is either an error constant or the reply body; only the body
						// is parsed. Error strings set nErrorCode to -1.
						if ((strResult.compareToIgnoreCase(WebCommunication.con_err) == 0)
								|| (strResult.compareToIgnoreCase(WebCommunication.load_str) == 0)
								||(strResult.compareToIgnoreCase(WebCommunication.timeout) == 0)
								||(strResult.compareToIgnoreCase(WebCommunication.general_error) == 0)) {
							
							nErrorCode = -1;
							strMessage = strResult;
						} else { //else if there are data returned
							nErrorCode = m_pGlobalApplication.readJSonSwapFace(strResult, false).code;
							if(nErrorCode == WebCommunication.success_int)
							{
								strMessage = strResult;
								SendMessage(FApplication.EVENT_INDEX.CHANGE_PROGRESS_MESSAGE, 0, "Downloading...");
							}
						}
						
					} break;
					case GET_GALLERY_BASE: {
						nErrorCode = 0;
						strMessage = "";
						String strResult = m_pGlobalApplication.m_pDfcThreadWebCom.GetBaseList(m_pGlobalApplication);
						if ((strResult.compareToIgnoreCase(WebCommunication.con_err) == 0)
								|| (strResult.compareToIgnoreCase(WebCommunication.load_str) == 0)
								||(strResult.compareToIgnoreCase(WebCommunication.timeout) == 0)
								||(strResult.compareToIgnoreCase(WebCommunication.general_error) == 0)) {
							// -1 on a transport error, as for SWAP_FACE; the message holds the code.
							nErrorCode = -1;
							strMessage = strResult;
						} else {
							nErrorCode = m_pGlobalApplication.readJSonGallery(strResult, false).code;
							if(nErrorCode == WebCommunication.success_int)
							{
								strMessage = strResult;
							}
						}
					} break;
					case DOWNLOADED_FULL_IMAGE: {
						nErrorCode = 0;
						strMessage = "";
						// m_pObject must be the image URL String. Anything else throws, and the
						// finally block still reports the event.
						String strUrl = (String)m_pObject;
						byte[] arrImageFull = m_pGlobalApplication.m_pDfcThreadWebCom.downloadImage(strUrl);
						if (arrImageFull!= null) {
							String strEncodeMD5 = DfcGlobalFunctions.CreateMD5(strUrl.toLowerCase(Locale.US).getBytes());
							// Only the cache path derived from the URL's MD5 is reported, not the
							// image bytes.
							String strSavePath = m_pGlobalApplication.getString("StoreImagePath") + "/" + strEncodeMD5 + ".jpg";
							nErrorCode = 0;
							strMessage = strSavePath;
						} else {
							nErrorCode = WebCommunication.load_image_int;
							strMessage = WebCommunication.load_image;
						} // end if									
						
					} break;
					default: 
					{
						throw new Exception("Start Event without handler" + m_CurrentEvent);
					} 
				}//end switch
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			finally {
				// Runs after every event, failed or not, so the handler always gets a reply. The
				// reply is sent before the handler is dropped and the thread returns to FREE. A
				// cancelled job answers CANCEL_PROCESS, whatever its outcome.
				SendMessage(m_CurrentEvent, m_bCancelJob ? VView.CANCEL_PROCESS : nErrorCode, strMessage);
				m_Handler = null;
				m_CurrentEvent = FApplication.EVENT_INDEX.FREE;//free the working thread
				m_ThreadSem.UnLock();
			}
		}//end while
		m_iThreadStatus = THREAD_STOP;
	}

	public void cancelCurrentJob(boolean bClearSendMessage)
	{
		m_bCancelJob = true;
		m_pGlobalApplication.m_pDfcThreadWebCom.cancelCurrentJob();
	}
	
	/**
	 * Blocks while a job is running, because the worker holds the semaphore for the whole job.
	 */
	public void StartEvent(FApplication.EVENT_INDEX Event, Handler handler, VView pView, Object Info)
	{
		try{
			m_ThreadSem.Lock();
			System.out.println("Start Event : "+ Event);
			 m_CurrentEvent = Event;
			 m_bCancelJob = false;
			 m_Handler =  handler;
			 m_pCurrentScreen = pView;
			 m_pObject = Info;
		}catch(Exception exp) {exp.printStackTrace();}
		finally{
			m_ThreadSem.UnLock();
		}
	}
	
	public boolean isFree()
	{
		return (m_CurrentEvent == FApplication.EVENT_INDEX.FREE);
	}

	/**
	 * Progress text is forwarded only while a job is active; empty text is ignored.
	 */
	public void changeMessage(String strMessage) {
		if (strMessage.length() > 0) {
			if (m_CurrentEvent != FApplication.EVENT_INDEX.FREE)//not stopped
			{
				SendMessage(FApplication.EVENT_INDEX.CHANGE_PROGRESS_MESSAGE,0,strMessage);
			}
		} // end if
	}
}
