/*
 * Shows a full-screen progress dialog with a message, an optional cancel button and a background
 * timer. show(String, boolean) sets up the view and starts ThreadShowTime, which posts a
 * REFRESH_TIME event every second. handleEventMessage then copies the latest stored message into
 * the label, so changeMessage only reaches the screen on the next tick. The cancel button opens a
 * cancel confirmation alert. A yes answer, delivered through alertDismiss, marks the job cancelled
 * and asks for it to be cancelled. dismiss stops the timer and closes the dialog.
 */
package com.welrelin.gui;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrelin.utilities.DfcThread;

public class VProgress extends VView {

	ImageButton m_pButtonCancel;
	LinearLayout m_pLayoutCancel;
	ThreadShowTime m_pThreadShowTime = new ThreadShowTime(m_pHandlerEventMessage);
	String m_strCurrentProgressMessage;
	TextView mMessageView;
	boolean m_bCancelJob = false;

	/**
	 * Counts elapsed seconds and posts the count with each REFRESH_TIME event through the view's
	 * event handler.
	 */
	class ThreadShowTime extends DfcThread {
		int m_nTimeCount = 0;

		public ThreadShowTime(Handler handler)
		{
			super(handler);
		}

		@Override
		protected void Run()
		{
			setPriority(Thread.NORM_PRIORITY);
			m_iThreadStatus = THREAD_RUN;

			// Loops until Stop. While paused it only sleeps, so no refresh events are sent and the
			// count stays at zero.
			while (m_iThreadControl != THREAD_STOP) {
				if (m_iThreadControl == THREAD_PAUSE) {
					Sleep(1000);
					continue;
				}

				m_nTimeCount++;
				SendMessage(FApplication.EVENT_INDEX.REFRESH_TIME, m_nTimeCount, "");

				Sleep(1000);
			}

			m_iThreadStatus = THREAD_STOP;
		}

		@Override
		public void changeMessage(String strMessage)
		{
		}

		@Override
		public void Pause()
		{
			// Pause and Resume both restart the count from zero.
			m_nTimeCount = 0;
			m_iThreadControl = THREAD_PAUSE;
		}

		@Override
		public void Resume()
		{
			m_nTimeCount = 0;
			m_iThreadControl = THREAD_RUN;
		}
	}

	public VProgress(Activity pApplicationContext, int nResourceLayoutID, VView pParentView, MyInterface myInterFace) {
		super(pApplicationContext, nResourceLayoutID, pParentView, myInterFace);
	}

	@Override
	public boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		return false;
	}
	@Override
	public boolean onDoubleTouch(MotionEvent event)
	{
		return false;
	}


	@Override
	public void show()
	{
		
	}

	public void show(String strMessage, boolean bCancelable)
	{
		m_strCurrentProgressMessage = strMessage;
		// Any dialog already open is closed before the content is rebuilt.
		m_pDialog.cancel();
		mMessageView = (TextView) m_pView.findViewById(R.id.message);
		m_pButtonCancel = (ImageButton) m_pView.findViewById(R.id.ButtonCancel);
		m_pLayoutCancel = (LinearLayout) m_pView.findViewById(R.id.LayoutCancel);
		m_pButtonCancel.setOnClickListener(m_pButtonClickListener);
		if (bCancelable)
			m_pLayoutCancel.setVisibility(View.VISIBLE);
		else
			m_pLayoutCancel.setVisibility(View.GONE);

		m_pView.setBackgroundColor(m_pParentActivity.getResources().getColor(R.color.black_trans));
		mMessageView.setText(strMessage);
		m_pDialog.setContentView(m_pView);
		m_pThreadShowTime.Start();

		LayoutParams params = m_pDialog.getWindow().getAttributes();
		params.windowAnimations = R.style.FadeAnimation;
		m_pDialog.show();
	}

	@Override
	public int dismiss(int nDismissCode)
	{
		m_pThreadShowTime.Stop();
		m_pDialog.cancel();
		return 0;
	}

	@Override
	public void customResize()
	{

	}

	@Override
	public void alertDismiss(VAlert.ALERT currentAlert, int nDismissCode, Object obj)
	{

        // Only a yes (BUTTON_LEFT) on the cancel confirmation acts. No, back or any other alert
        // leaves the job running.
        switch (currentAlert) {
		case ALERT_CANCEL_CONFIRM:
			if (nDismissCode == VAlert.BUTTON_LEFT) {
				changeMessage("Cancelling...");
				m_pLayoutCancel.setVisibility(View.GONE);

				m_bCancelJob = true;

				cancelCurrentJob(true);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void buttonClickListener(View v)
	{

		if (v == m_pButtonCancel) {
			showAlert(VAlert.ALERT.ALERT_CANCEL_CONFIRM, null);
		}
	}

	public void changeMessage(String strMessage)
	{

		m_strCurrentProgressMessage = strMessage;
	}

	@Override
	public void handleEventMessage(Message msg)
	{
		// The event index is expected in msg.obj.
		FApplication.EVENT_INDEX eventIndex = (FApplication.EVENT_INDEX) msg.obj;
		switch (eventIndex) {
		case REFRESH_TIME:
			mMessageView.setText(m_strCurrentProgressMessage);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPress()
	{

	}

	@Override
	public void reloadData()
	{

	}

	@Override
	public boolean updateDataFromChild()
	{
		return false;
	}

	@Override
	public void closeAllChild()
	{

	}

	@Override
	void childDismiss(VView pChild, int nDismissCode)
	{

	}

	@Override
	public boolean onKeyDownMenuAction()
	{
		return false;
	}

	@Override
	public void cancel()
	{
		// Unlike dismiss, this only stops the timer and leaves the dialog open.
		if (m_pThreadShowTime != null) {
			m_pThreadShowTime.Stop();
		}
	}
}
