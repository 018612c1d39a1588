/*
 * Runs the face-swap screen: it shows the user's photo, lets them pick a base face through a
 * gallery popup, and sends both to a background job. A swap starts in OnSwapFace, which packs the
 * bitmap and the base selection into the application and starts the SWAP_FACE event. Its result
 * comes back as a Message to m_pHandleEventMessage, and handleEventMessage turns it into an alert
 * or a result screen (shown after an ad when one is available). Camera, gallery, edit and share
 * each open another activity. Each takes m_nLockOpenIntentAnother first, and onActivityResult or
 * onResume clears it. Every button shares the 500 ms debounce in getButtonPress.
 */
package com.welrelin.gui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Toast;

import com.welrelin.datastruct.F2FDataRequest;
import com.welrelin.datastruct.SwapResultInfo;
import com.welrelin.datastruct.jGalleryReceive;
import com.welrelin.gui.FApplication.EVENT_INDEX;
import com.welrelin.gui.FApplication.SCREEN;
import com.welrelin.gui.VAlert.ALERT;
import com.welrelin.http.WebCommunication;
import com.welrelin.utilities.DfcGlobalFunctions;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class FaceBaseActivity extends Activity  implements SurfaceHolder.Callback
{

	/**
	 * Builds a new VAlert for each call and records its type in m_CurrentAlert; dismissal comes
	 * back through m_myInterface.alertDismiss.
	 */
	void showAlert(ALERT alertType, Object data)
	{
		m_CurrentAlert  = alertType;
		m_pVAlert       = new VAlert(this,R.layout.alert,null, m_myInterface);
		m_pVAlert.show(alertType, data);
	}
	/**
	 * Cancels only the alert and progress views this activity last created; a field still null
	 * because none was shown is skipped.
	 */
	void closeAllChild()
	{
		if( m_pVAlert != null)
			m_pVAlert.onCancel();
		if( m_pVProgress != null)
			m_pVProgress.onCancel();
	}

	void childDismiss (VView child,int dismissCode)
	{
	}
	
	void hideCricleProgress()
	{
		if( m_pVProgress != null)
			m_pVProgress.dismiss(VView.BUTTON_BACK);
	}

	/**
	 * Replaces m_pVProgress with a fresh view, so hideCricleProgress and
	 * changeCricleProgressMessage act on the latest one.
	 */
	void showCricleProgress(String strTitle, boolean bCancelable)
	{
		m_pVProgress = new VProgress(this,R.layout.progress,null, m_myInterface);
		m_pVProgress.show(strTitle,bCancelable);
	}
	/**
	 * With no progress view yet, the message becomes the title of a new one that cannot be
	 * cancelled.
	 */
	void changeCricleProgressMessage(String message)
	{
		if( m_pVProgress != null)
			m_pVProgress.changeMessage(message);
		else
			showCricleProgress(message,false);
	}
	
	/**
	 * Callbacks handed to every child view. getButtonPress goes back to the activity, so dialogs
	 * and screen buttons share one debounce timestamp.
	 */
	public MyInterface m_myInterface = new MyInterface()
	{

		@Override
		public void alertDismiss(ALERT Currentalert, int nDismissCode, Object data)
		{
			// Yes on the interruption alert sends the swap again.
			if (Currentalert == ALERT.ALERT_CONNECTION_INTERRUPT && nDismissCode == VAlert.BUTTON_LEFT)
				OnSwapFace();
		}

		@Override
		public void showProgress(String message, boolean bCancelable)
		{
			showCricleProgress(message,bCancelable);
		}

		@Override
		public void changeProgressMessage(String message)
		{
			changeCricleProgressMessage(message);
		}

		@Override
		public void hideProgress()
		{
			hideCricleProgress();
		}

		@Override
		public boolean getButtonPress()
		{
			return getMySelf().getButtonPress();
		}
	};



	/**
	 * Created while the activity is constructed on the main thread, so this Handler is bound to
	 * the main Looper and handleEventMessage runs on the UI thread even when the background job
	 * posts the message.
	 */
	final Handler m_pHandleEventMessage = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			handleEventMessage(msg);
		}
	};

	void handleEventMessage(Message msg)
	{
		// msg.obj must hold an EVENT_INDEX; any other object makes this cast throw.
		EVENT_INDEX eventIndex = (EVENT_INDEX)msg.obj;
		// Every finished event closes the spinner, but a message-change event must keep it open,
		// so that event alone skips the hide.
		if( eventIndex != EVENT_INDEX.CHANGE_PROGRESS_MESSAGE)
			hideCricleProgress();
		if( EVENT_INDEX.FREE != eventIndex)
		{
			String strMessage         = msg.getData().getString("Message");
			switch(eventIndex)
			{
				case CHANGE_PROGRESS_MESSAGE:
					changeCricleProgressMessage(strMessage);
					break;
				case SWAP_FACE:
					// arg1 carries the swap outcome: success_int means strMessage is the result
					// passed on, swap_failed_int shows the swap-failed alert, and -1 maps the error
					// code in strMessage to an alert. Any other value leaves only the progress hidden.
					int nResult = msg.arg1;
			        switch (nResult) 
			        {
			        		case -1:
			        			// Error codes are matched ignoring case. An unknown code is shown
			        			// through the general-error alert with the code text as its data,
			        			// and this case then falls into the break of CANCEL_PROCESS, so
			        			// CANCEL_PROCESS itself does nothing beyond the hide above.
			        			if (strMessage.compareToIgnoreCase("ERR0003") == 0)
			        				showAlert(ALERT.ALERT_TIMEOUT, null);
			        			else if (strMessage.compareToIgnoreCase("ERR0004") == 0)
			        				showAlert(ALERT.ALERT_CONNECTION_INTERRUPT, null);
			        			else if (strMessage.compareToIgnoreCase("ERR9999") == 0)
			        				showAlert(ALERT.ALERT_GENERAL_ERROR, null);
			        			else
			        				showAlert(ALERT.ALERT_GENERAL_ERROR, strMessage);
			        		case VView.CANCEL_PROCESS:
			        			break;
			        		case WebCommunication.success_int:
			        			showScreenSwapResult_Ad(strMessage);
			        				break;
			        		case WebCommunication.swap_failed_int:
			        			showAlert(ALERT.ALERT_SWAP_FAILED, null);
			        			break;
			        }
			        break;
			        default:
			        	break;
			}
		}
	}
	void cancelCurrentJob(boolean bClearSendMessage) 
	{
		
	}

	void LogError(String strMessage)
	{
	}
	
	void LogError(Exception e)
	{
	}
	void LogDebug(String strMessage)
	{
	}

	/**
	 * Hands the job to the application's event thread object, which posts its result to the given
	 * handler.
	 */
	void startEvent(EVENT_INDEX eventIndex,Handler handle, VView currentView, Object data)
	{
		m_pGlobalApplication.m_pDfcThreadProcessEvent.StartEvent(eventIndex,handle,currentView,data);
	}

	/**
	 * The three runtime getters read values kept in the application object by key, so they can be
	 * used only after onCreate has set m_pGlobalApplication.
	 */
	public int getRuntimeInt(String strKey)
	{
		
		return m_pGlobalApplication.getInt(strKey);
	}

	public String getRuntimeString(String strKey)
	{
		
		return m_pGlobalApplication.getString(strKey);
		
	}

	public boolean getRuntimeBoolean(String strKey)
	{
		return m_pGlobalApplication.getBoolean(strKey);
	}

	/**
	 * Debounces taps with a 500 ms window. The first press stores the time and passes. For presses
	 * at 1000, 1300 and 1600 ms, 1300 gives a diff of 300 and is rejected without moving the
	 * timestamp, while 1600 gives 600, passes and becomes the new reference.
	 */
	boolean getButtonPress()
	{
		boolean bPress = true;
		if( m_nLastButtonPress == 0)
			m_nLastButtonPress = System.currentTimeMillis();
		else
		{
			long diff = System.currentTimeMillis() - m_nLastButtonPress;
			if( diff > 500)
				m_nLastButtonPress = System.currentTimeMillis();
			else
			{
				LogDebug("Press Button diff: " + diff);
				bPress = false;
			}
		}
		return bPress;
	}

	FaceBaseActivity getMySelf()
	{
		return this;
	}

	
	
	

	final int IMAGE_WIDTH = 600;
	public String m_strCurrentCapturedPath = null;
	public boolean m_bCancelCurrentJob;
	public boolean m_bWaitingConfirmCancel = false;
	VProgress m_pVProgress;
	VAlert m_pVAlert;
	ALERT            m_CurrentAlert = ALERT.ALERT_NOT_SHOW;
	/**
	 * Zero means no press has been seen yet, which getButtonPress treats as a pass.
	 */
	long m_nLastButtonPress ;
	// Screen 
	SCREEN m_CurrentScreen = SCREEN.SCREEN_FACE_BASE;
	FApplication       m_pGlobalApplication;
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{

		super.onCreate(savedInstanceState);
		try{
			// If the application object is not an FApplication the cast fails silently and
			// m_pGlobalApplication stays null, so later swap, runtime and ad calls would throw.
			m_pGlobalApplication = (FApplication) this.getApplication();
		}catch(Exception ex){}
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.screen_swap);
		m_pButtonTopTurnBack = (ImageView) findViewById(R.id.f2f_menu_turnback);
		m_pButtonTopTurnBack.setOnClickListener(m_pButtonClickListener);
		m_pButtonChooseImage = (ImageView) findViewById(R.id.img_choose_image);
		m_pButtonChooseImage.setOnClickListener(m_pButtonClickListener);
		m_pButtonEffectImage = (ImageView) findViewById(R.id.img_effect);
		m_pButtonEffectImage.setOnClickListener(m_pButtonClickListener);
		m_pButtonSwapFace = (ImageView) findViewById(R.id.img_swap);
		m_pButtonSwapFace.setOnClickListener(m_pButtonClickListener);
		m_pButtonRotateImage = (ImageView) findViewById(R.id.img_rotate);
		m_pButtonRotateImage.setOnClickListener(m_pButtonClickListener);
		m_pButtonShare = (ImageView) findViewById(R.id.img_share);
		m_pButtonShare.setOnClickListener(m_pButtonClickListener);
		m_pButtonStarApp = (ImageView) findViewById(R.id.f2f_btn_starApp);
		m_pButtonStarApp.setOnClickListener(m_pButtonClickListener);
		
		m_pImageProcess = (ImageView) findViewById(R.id.img_captured);
		
		//Get image path passed by the caller when this screen is opened directly
		 Bundle extras = getIntent().getExtras();
		    // When the launching intent has no extras nothing is shown until an edit result
		    // arrives. A missing key gives a null path, and updateImage swallows that.
		    if (extras != null) {
		        String strResult = extras.getString("FACE_BASE_STORE_PATH");
		        m_strCurrentCapturedPath = strResult;
		        updateImage(m_strCurrentCapturedPath);
		    }
		
		
		// The gallery popup opens at once so the user starts by choosing a base face.
		OpenGalleryPopup();
		
		// These defaults give the state that checkSelectFaceBase reads as no base chosen: an empty
		// path and a face ID of 0.
		m_nGalleryIDSelected = 1;
		m_nFaceIndex = 1;
		m_lFaceImageID = 0;
		m_strImageBasePathSeleted = "";
	}


	ImageView m_pButtonTopTurnBack;
	ImageView m_pButtonChooseImage;
	ImageView m_pButtonEffectImage;
	ImageView m_pButtonSwapFace;
	ImageView m_pButtonRotateImage;
	ImageView m_pButtonShare;
	ImageView m_pButtonStarApp;
	private int m_nGalleryIDSelected;
	private int m_nFaceIndex;
	ImageView m_pImageProcess;
	Bitmap m_pCurrentBitmap;
	private long m_lFaceImageID;
	/**
	 * Holds either a local base image path or "", and setImagePathSelected and setFaceImageID keep
	 * it exclusive with m_lFaceImageID.
	 */
	private String m_strImageBasePathSeleted;
	FBaseGallery m_pBaseGalleryPopup;
	

	
	OnClickListener m_pButtonClickListener = new OnClickListener() 
	{
  		  
		@Override
		public void onClick(View v) 	
		{
			// A tap rejected by the debounce is dropped without any action.
			if( getButtonPress())
			{
				if(v == m_pButtonSwapFace){
					OnSwapFace();
				}
				else if(v == m_pButtonChooseImage){
					OpenGalleryPopup();
				}
				else if(v == m_pButtonShare){
					showShareScreen(m_strCurrentCapturedPath);
				}
				else if(v == m_pButtonEffectImage)
				{
					EditImage(m_strCurrentCapturedPath,REQUEST_IMAGE_CAPTURE_EDIT);
				}
				else if(v == m_pButtonRotateImage)
				{
					// Rotate Image
					RotateImage();
				}
				else if(v == m_pButtonStarApp)
				{
					OpenGooglePlay();
				}
				else if(v == m_pButtonTopTurnBack)
				{
					onBackPressed();
				}
				
					
			}
           
        }
	};
	
	void OpenGooglePlay()
	{
		String appPackageName = getPackageName(); 
		try {
		    // Tries the store app first. Without an activity for the market scheme, startActivity
		    // throws ActivityNotFoundException and the same listing opens as a web URL.
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		}
	}
	@Override
	public void onConfigurationChanged(Configuration config) 
	{
		super.onConfigurationChanged(config);
	}
	
	public void RotateImage()
	{
		// The helper's result replaces the current bitmap even when it is null. The view changes
		// only for a non-null bitmap.
		m_pCurrentBitmap = DfcGlobalFunctions.RotateBitMap(m_pCurrentBitmap, 90);
	    if(m_pCurrentBitmap!= null)
        {
              m_pImageProcess.setImageBitmap(m_pCurrentBitmap);
              m_pImageProcess.setScaleType(ScaleType.FIT_CENTER);
        }

	}

	
	public void updateImage(String strPath) 
	{
		try {
  		  // Decodes with IMAGE_WIDTH as the size argument. Any exception is swallowed and leaves
  		  // the shown image and m_pCurrentBitmap as they were.
  		  m_pCurrentBitmap = DfcGlobalFunctions.decodeImage(strPath, IMAGE_WIDTH);
  		  if(m_pCurrentBitmap!= null)
            {
                  m_pImageProcess.setImageBitmap(m_pCurrentBitmap);
                  m_pImageProcess.setScaleType(ScaleType.FIT_CENTER);
            }
          } catch (Exception e) {}
		
	}
	private String getPathImage(Uri uri)
	{
		String strPath = null;
		if( uri != null)
		{
		    String[] projection = { MediaStore.Images.Media.DATA };
		    // Looks up the file path in the media DATA column. If the resolver returns no cursor,
		    // the URI's own path is used, and a null uri gives null; so does a cursor without that
		    // column or without a row.
		    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		    if( cursor != null)
		    {
			    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			    if (column_index != -1 && cursor.moveToFirst())
			    	strPath = cursor.getString(column_index);
			    cursor.close();
		    }
		    else  strPath = uri.getPath();
		}
		return strPath;
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onUserInteraction()
	{
		super.onUserInteraction();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		 // The bitmap is recycled only here, when the screen is destroyed.
		 if(m_pCurrentBitmap!=null) m_pCurrentBitmap.recycle();
	}
	@Override
	protected void onPause() 
	{
		super.onPause();
	}
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Returning to the screen always frees the lock, including when an external activity
		// returned no result.
		m_nLockOpenIntentAnother = 0;
	}
	
	@Override
	public void onStop()
	{
	    super.onStop();
	}
	   
	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) 
	{
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
	
	
	/*****************
	 * 
	 * Screen Capture Image
	 *******************/
	void showCaptureScreen_TakeImageBase()
	{
		// Only one external activity may be launched at a time. The lock is taken before the
		// camera is checked, and the chosen file path is stored so onActivityResult can hand it to
		// the gallery popup.
		if( m_nLockOpenIntentAnother != 1)
		{
			m_nLockOpenIntentAnother = 1;
			closeAllChild();
			try
			{
					Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
						// Create the File where the photo should go
						File photoFile = null;
						try {
						    photoFile = createImageFile();
						    m_strImageBasePathSeleted = photoFile.getAbsolutePath();
						} catch (IOException ex) {
						    // The rethrown IOException is caught by the outer handler below, which
						    // only prints it, so no camera is launched.
						    throw ex;
						}
						// Continue only if the File was successfully created
						if (photoFile != null) {
						    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
						    startActivityForResult(takePictureIntent, REQUEST_IMAGE_BASE_CAPTURE);
						}
					}
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only builds a File object in the public Pictures folder, named from the current time with
	 * the pattern yyyyMMdd_HHmmss plus ".jpg". Nothing is written here; the camera app writes to
	 * it through EXTRA_OUTPUT.
	 */
	private File createImageFile() throws IOException
	{
		// Create an image file name
		Date date = new Date();

		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());
		File storageDir = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES);
		File image = new File(storageDir + File.separator + timeStamp + ".jpg");
		return image;
	}
	/**
	 * 1 while an external activity launched from here is pending, 0 otherwise.
	 */
	int m_nLockOpenIntentAnother = 0;
	public static final int REQUEST_IMAGE_BASE_BROWSER = 4;
	public static final int REQUEST_IMAGE_BASE_CAPTURE = 5;
	public static final int REQUEST_IMAGE_CAPTURE_EDIT = 6;
	
	/**
	 * Builds one GET_CONTENT intent for image types for each resolving activity, pinned to its
	 * package. The first becomes the chooser's main intent and the rest go in
	 * EXTRA_INITIAL_INTENTS. The result comes back under nRequestCode.
	 */
	public void openGallary(int nRequestCode)
	{
		
		if( m_nLockOpenIntentAnother != 1)
		{
			m_nLockOpenIntentAnother = 1;
			Intent intent = new Intent();
			
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			
			List<Intent> targetedIntents = new ArrayList<Intent>();
			final PackageManager packageManager = getPackageManager();
			List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);
			if (!resInfo.isEmpty()){
			    for (ResolveInfo resolveInfo : resInfo) 
			    {
			    	    
			        Intent targeted = new Intent(Intent.ACTION_GET_CONTENT);
			        targeted.setType("image/*"); 
				    targeted.setPackage(resolveInfo.activityInfo.packageName);
				    
			        targetedIntents.add(targeted);
			    }
			}
			if (!targetedIntents.isEmpty()){
			    Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), "Select Images");
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[0]));
			    startActivityForResult(chooserIntent,nRequestCode);
			}
		}
	}
	public static final int REQUEST_IMAGE_SHARE = 100;
	
	void showShareScreen(String path)
	{
		
		Share("com.google.android.apps.plus", path, "Hi, This is my photo");
	}
	
	/**
	 * nameApp is only used in the log message. The method returns at once when another activity is
	 * pending or there is no image path.
	 */
	void Share(String nameApp, String imagePath, String message) 
	{
	    try 
	    {
	    	if( m_nLockOpenIntentAnother == 1 || imagePath == null) return;
	    	m_nLockOpenIntentAnother = 1;
	        List<Intent> targetedShareIntents = new ArrayList<Intent>();
	        Intent share = new Intent(android.content.Intent.ACTION_SEND);
	        share.setType("image/jpeg");

	        
	        
	        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
	        if (!resInfo.isEmpty()) {
	            // Several activities from one package would give duplicate targets, so the set
	            // keeps one share intent per package.
	            HashSet<String> packageNames = new HashSet<String>(0);
	            for (ResolveInfo info : resInfo) {
	                if (packageNames.contains(info.activityInfo.packageName))
	                    continue;
	                packageNames.add(info.activityInfo.packageName);
	                {
	                    Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
	                    targetedShare.setType("image/jpeg"); // put here your mime type
	                    targetedShare.putExtra(Intent.EXTRA_SUBJECT, "My Photo");
	                    targetedShare.putExtra(Intent.EXTRA_TEXT, message);
	                    targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
	                    targetedShare.setPackage(info.activityInfo.packageName);

	                    targetedShareIntents.add(targetedShare);
	                }
	            }
	            if (!targetedShareIntents.isEmpty()) 
	            {
	            	
	                // The chooser result comes back as REQUEST_IMAGE_SHARE, whose handler only
	                // frees the lock.
	                Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Share Image");
	                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[0]));
	                startActivityForResult(chooserIntent,REQUEST_IMAGE_SHARE);
	            }
	        }
	    } 
	    catch (Exception e) {
	        Log.v("VM", "Exception while sending image on" + nameApp + " " + e.getMessage());
	    }
	}

	/**
	 * Offers only editors whose package or activity name contains "photoeditor", ignoring case. If
	 * none matches, the lock is freed at once and a toast is shown, since no result will arrive to
	 * free it.
	 */
	void EditImage(String imagePath, int nRequestCode) 
	{
		if( m_nLockOpenIntentAnother == 1 || imagePath == null) return;
	    m_nLockOpenIntentAnother = 1;
	    String nameApp = "photoeditor";
	    Uri uri = Uri.fromFile(new File(imagePath));
	    {
	        List<Intent> targetedIntents = new ArrayList<Intent>();
	        Intent edit = new Intent(Intent.ACTION_EDIT);
	        edit.setDataAndType(uri, "image/*");
	        edit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(edit, 0);
	        if (!resInfo.isEmpty()) 
	        {
	            for (ResolveInfo info : resInfo) 
	            {
	            	Intent targeted = new Intent(Intent.ACTION_EDIT);
	            	targeted.setDataAndType(uri, "image/*");
	                if (info.activityInfo.packageName.toLowerCase().contains(nameApp) || info.activityInfo.name.toLowerCase().contains(nameApp)) 
	                {                    
	                    targeted.setPackage(info.activityInfo.packageName);
	                    targetedIntents.add(targeted);
	                }
	            }
	        }
	        if (!targetedIntents.isEmpty()) 
	        {
	        	Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), "Edit Images");
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[0]));
			    startActivityForResult(chooserIntent,nRequestCode);
	        } 
	        else 
	        {
	        	m_nLockOpenIntentAnother = 0;
	            Toast.makeText(this, "Photo editor not found.", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		
		// A cancelled result frees the lock whatever the request was, before the request code is
		// checked.
		if( resultCode == RESULT_CANCELED)
		{
			m_nLockOpenIntentAnother = 0;
		}
		else if (requestCode == REQUEST_IMAGE_BASE_CAPTURE)
		{
			try {
				// The camera result has no data of its own; the path stored before launch is
				// passed on. The lock is freed later by onResume.
				m_pBaseGalleryPopup.setImageBaseLocal(m_strImageBasePathSeleted);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} 
		else if (requestCode == REQUEST_IMAGE_BASE_BROWSER)
		{
			Uri selectedImageUri = data == null ? null : data.getData();
			// A missing intent or URI gives a null path, which is still passed to the popup.
			m_strImageBasePathSeleted = getPathImage(selectedImageUri);
			try {
				m_pBaseGalleryPopup.setImageBaseLocal(m_strImageBasePathSeleted);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (requestCode == REQUEST_IMAGE_CAPTURE_EDIT)
		{//after a chosen image was edited and returned 
			// The edited image comes back as a URI that is resolved to a file path before it is
			// decoded. With no URI (an editor that saved in place) the current photo is decoded again.
			Uri selectedImageUri = data == null ? null : data.getData();
			if (selectedImageUri != null)
				m_strCurrentCapturedPath = getPathImage(selectedImageUri);
			updateImage(m_strCurrentCapturedPath);
			m_nLockOpenIntentAnother = 0;
		}
		else if (requestCode == REQUEST_IMAGE_SHARE)
		{//after a chosen image was shared and returned 

			m_nLockOpenIntentAnother = 0;
			
		}
		
		
		
	}

	
	
	/***********************************************************************************************************************
	 * 
	 * PUBLIC FEATURE 
	 * 
	 */
	
	// Check if user selected a base image
	public Boolean checkSelectFaceBase()
	{
		// Only an empty path together with ID 0 counts as no base chosen.
		if(("".equals(m_strImageBasePathSeleted)) && (m_lFaceImageID == 0))
			return false;
		else return true;
	}
	
	/**
	 * Packs the current bitmap as Data1, and as Data2 either the face ID or the base image. For ID
	 * 42, Data2 is the bytes of the text "42" and DataSize2 is 2. Without an ID the base file is
	 * decoded with a size argument of 348 and its bytes are sent.
	 */
	public byte[] prepareSearchData() throws IOException //byte buffer
	{
		// convert bitmap to byte array
		byte[] pImageData = DfcGlobalFunctions.convertBitmapToByteArray(m_pCurrentBitmap);
		F2FDataRequest datarequest = new F2FDataRequest();
		
		datarequest.GaleryType = m_nGalleryIDSelected;	
		datarequest.FaceIndex = m_nFaceIndex;
		datarequest.Reserve1 = 0;
		datarequest.Reserve2 = 0;
		datarequest.Reserve3 = 0;
		datarequest.DataSize1 = pImageData.length;
		datarequest.Data1 = pImageData;

		if(m_lFaceImageID != 0)
		{
			// No need to convert to bitmap array
			datarequest.Data2 = Long.toString(m_lFaceImageID).getBytes();
			datarequest.DataSize2 = datarequest.Data2.length;
		}
		else
		{
			Bitmap bmpFaceBase = DfcGlobalFunctions.decodeImage(m_strImageBasePathSeleted, 348);
			// convert bitmap to byte array
			datarequest.Data2 = DfcGlobalFunctions.convertBitmapToByteArray(bmpFaceBase);
			datarequest.DataSize2 = datarequest.Data2.length;
			
		}

		return datarequest.ToBinary();
		
	}
	
	/**
	 * Choosing a local image clears the face ID, so prepareSearchData sends the file instead of
	 * the ID.
	 */
	public void setImagePathSelected(String strImagePath)
	{
		m_strImageBasePathSeleted = strImagePath;
		m_lFaceImageID = 0;
	}
	public void setGalleryIDSelected(int galleryID)
	{
		m_nGalleryIDSelected = galleryID;
	}
	
	public void setFaceIndex(int FaceIndex)
	{
		m_nFaceIndex = FaceIndex;
		
	}
	/**
	 * Choosing a face ID clears the local path, so the ID takes precedence.
	 */
	public void setFaceImageID(long faceImageID)
	{
		m_lFaceImageID = faceImageID;
		m_strImageBasePathSeleted = "";
	}
	
	// Make sure check faceBase exist first
	void OnSwapFace()
	{
		// Without a base selection only an alert is shown and no job starts.
		if(!checkSelectFaceBase()){
			
			showAlert(ALERT.ALERT_SELECT_BASE_IMAGE, null);
		}
		else
		{
			showCricleProgress("Processing...", true);
			try {
				// The packed request is left in the application for the SWAP_FACE job to pick up,
				// so it must be stored before startEvent.
				m_pGlobalApplication.setSwapInfoData(prepareSearchData());
			} catch (IOException e) {
				e.printStackTrace();
				hideCricleProgress();
				showAlert(ALERT.ALERT_GENERAL_ERROR, null);
				return;
			}
			
			
			// The result returns to m_pHandleEventMessage, and handleEventMessage closes this
			// progress view.
			startEvent(EVENT_INDEX.SWAP_FACE, m_pHandleEventMessage, null, null);
		}
	}
	
	//gallery
	
	void OpenGalleryPopup()
	{
		try
		{
			// Every call builds a new popup and replaces the reference that camera and gallery
			// results are sent to.
			m_pBaseGalleryPopup = new FBaseGallery(this,R.layout.screen_basegallery,null, m_myInterface);
			m_pBaseGalleryPopup.Show();
		}catch(Exception e)
		{
			LogError(e);
	    }
	}
	
	
	


	private SwapResultInfo m_pSwapResultInfo;
	public SwapResultInfo getSwapResultInfo()
	{
		return m_pSwapResultInfo;
	}
	private jGalleryReceive m_pGalleryReceive;
	public jGalleryReceive getGalleryReceive()
	{
		return m_pGalleryReceive;
	}
	public void readJSonGallery(String strResult)
	{
		
		// Parsing is done by the application; the parsed gallery is kept for getGalleryReceive.
		m_pGalleryReceive = m_pGlobalApplication.readJSonGallery(strResult,true);
		
	}

	/**
	 * Reuses the existing result object by clearing it, or creates one the first time.
	 */
	void clearSearchImageData()
	{
		if (m_pSwapResultInfo != null) 
			m_pSwapResultInfo.Clear();
	 	else 
	 		m_pSwapResultInfo = new SwapResultInfo();
	}
	void showScreenSwapResult(String strResult)
	{
		try
		{
			// The raw result string goes to the result screen under the SWAP_RESULT_JSON key.
			Intent intentResult = new Intent(this,FaceResultActivity.class);
			intentResult.putExtra("SWAP_RESULT_JSON",strResult);
			startActivity(intentResult);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	/**
	 * When an ad is shown the result screen opens from adDisplayed, so it is started while the ad
	 * appears, not after it is hidden. If there is no ad object or showAd returns false, the
	 * result screen opens directly.
	 */
	public void showScreenSwapResult_Ad(final String strResult)
	{
		Boolean bShow = false;
		
		if(m_pGlobalApplication.m_startAppAd!= null )
		{
			bShow = m_pGlobalApplication.m_startAppAd.showAd(new AdDisplayListener() {
				
				@Override
              public void adHidden(Ad ad) {
              }

              @Override
              public void adDisplayed(Ad ad) 
              { 
            	  showScreenSwapResult(strResult);
              }

              @Override
              public void adClicked(Ad ad) { 

              }

       	});
		}
		if(bShow == false || m_pGlobalApplication.m_startAppAd == null )
		{
			showScreenSwapResult(strResult);
		}
			
	}
}
