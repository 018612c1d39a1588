/*
 * Shows a splash screen, then prepares the app on a background thread. That thread stores device
 * and storage paths in the shared FApplication store, creates folders, checks the network and
 * starts the application's threads. One second later it posts START_APPLICATION to
 * m_pHandleEventMessage, so the main thread shows the home screen. From home the user takes a
 * photo into a timestamped file or picks one through a chooser, and the path goes to
 * FaceBaseActivity as the FACE_BASE_STORE_PATH extra. m_CurrentScreen steers the back key and
 * onResume, and VAlert reports button choices back through m_myInterface.
 */
package com.welrelin.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.welrelin.utilities.CacheManager;
import com.welrelin.utilities.DfcGlobalFunctions;
import com.welrelin.utilities.DfcSem;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@SuppressLint("InlinedApi")
@SuppressWarnings("deprecation")
public class FaceMainActivity extends Activity implements SurfaceHolder.Callback 
{

    /**
     * Request codes that onActivityResult tells apart; openGallary receives REQUEST_IMAGE_BROWSER
     * as its argument.
     */
    private static final int REQUEST_IMAGE_BROWSER = 1;
    private static final int REQUEST_IMAGE_CAPTURE = 2;
        
	/**
	 * Status codes work as bit flags, and handleEventMessage tests NO_CONNECTION (4) with a mask;
	 * NO_SDCARD (1) and NO_GPS (2) are the other bits, and SUCCESS (0) sets none.
	 */
	final int SUCCESS                   							= 0;
	final int NO_SDCARD                 							= 1;
	final int NO_GPS                    							= 2;
    final int NO_CONNECTION             							= 4;
    /**
     * Records which outside screen the user was sent to, so onResume knows what to recheck on
     * return; only LAST_WIFI_SETTINGS is ever assigned besides the reset value.
     */
    final int NO_LAST_ACTIVITY          							= 0;
    final int LAST_WIFI_SETTINGS        							= 1;
    final int LAST_GPS_SETTINGS         							= 2;
    /**
     * Written by the startup thread and by onResume; the startup value reaches the main thread as
     * msg.arg1.
     */
    int       m_nConnectionStatus   								= NO_CONNECTION;    
    boolean   m_bStartUp											= false;
	/**
	 * Time in milliseconds of the last accepted button press, where 0 means none yet;
	 * getButtonPress reads and updates it.
	 */
	long      m_nLastButtonPress									= 0;    
	public boolean   m_bCancelCurrentJob;
	public boolean  m_bWaitingConfirmCancel  				        = false;
	FApplication 	m_pGlobalApplication;
	int       m_nLastActivity      	= NO_LAST_ACTIVITY;
	
	VAlert 				m_pVAlert;
	VAlert.ALERT 		m_CurrentAlert 				= VAlert.ALERT.ALERT_NOT_SHOW;
    ImageView 			m_pButtonCapture;
    ImageView 			m_pButtonOpenGallery;
    ImageView			m_pButtonStarApp;	
    
    /**
     * onBackPressed switches on this value, and onResume relaunches the camera while it is
     * SCREEN_CAPTURE.
     */
    FApplication.SCREEN	m_CurrentScreen 	= FApplication.SCREEN.SCREEN_SPLASH;

    DfcSem 	m_pLockListDecode			= new DfcSem();
        
