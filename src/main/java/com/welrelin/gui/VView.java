/*
 * Base for full-screen dialog screens: the constructor inflates a layout, wraps it in a
 * translucent full-screen Dialog, and reads device size, density and the shared event thread from
 * the application object. Touch, double-tap, back, key and button events from the dialog are
 * passed to abstract hooks that each subclass implements, with button clicks and the menu key
 * gated by the interface's getButtonPress. Background work starts through startEvent, and its
 * messages return through a Handler into handleEventMessage. Subclasses fill two view lists, then
 * call resizePortrait or resizeLandscape to scale sizes, margins and text from the 480x800
 * reference to the device, after which customResize runs.
 */
package com.welrelin.gui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welrelin.thread.DfcThreadProcessEvent;
import com.welrelin.utilities.DfcGlobalFunctions;

import java.util.ArrayList;
import java.util.List;

public abstract class VView {
	/**
	 * Reference screen size the layouts are designed for; it is passed as the base to every
	 * horizontal and vertical conversion in the resize methods.
	 */
	static public final int STD_WIDTH = 480, STD_HEIGHT = 800;
	
	public static final int CANCEL_PROCESS = 1984;
	Runtime rt = Runtime.getRuntime();
	//Instantiation
	DialogEX m_pDialog = null;
	View m_pView = null;
	LayoutInflater m_pLayoutInflate = null;
	ViewGroup m_pLayoutParent;
	Activity m_pParentActivity = null;
	VView m_pParentView = null;
	//
	VAlert m_pAlert = null;
	VProgress m_pProgress = null;
	//Variable
	protected Rect m_RectImage;
	String m_strViewTag = "VView";
	MyInterface m_myInterface = null;
	//Common button
	static public final int BUTTON_BACK 	= -1000,
									CANCEL_VIEW 	= -1001,
									BUTTON_CAPTURE  = -1002, 
									BUTTON_BROWSE	= -1003;
	public static final int TOUCH_TIMEOUT = 200;

	/**
	 * Starts as BUTTON_BACK until something sets another code.
	 */
	int m_nDismissCode = BUTTON_BACK;
	GestureDetector m_pGestureDetector = null;
	
