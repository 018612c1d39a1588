/*
 * Opening the screen parses the reply, shows a progress dialog and asks the event worker to fetch
 * the full image. The worker's answer arrives through the handler in handleEventMessage, which
 * stores the file path and shows the image scaled to 600 px. Every button goes through the shared
 * 500 ms debounce. Until a path is stored, only Home reacts. Save copies the file byte for byte,
 * and Delete removes it and closes the screen.
 */
package com.welrelin.gui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.welrelin.MyMFC.CFile;
import com.welrelin.datastruct.SwapResultInfo;
import com.welrelin.gui.FApplication.EVENT_INDEX;
import com.welrelin.gui.VAlert.ALERT;
import com.welrelin.utilities.DfcGlobalFunctions;

import java.io.File;

/**
 * Result screen: reads the swap reply passed in SWAP_RESULT_JSON, downloads its full image into
 * StoreImagePath and shows it. The image opens full screen, is saved to Pictures, or is deleted.
 */
public class FaceResultActivity extends Activity
{
	/**
	 * Target width passed to decodeImage; a 1200x900 result is shown as 600x450.
	 */
	final int IMAGE_WIDTH = 600;
	FApplication m_pGlobalApplication;
	VProgress m_pVProgress;
	VAlert m_pVAlert;
	/**
	 * Time of the last accepted press; 0 means none yet.
	 */
	long m_nLastButtonPress;
	SwapResultInfo m_pSwapResultInfo;
	// Path of the downloaded result; null until DOWNLOADED_FULL_IMAGE succeeds.
	String m_strResultPath = null;
	ImageView m_pImageResult;
	ImageView m_pButtonSave;
	ImageView m_pButtonDelete;
	ImageView m_pButtonHome;

	/**
	 * Created in a field initializer, so it is bound to the main thread's looper and worker
	 * replies run on the UI thread.
	 */
	final Handler m_pHandleEventMessage = new Handler()
	{
		public void handleMessage(Message msg)
		{
			handleEventMessage(msg);
		}
	};

	public MyInterface m_myInterface = new MyInterface()
	{
		@Override
		public void showProgress(String message, boolean bCancelable)
		{
			// Each call builds a new dialog and replaces the previous reference.
			m_pVProgress = new VProgress(FaceResultActivity.this, R.layout.progress, null, m_myInterface);
			m_pVProgress.show(message, bCancelable);
		}

		@Override
		public void changeProgressMessage(String message)
		{
			m_pVProgress.changeMessage(message);
		}

		@Override
		public void hideProgress()
		{
			if (m_pVProgress != null)
				m_pVProgress.dismiss(VView.BUTTON_BACK);
		}

		@Override
		public void alertDismiss(ALERT currentAlert, int nDismissCode, Object data)
		{
		}

		/** The same 500 ms debounce as the other screens. */
		@Override
		public boolean getButtonPress()
		{
			long lNow = System.currentTimeMillis();
			// Rejected presses leave the timestamp unchanged: an accepted press at 1000 ms makes
			// 1400 ms fail (400 ≤ 500) and 1501 ms pass.
			if (m_nLastButtonPress != 0 && lNow - m_nLastButtonPress <= 500)
				return false;
			m_nLastButtonPress = lNow;
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_pGlobalApplication = (FApplication) getApplication();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_swap_result);
		m_pImageResult = (ImageView) findViewById(R.id.img_swap_result);
		m_pImageResult.setOnClickListener(m_pButtonClickListener);
		m_pButtonSave = (ImageView) findViewById(R.id.img_save_result);
		m_pButtonSave.setOnClickListener(m_pButtonClickListener);
		m_pButtonDelete = (ImageView) findViewById(R.id.img_recycle_bin);
		m_pButtonDelete.setOnClickListener(m_pButtonClickListener);
		m_pButtonHome = (ImageView) findViewById(R.id.img_home_image);
		m_pButtonHome.setOnClickListener(m_pButtonClickListener);

		m_pSwapResultInfo = m_pGlobalApplication.readJSonSwapFace(getIntent().getStringExtra("SWAP_RESULT_JSON"), true);
		// The worker stores the full image under StoreImagePath and answers with its path.
		m_myInterface.showProgress("Downloading...", false);
		// The swap reply's full-image URL goes to the worker, and the outcome comes back to
		// m_pHandleEventMessage.
		m_pGlobalApplication.m_pDfcThreadProcessEvent.StartEvent(EVENT_INDEX.DOWNLOADED_FULL_IMAGE, m_pHandleEventMessage, null, m_pSwapResultInfo.jImage.full);
	}

	void handleEventMessage(Message msg)
	{
		// The event tag is compared by identity, so replies for any other event are ignored.
		if (msg.obj != EVENT_INDEX.DOWNLOADED_FULL_IMAGE)
			return;
		m_myInterface.hideProgress();
		String strMessage = msg.getData().getString("Message");
		// arg1 0 means success, and Message then holds the stored path; otherwise Message is the
		// error text shown in the alert.
		if (msg.arg1 == 0)
		{
			m_strResultPath = strMessage;
			m_pImageResult.setImageBitmap(DfcGlobalFunctions.decodeImage(m_strResultPath, IMAGE_WIDTH));
			m_pImageResult.setScaleType(ScaleType.FIT_CENTER);
		}
		else
		{
			m_pVAlert = new VAlert(this, R.layout.alert, null, m_myInterface);
			m_pVAlert.show(ALERT.ALERT_GENERAL_ERROR, strMessage);
		}
	}

	OnClickListener m_pButtonClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Presses within the debounce window are dropped before any button is examined.
			if (!m_myInterface.getButtonPress())
				return;
			if (v == m_pButtonHome)
			{
				Intent intentHome = new Intent(FaceResultActivity.this, FaceMainActivity.class);
				// CLEAR_TOP with SINGLE_TOP brings the existing home activity forward and finishes
				// the screens above it instead of stacking a new one.
				intentHome.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intentHome);
			}
			// The other buttons act on the downloaded result.
			else if (m_strResultPath == null)
				return;
			else if (v == m_pImageResult)
			{
				// The viewer gets both the local file and the thumbnail URL from the reply.
				new FSImageViewer(FaceResultActivity.this, R.layout.screen_image_viewer, null).show(m_strResultPath, m_pSwapResultInfo.jImage.thumb);
			}
			else if (v == m_pButtonSave)
			{
				saveResult();
			}
			else if (v == m_pButtonDelete)
			{
				// Back to the face base screen, which is still below this one.
				DfcGlobalFunctions.deleteFile(m_strResultPath);
				finish();
			}
		}
	};

	/**
	 * Copies the result, under its stored name, into the public Pictures folder.
	 */
	void saveResult()
	{
		File dirPictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Creates the Pictures folder when it is missing.
		DfcGlobalFunctions.checkFolder(dirPictures.getAbsolutePath());
		CFile fileRead = new CFile();
		CFile fileWrite = new CFile();
		// When either open fails, nothing is copied, but both files are still closed below.
		if (fileRead.Open(m_strResultPath, CFile.ModeRead)
				&& fileWrite.Open(new File(dirPictures, new File(m_strResultPath).getName()).getAbsolutePath(), CFile.ModeWrite))
		{
			// The whole file is read into one buffer sized from its length.
			byte[] pData = new byte[fileRead.GetLength()];
			fileRead.Read(pData, pData.length);
			fileWrite.Write(pData, pData.length);
		}
		fileRead.Close();
		fileWrite.Close();
	}
}