    public String  m_strDefaultPath   	= "";
    /**
     * Path of the photo file being captured or of the picked gallery image; it is handed to
     * FaceBaseActivity.
     */
    public String  m_strCurrentCapturedPath = null;
          
        
    /**
     * Built during construction on the main thread, so this Handler delivers messages from the
     * startup thread onto the main thread, where views may be changed.
     */
    final Handler m_pHandleEventMessage = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			handleEventMessage(msg);
		}
    };
    
    /************************************************************************************************
    ************************************************************************************************* 
	**   ActivityMain create, resume, destroy
    *************************************************************************************************
    *************************************************************************************************
    */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {        	
        super.onCreate(savedInstanceState);
        try
        {
        	m_pGlobalApplication = (FApplication)getApplication();
        }
        catch(Exception ex){}   
        
        // Ad objects exist only when the stored ActiveAdWords flag is 1, which is why onPause,
        // onResume and onBackPressed check m_startAppAd for null.
        if(m_pGlobalApplication.getInt("ActiveAdWords") == 1){
	        m_pGlobalApplication.m_startAppAd = new StartAppAd(this);
	        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        }
                        
        String strDevice    = "";
		try
		{	
			String manufacturer = android.os.Build.MANUFACTURER;
	        String model        = android.os.Build.MODEL;
	        // Lower-cased with Locale.US so that the stored name does not depend on the device's
	        // language rules.
	        strDevice = (manufacturer + " " + model).toLowerCase(Locale.US);
		}
		catch(Exception ex){}

		DisplayMetrics disp = new DisplayMetrics();		
		getWindowManager().getDefaultDisplay().getMetrics(disp);
        
        // Device name, display density and pixel size go into the shared store under the Device*
        // keys.
        m_pGlobalApplication.put("DeviceName"   , strDevice);
        m_pGlobalApplication.put("DeviceDensity", disp.density);
        m_pGlobalApplication.put("DeviceWidth",   disp.widthPixels);
        m_pGlobalApplication.put("DeviceHeight",  disp.heightPixels);
                
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);       
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature must come before setContentView, or Android raises an error.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.screen_splash);
        // The startup work runs off the main thread; the splash layout stays until the handler
        // shows the home screen.
        startUp();
    }
           

    void startUp()
    {
    	Thread threadStartUp = new Thread(new Runnable() 
		{
			public void run() 
			{				
				String strPackageName = getPackageName();
				
				m_pGlobalApplication.put("ApplicationPackage" 	, strPackageName);
				// CacheDir ends with a slash and StoreImagePath does not, which is why the
				// .nomedia paths below are joined differently.
				m_pGlobalApplication.put("CacheDir"        		, Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + strPackageName + "/cache/");					
				m_pGlobalApplication.put("StoreImagePath"       	, Environment.getExternalStorageDirectory().getAbsolutePath() + "/F2FAPP/Store");
								
				DfcGlobalFunctions.checkFolder(m_pGlobalApplication.getString("StoreImagePath"));
				DfcGlobalFunctions.checkFolder(m_pGlobalApplication.getString("CacheDir"));
				// Paths ending in .nomedia follow the Android convention that keeps the media
				// scanner out of a folder.
				DfcGlobalFunctions.checkFolder(m_pGlobalApplication.getString("StoreImagePath") + "/.nomedia");
				DfcGlobalFunctions.checkFolder(m_pGlobalApplication.getString("CacheDir") + ".nomedia");
				CacheManager.RefreshCache(m_pGlobalApplication.getString("CacheDir"));
				
				// The network check and the thread start happen before the one-second pause, so
				// the splash stays up for at least that long.
				m_nConnectionStatus = checkInternetConnection();
				
				m_pGlobalApplication.startAllThread(m_pHandleEventMessage);
				
				try
				{
					Thread.sleep(1000);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				// START_APPLICATION travels in msg.obj and the connection status travels in
				// msg.arg1.
				Message msg    = m_pHandleEventMessage.obtainMessage();
				msg.obj        = FApplication.EVENT_INDEX.START_APPLICATION;
				msg.arg1       = m_nConnectionStatus;        
				m_pHandleEventMessage.sendMessage(msg);     	
			}
		});
		threadStartUp.start();      
  	}
	
	
    /**
     * Only a CONNECTED active network yields SUCCESS. No active network, or any other state such
     * as CONNECTING or SUSPENDED, keeps the initial NO_CONNECTION.
     */
    int checkInternetConnection()
	{
		int nRet = NO_CONNECTION;
		ConnectivityManager conMgr =  (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
		if(netInfo == null) 
		{
			nRet = NO_CONNECTION;
		}
		else
		{	
			if(netInfo.getState() == NetworkInfo.State.CONNECTED) 
			{
				nRet = SUCCESS;
			}
			else if(netInfo.getState() == NetworkInfo.State.DISCONNECTED)
			{	
				nRet = NO_CONNECTION;
			}
			else if(netInfo.getState() == NetworkInfo.State.DISCONNECTING)
			{
				nRet = NO_CONNECTION;
			}
		}
		return nRet;
	}
    
	
	void handleEventMessage(Message msg)
	{
		// msg.obj must hold an EVENT_INDEX; FREE events are dropped before the switch.
		FApplication.EVENT_INDEX eventIndex = (FApplication.EVENT_INDEX)msg.obj;
		if(eventIndex == FApplication.EVENT_INDEX.FREE)
		{
			return;
		}
		int nResult = msg.arg1;
		switch(eventIndex)
		{         
			case START_APPLICATION:
				showHomeScreen();
            	// For example, arg1 of 4 gives 4 & 4 = 4, so the alert shows over the home screen;
            	// arg1 of 0 gives 0 and no alert.
            	if((nResult & NO_CONNECTION) == NO_CONNECTION)
        		{
        			showAlert(VAlert.ALERT.ALERT_CONNECTION_REQUIRED, null);
        		}
        		m_bStartUp = true;
        		break;  
        		
			default:    			
    			break;
		}		
	}

	private String getPathImage(Uri uri)
	{
		String path = null;
		if(uri != null)
		{	
		    // "_data" is the MediaStore column that holds a file path. When the resolver gives no
		    // cursor, the URI's own path is used. A null uri returns null, and so does a cursor
		    // without that column or without a row.
		    String[] projection = {"_data"};
		    Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
		    if (cursor != null) 
		    {
		        int column_index = cursor.getColumnIndex("_data");
		        if (column_index != -1 && cursor.moveToFirst())
		            path = cursor.getString(column_index);
		        cursor.close();
		    } 
		    else
		    {	
		        path = uri.getPath();
		    }
		}    
	    return path;
	}
    
	/************************************************************************************************
    ************************************************************************************************* 
	**   ActivityMain event screen
    *************************************************************************************************
    *************************************************************************************************
    */

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{

	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{

	}
	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{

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
    }
   
    
    @Override
	protected void onPause()
	{
		super.onPause();
		if(m_pGlobalApplication.m_startAppAd != null)
        {
			m_pGlobalApplication.m_startAppAd.onPause();
        }
	}
      
    @Override
    public void onBackPressed()
    { 
        // Back does nothing on the splash, asks to confirm exit on home and returns home from
        // capture. On any other screen the ad object sees the key first, then the default handling
        // closes the activity.
        switch(m_CurrentScreen)
        {
	    	case SCREEN_SPLASH :
	    		break;
	    		
	    	case SCREEN_HOME   : 
	    		showAlert(VAlert.ALERT.ALERT_EXIT_CONFIRM, null);
    			break;
    			
	    	case SCREEN_CAPTURE:
	        	showHomeScreen();
	    		break;          	  	
	    		
	    	default:
	    		if(m_pGlobalApplication.m_startAppAd != null)
	            {
	    			m_pGlobalApplication.m_startAppAd.onBackPressed();
	            }	    		
	    		super.onBackPressed();       		
	    		break;	    		
        }      
    }  

	/**
	 * Opens the app's store page in the market app; if no app handles market: links, it falls back
	 * to the web page.
	 */
	void OpenGooglePlay()
    {
        String appPackageName = this.getPackageName();        
        try {
            this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
        	this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    @Override
	protected void onResume()
	{
		super.onResume();
		// Any return to the activity releases the gallery lock that openGallary sets.
		m_nLockOpenIntentAnother = 0;
		if(m_pGlobalApplication.m_startAppAd != null)
        {
			m_pGlobalApplication.m_startAppAd.onResume();
        }
		// onActivityResult runs before onResume and sets the screen to home on every capture
		// result, so this branch relaunches the camera only when the screen is still
		// SCREEN_CAPTURE.
		if(m_CurrentScreen == FApplication.SCREEN.SCREEN_CAPTURE){
			showCaptureScreen();
		}else if(m_nLastActivity != NO_LAST_ACTIVITY)
		{        	
        	switch(m_nLastActivity)
        	{
        		case LAST_WIFI_SETTINGS:
        			// After Wi-Fi settings the network is checked again: if still offline the
        			// alert shows again, otherwise the home screen is rebuilt.
        			m_nConnectionStatus = checkInternetConnection();
        			if(m_nConnectionStatus == NO_CONNECTION)
        			{
        				showAlert(VAlert.ALERT.ALERT_CONNECTION_REQUIRED, null);
        			}
        			else
        			{
        				showHomeScreen();
        			}		
        			break;
			default :
				break;
        	}        
        	// Cleared so that later resumes do not recheck the connection.
        	m_nLastActivity = NO_LAST_ACTIVITY;
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
                 
    void cancelCurrentJob(boolean bClearSendMessage)
    {
    	  
    }

    
    void closeAllChild()
    {
    	// Calls onCancel on the last alert created, if there is one.
    	if(m_pVAlert != null)
    	{    		    		
    		m_pVAlert.onCancel();
    	}    
    }
    
    
    //=============================================================================================  
    FaceMainActivity getMySelf()
    {
    	return this;
    }
    
    //=============================================================================================  
    MyInterface m_myInterface = new MyInterface()
    {
		
		@Override
		public void showProgress(final String strMessage, final boolean cancellable)
        {
			
        }
              
        @Override
        public void changeProgressMessage(final String strMessage)
        {
        	
        }
        
        @Override
        public void hideProgress()
        {
			
        }
				
		@Override
		public void alertDismiss(VAlert.ALERT currentAlert, int nDismissCode, Object obj) 
		{
			switch(currentAlert)
			{
				case ALERT_CONNECTION_REQUIRED:
					// BUTTON_LEFT means open Wi-Fi settings for the connection alert and
					// confirm for the exit alert. Any other code on the connection alert ends the
					// app.
					if(nDismissCode == VAlert.BUTTON_LEFT)
					{
						Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);        	
				        // Set before leaving, so that onResume rechecks the connection when the
				        // user comes back from settings.
				        m_nLastActivity = LAST_WIFI_SETTINGS;
				        startActivity(intent);
				        
					}
					else
					{
						Finish();
					}
					break;
				case ALERT_EXIT_CONFIRM:
					if(nDismissCode == VAlert.BUTTON_LEFT)
					{
						Finish();
					}
					break;
			default:
				break;
			}
		}

		@Override
		public boolean getButtonPress() 
		{
			// Delegates to the activity, so alert buttons share its 500 ms debounce window.
			return getMySelf().getButtonPress();
		}
	};
   //=============================================================================================  
    void showAlert(VAlert.ALERT alert, Object obj)
    {
    	// Each call builds a new VAlert and replaces the reference that closeAllChild cancels.
    	m_CurrentAlert = alert;    	
    	m_pVAlert      = new VAlert(this, R.layout.alert, null, m_myInterface);
    	m_pVAlert.show(alert, obj);
    }


    //=============================================================================================  
  
    void showHomeScreen()
    {
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	m_CurrentScreen = FApplication.SCREEN.SCREEN_HOME;
    	    
        // setContentView replaces all views, so the button fields are looked up and given
        // listeners again on every call; the click listener compares views by identity against
        // these fields.
        setContentView(R.layout.screen_home);

        m_pButtonCapture 		= (ImageView)findViewById(R.id.btn_choose_camera);
        m_pButtonOpenGallery    = (ImageView)findViewById(R.id.btn_choose_gallery);
        
        m_pButtonCapture.setOnClickListener(m_pButtonClickListener);
        m_pButtonOpenGallery.setOnClickListener(m_pButtonClickListener);
        
        m_pButtonStarApp 		= (ImageView)findViewById(R.id.f2f_btn_starApp);
        m_pButtonStarApp.setOnClickListener(m_pButtonClickListener);
        
        
    }
    
    void showCaptureScreen(){
    	closeAllChild();
		try
		{
			m_CurrentScreen = FApplication.SCREEN.SCREEN_CAPTURE;
            // The camera runs only if some app resolves the capture intent; otherwise nothing
            // launches and the screen stays marked as capture.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null)
            { 
                File photoFile = null;
                try 
                {
                	// The path is kept before launching because with EXTRA_OUTPUT the camera
                	// returns no path; onActivityResult reads it back.
                	photoFile = createImageFile();
                	m_strCurrentCapturedPath = photoFile.getAbsolutePath();
                }
                catch (IOException ex){ throw ex; }  
                if (photoFile != null)
                {
                                       
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
    
    private File createImageFile() throws IOException 
    {
        // Create an image file name
        Date date 	   	   = new Date();
    	// The yyyyMMdd_HHmmss pattern has one-second resolution, so two captures in the same
    	// second get the same file name.
    	String timeStamp   = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date.getTime());           
        File storageDir    = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
        
        // Only the path is built here; no file is created on disk.
        File imageFile = new File(storageDir + File.separator + timeStamp + ".jpg");
       
        return imageFile;
    }
   
    int m_nLockOpenIntentAnother = 0;
    public void openGallary(int REQUEST_CODE){

    	// A lock value of 1 blocks repeat launches until onResume or onActivityResult clears it.
    	// If no app can pick images, nothing launches and the lock stays set until the next
    	// resume.
    	if(m_nLockOpenIntentAnother == 1) return;
    	m_nLockOpenIntentAnother = 1;
    	Intent intent = new Intent();

        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");


        List<Intent> targetedIntents = new ArrayList<Intent>();

        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfo.isEmpty())
        {
            for (ResolveInfo resolveInfo : resInfo)
            {
                Intent targeted = new Intent(Intent.ACTION_GET_CONTENT);
                targeted.setType("image/*");
                targeted.setPackage(resolveInfo.activityInfo.packageName);
                targetedIntents.add(targeted);
            }  
        }
        
        if (!targetedIntents.isEmpty())
        {
            // The first targeted intent becomes the chooser's base and the rest become initial
            // intents; for example, three apps give one base plus two extras.
            Intent chooserIntent = Intent.createChooser(targetedIntents.remove(0), "Select Images");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[]{})); 
            startActivityForResult(chooserIntent, REQUEST_CODE);
        }
    }
	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) 
	{		
		// A cancelled capture or pick rebuilds the home screen and frees the gallery lock.
		if (resultCode == RESULT_CANCELED) 
		{
			showHomeScreen();
			m_nLockOpenIntentAnother = 0;
			return;
		}
		// Capture results ignore data and use the path saved in showCaptureScreen.
		if(requestCode == REQUEST_IMAGE_CAPTURE)
		{	
			openFaceBaseActivity(m_strCurrentCapturedPath);
		} 
		else if (requestCode == REQUEST_IMAGE_BROWSER) 
		{
			m_nLockOpenIntentAnother = 0;
			Uri selectedImageUri = data == null ? null : data.getData();
			String strPath = getPathImage(selectedImageUri);
			// Null paths and paths starting with http are skipped, which leaves the home screen as
			// it is.
			if(strPath != null && strPath.indexOf("http") != 0)
			{	
				m_strCurrentCapturedPath = strPath;
				openFaceBaseActivity(m_strCurrentCapturedPath);
			}
		} 
	}

    void openFaceBaseActivity(String strPath){
    	try
		{
    		// The screen is set to home first, so the onResume that runs on return does not
    		// relaunch the camera.
    		m_CurrentScreen = FApplication.SCREEN.SCREEN_HOME;
    		Intent intentFaceBase = new Intent(this, FaceBaseActivity.class);
    		intentFaceBase.putExtra("FACE_BASE_STORE_PATH", strPath);
    		startActivity(intentFaceBase);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
    }
      
    void Finish()
    { 
    	closeAllChild();
    	// The application's threads are stopped before the process kills itself.
    	m_pGlobalApplication.stopAllThread();
    	int nMyID = android.os.Process.myPid();
    	android.os.Process.killProcess(nMyID);
    	finish(); 	 
    }
        
    //=============================================================================================   
    boolean getButtonPress()
    {
    	// The first press is accepted and timed; later ones pass only if more than 500 ms have
    	// gone by. For example, presses at 1000, 1300 and 1600 ms give true, false, true, because
    	// a rejected press leaves the stamp at 1000.
    	boolean bPressed = true;
    	if(m_nLastButtonPress == 0)
    	{
    		m_nLastButtonPress = System.currentTimeMillis();    		
    	}
    	else
    	{	
    		long diff = (System.currentTimeMillis() - m_nLastButtonPress);
        	if(diff > 500)
            {
        		m_nLastButtonPress = System.currentTimeMillis();
        	}
            else
            {	
            	bPressed = false;
            	LogDebug("Press Button diff: " + diff);
            }        		
    	}
    	return bPressed;
    }   
    
    //=============================================================================================   
    void LogError(Exception e)
	{
		
	}
    //=============================================================================================   
	void LogError(String strMessage)
	{
		
	}

	//=============================================================================================   
	void LogDebug(String strMessage)
	{
		
	}
	void onBackPress()
	{  	 		
		// Goes home only when the debounce accepts the press.
		if(getButtonPress())
    	{
		    showHomeScreen();
    	}
	}

    /**
     * One listener serves all three home buttons, told apart by reference to the fields set in
     * showHomeScreen.
     */
    final View.OnClickListener m_pButtonClickListener = new View.OnClickListener()
    {        
        public void onClick(View v) 
        {
        	if(v == m_pButtonCapture){
        		showCaptureScreen();
        	}else if(v == m_pButtonOpenGallery){
        		openGallary(REQUEST_IMAGE_BROWSER);
        	}else if(v == m_pButtonStarApp){
        		OpenGooglePlay();
        	}
        }
    };    
}