	//Handle event message
	final Handler m_pHandlerEventMessage = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handleEventMessage(msg);
		}
	};
	
	public abstract void handleEventMessage(Message msg);
	
	abstract void childDismiss(VView pView, int nDismissCode);
	public abstract void closeAllChild();
	public abstract void onBackPress();
	
	public abstract void buttonClickListener(View v);
	public abstract boolean onTouch(DialogEX pView, MotionEvent event);
	public abstract boolean onDoubleTouch(MotionEvent pMotionEvent);
	public abstract void alertDismiss(VAlert.ALERT alertIndex, int dismissCode, Object obj);
	
	
	public abstract void customResize();
	public abstract void show();
	public abstract int dismiss(int resultCode);
	
	public abstract boolean updateDataFromChild();
	public abstract void reloadData();
	public abstract boolean onKeyDownMenuAction();
	
	//Button react 
	View.OnClickListener m_pButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(getButtonPress() && !m_bBusy) {
				// Set before the hook and cleared after it, so a click that arrives while
				// buttonClickListener is still running is dropped.
				m_bBusy = true;
				buttonClickListener(v);
				m_bBusy = false;
			}
		}
	};
	
	//Variable
	boolean m_bBusy;
	FApplication m_pGlobalApplication;
	DfcThreadProcessEvent m_pDfcThreadProcessEvent;
	protected List<View> m_arrViewResizeFollowRatio;
	protected List<View> m_arrViewResizeKeepRatio;
	int m_nDeviceWidth, m_nDeviceHeight;
	float m_fDeviceDensity;
	
	/**
	 * nResourceLayoutID is inflated with a null parent, so the root's layout params come from the
	 * dialog when the view is attached, not from a parent here.
	 */
	public VView(Activity pApplicationContext, int nResourceLayoutID, VView pParentView, MyInterface myInterface) {
		m_myInterface = myInterface;
		m_pParentActivity = pApplicationContext;
		m_pParentView = pParentView;
		
		// Translucent, title-less, full-screen theme so the inflated layout covers the whole
		// screen.
		m_pDialog = new DialogEX(pApplicationContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		m_pLayoutInflate = pApplicationContext.getLayoutInflater();
		m_pView = m_pLayoutInflate.inflate(nResourceLayoutID, null);
		m_bBusy = false;
		
		// The detector only reports double taps back to the view; DialogEX feeds it every touch
		// event.
		m_pGestureDetector = new GestureDetector(pApplicationContext, new GestureListener());
		
		m_pGlobalApplication = (FApplication) pApplicationContext.getApplication();
		m_pDfcThreadProcessEvent = m_pGlobalApplication.m_pDfcThreadProcessEvent;
		
		m_arrViewResizeFollowRatio = new ArrayList<View>();
		m_arrViewResizeKeepRatio = new ArrayList<View>();
		
		m_bBusy = false;
		
		// These keys are read once here; the resize methods use these stored values, so a later
		// change in the application values is not seen by this instance.
		m_nDeviceWidth = m_pGlobalApplication.getInt("DeviceWidth");
		m_nDeviceHeight = m_pGlobalApplication.getInt("DeviceHeight");
		m_fDeviceDensity = m_pGlobalApplication.getFloat("DeviceDensity");
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false from onDown leaves single touches unconsumed by the detector, so
			// they fall through to the subclass onTouch.
			return false;
		}
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// If the subclass returns true here, the detector reports the event as handled and
			// DialogEX stops before calling onTouch.
			return onDoubleTouch(e);
		}
	}
	
	class DialogEX extends Dialog {
		public DialogEX(Context context, int theme) {
			super(context, theme);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Gesture detection runs first; only events it does not consume reach VView.onTouch.
			if(m_pGestureDetector.onTouchEvent(event)) {
				return true;
			}
			return VView.this.onTouch(this, event);
		}
		
		@Override
		public void onBackPressed() {
			VView.this.onBackPress();
		}
		
		/**
		 * Gives subclasses a path to the plain Dialog touch handling that the override above
		 * bypasses.
		 */
		public boolean onTouchEventEx(MotionEvent pEvent) {
			return super.onTouchEvent(pEvent);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean bResult = true;
			
			if(keyCode == KeyEvent.KEYCODE_MENU) {
				// While button presses are not allowed, the menu key gets the default Dialog
				// handling instead of the subclass action.
				if(!getButtonPress())
					return super.onKeyDown(keyCode, event);

				return onKeyDownMenuAction();
			} else if(keyCode == KeyEvent.KEYCODE_CAMERA || keyCode == KeyEvent.KEYCODE_FOCUS || keyCode == KeyEvent.KEYCODE_SEARCH) {
				// Swallow hardware camera, focus and search keys
				bResult = true;
			} else {
				bResult = super.onKeyDown(keyCode, event);
			}
			
			return bResult;
		}
	}
	
	void LogError(Exception e) {
		
	}
	
	void LogError(Exception e, String function) {
		
	}
	
	void LogError(String strLog) {
		
	}
	
	void cancelCurrentJob(boolean bClearSendMessage) {
		m_pDfcThreadProcessEvent.cancelCurrentJob(bClearSendMessage);
	}
	
	/**
	 * The subclass cancel runs before the dialog is cancelled, so its cleanup still sees an open
	 * dialog.
	 */
	void onCancel() {
		cancel();
		m_pDialog.cancel();
	}
	
	abstract void cancel();
	
	boolean getButtonPress() {
		return m_myInterface.getButtonPress();
	}
	
	void showProgress(String strMessage, boolean bCancelable) {
		m_myInterface.showProgress(strMessage, bCancelable);
	}
	
	void changeProgressMessage(String strMessage) {
		m_myInterface.changeProgressMessage(strMessage);
	}
	
	void hideProgress() {
		m_myInterface.hideProgress();
	}
	
	/**
	 * The dialog is cancelled first, then the subclass dismiss gets the code to act on.
	 */
	public void onDismiss(int nDismissCode) {
		m_pDialog.cancel();
		dismiss(nDismissCode);
	}
	
	protected void showAlert(VAlert.ALERT alertIndex, Object obj) {
		// A new VAlert is built for each call and replaces any earlier one in m_pAlert; its answer
		// comes back through alertDismiss.
		m_pAlert = new VAlert(m_pParentActivity, R.layout.alert, this, m_myInterface);
		m_pAlert.show(alertIndex, obj);
	}
	
	public void logError() {
		
	}
	
	public void logDebug() {
		
	}
	
	protected void startEvent(FApplication.EVENT_INDEX eventIndex, Object obj) {
		// Passes this view and its Handler so the event thread can post results back to
		// handleEventMessage.
		m_pDfcThreadProcessEvent.StartEvent(eventIndex, m_pHandlerEventMessage, this, obj);
	}
	
	/**
	 * Scales the current layout params in place, so calling it twice on the same views scales them
	 * twice.
	 */
	protected void resizePortrait() {
		try {
			for(View pView : m_arrViewResizeFollowRatio) {				
				if(null == pView) {
					continue;
				}
				
				try {
					// A view whose params are not MarginLayoutParams, or are null, throws here;
					// the inner catch skips just that view and the loop goes on.
					ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) pView.getLayoutParams());
							
					int topMargin = params.topMargin;
					int leftMargin = params.leftMargin;
					int rightMargin = params.rightMargin;
					int bottomMargin = params.bottomMargin;
					
					int view_width = params.width;
					int view_heigth = params.height;				
				
					// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and
					// zero stay as they are.
					if(view_width > 0) {
						params.width = DfcGlobalFunctions.convertHorizontal(view_width, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}
					
					if(view_heigth > 0) {
						params.height = DfcGlobalFunctions.convertVertical(view_heigth, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
							
					// Vertical values use the device height and horizontal values the device
					// width, so follow-ratio views can stretch unevenly on a screen with a
					// different aspect than 480x800.
					if(topMargin > 0) { //top margin
						params.topMargin = DfcGlobalFunctions.convertVertical(topMargin, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
							
					if(bottomMargin > 0) { //bottom margin
						params.bottomMargin = DfcGlobalFunctions.convertVertical(bottomMargin, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
							
					if(leftMargin > 0) { //left margin
						params.leftMargin = DfcGlobalFunctions.convertHorizontal(leftMargin, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}
							
					if(rightMargin > 0) { //right margin
						params.rightMargin = DfcGlobalFunctions.convertHorizontal(rightMargin, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}
					
					pView.setLayoutParams(params);				
					
					if(TextView.class.isInstance(pView)) {
						// getTextSize returns pixels; dividing by density gives a
						// density-independent value before scaling, and each int cast truncates,
						// e.g. 25 px at density 1.5 becomes 16, not 16.67.
						int textSize = (int) ((TextView)pView).getTextSize();
						textSize = (int) (textSize / m_fDeviceDensity);
						textSize = DfcGlobalFunctions.convertHorizontal(textSize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
						((TextView)pView).setTextSize(textSize);
					}
				}catch (Exception e) {
					LogError(e, "ResizeFollowRatio");
				}
			}
			
			for(View pView : m_arrViewResizeKeepRatio) {
				if(null == pView) {
					continue;
				}
				
				try {
					// Keep-ratio views scale only their left and top margins; right and bottom
					// margins stay unchanged.
					ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) pView.getLayoutParams());
							
					int topMargin = params.topMargin;
					int leftMargin = params.leftMargin;
					int rightMargin = params.rightMargin;
					int bottomMargin = params.bottomMargin;
					
					int view_width = params.width;
					int view_heigth = params.height;				
							
					if(leftMargin > 0) { //left margin
						params.leftMargin = DfcGlobalFunctions.convertHorizontal(leftMargin, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}					
							
					if(topMargin > 0) { //top margin
						params.topMargin = DfcGlobalFunctions.convertVertical(topMargin, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
					
					// Width is scaled horizontally and height is derived from the original ratio,
					// e.g. 200x100 has ratio 2.0, so if the width becomes 300 the height is set to
					// 150; if either size is not positive, neither is changed.
					if(view_width > 0 && view_heigth > 0) { //width x height
						float fRatio = (view_width * (1.0f)) / view_heigth;
						params.width = DfcGlobalFunctions.convertHorizontal(view_width, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
						params.height = (int) ((params.width * (1.0f)) / fRatio);
					}
					
					pView.setLayoutParams(params); //set layout params			
					
					if(TextView.class.isInstance(pView)) {
						int textSize = (int) ((TextView)pView).getTextSize();
						textSize = (int) (textSize / m_fDeviceDensity);
						textSize = DfcGlobalFunctions.convertHorizontal(textSize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
						((TextView)pView).setTextSize(textSize);
					}
				}catch (Exception e) {
					LogError(e, "ResizeKeepRatio");
				}
			}
		}catch (Exception e) {
			LogError(e, "resize");
		}
		
		// Runs after both lists are done, even when the outer catch has caught an exception, so
		// subclasses can adjust views the lists do not cover.
		customResize();
	}
	
	/**
	 * Applies the same steps as resizePortrait, with the same device width and height and the same
	 * 480x800 base.
	 */
	protected void resizeLandscape() {
		try {
			for(View pView : m_arrViewResizeFollowRatio) {				
				if(null == pView) {
					continue;
				}
				
				try {
					ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) pView.getLayoutParams());
							
					int topMargin = params.topMargin;
					int leftMargin = params.leftMargin;
					int rightMargin = params.rightMargin;
					int bottomMargin = params.bottomMargin;
					
					int view_width = params.width;
					int view_heigth = params.height;				
				
					if(view_width > 0) {
						params.width = DfcGlobalFunctions.convertHorizontal(view_width, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}
					
					if(view_heigth > 0) {
						params.height = DfcGlobalFunctions.convertVertical(view_heigth, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
							
					if(topMargin > 0) { //top margin
						params.topMargin = DfcGlobalFunctions.convertVertical(topMargin, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
							
					if(bottomMargin > 0) { //bottom margin
						params.bottomMargin = DfcGlobalFunctions.convertVertical(bottomMargin, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
							
					if(leftMargin > 0) { //left margin
						params.leftMargin = DfcGlobalFunctions.convertHorizontal(leftMargin, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}
							
					if(rightMargin > 0) { //right margin
						params.rightMargin = DfcGlobalFunctions.convertHorizontal(rightMargin, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}
					
					pView.setLayoutParams(params);				
					
					if(TextView.class.isInstance(pView)) {
						int textSize = (int) ((TextView)pView).getTextSize();
						textSize = (int) (textSize / m_fDeviceDensity);
						textSize = DfcGlobalFunctions.convertHorizontal(textSize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
						((TextView)pView).setTextSize(textSize);
					}
				}catch (Exception e) {
					LogError(e, "ResizeFollowRatio");
				}
			}			
			
			for(View pView : m_arrViewResizeKeepRatio) {
				if(null == pView) {
					continue;
				}
				
				try {
					ViewGroup.MarginLayoutParams params = ((ViewGroup.MarginLayoutParams) pView.getLayoutParams());
							
					int topMargin = params.topMargin;
					int leftMargin = params.leftMargin;
					int rightMargin = params.rightMargin;
					int bottomMargin = params.bottomMargin;
					
					int view_width = params.width;
					int view_heigth = params.height;				
							
					if(leftMargin > 0) { //left margin
						params.leftMargin = DfcGlobalFunctions.convertHorizontal(leftMargin, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
					}					
							
					if(topMargin > 0) { //top margin
						params.topMargin = DfcGlobalFunctions.convertVertical(topMargin, m_fDeviceDensity, m_nDeviceHeight, STD_HEIGHT);
					}
					
					// The height again follows the scaled width through the stored ratio, so the
					// view keeps its shape whatever the device height is.
					if(view_width > 0 && view_heigth > 0) { //width x height
						float fRatio = (view_width * (1.0f)) / view_heigth;
						params.width = DfcGlobalFunctions.convertHorizontal(view_width, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
						params.height = (int) ((params.width * (1.0f)) / fRatio);
					}
					
					pView.setLayoutParams(params); //set layout params			
					
					if(TextView.class.isInstance(pView)) {
						int textSize = (int) ((TextView)pView).getTextSize();
						textSize = (int) (textSize / m_fDeviceDensity);
						textSize = DfcGlobalFunctions.convertHorizontal(textSize, m_fDeviceDensity, m_nDeviceWidth, STD_WIDTH);
						((TextView)pView).setTextSize(textSize);
					}
				}catch (Exception e) {
					LogError(e, "ResizeKeepRatio");
				}
			}
		}catch (Exception e) {
			LogError(e, "resize");
		}
		
		// Runs last here too, after every listed view has been rescaled or skipped.
		customResize();
	}
}
