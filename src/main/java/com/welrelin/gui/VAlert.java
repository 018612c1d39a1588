/*
 * Shows a modal alert with a dimmed full-screen overlay behind it and reports the user's choice
 * back to whoever owns it. show(ALERT, Object) picks the message text and button set for one alert
 * kind, stores the kind and payload, wires the four buttons to the shared click listener, and
 * opens the overlay and then the alert dialog. A button click becomes a dismiss code (BUTTON_LEFT
 * or BUTTON_RIGHT). dismiss closes the overlay and passes the alert kind, code and payload to the
 * parent view, or to the interface when there is no parent.
 */
package com.welrelin.gui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class VAlert extends VView {

	/**
	 * Alert kinds handled by show. ALERT_NOT_SHOW is the value before any show call.
	 * ALERT_NOT_SHOW and ALERT_INVALID_CREDENTIALS have no case in show, so they open the dialog
	 * with the sections left in their current visibility.
	 */
	enum ALERT {
		ALERT_NOT_SHOW, ALERT_CONNECTION_REQUIRED, ALERT_INVALID_CREDENTIALS, ALERT_TIMEOUT, ALERT_CONNECTION_INTERRUPT, ALERT_GENERAL_ERROR, ALERT_EXIT_CONFIRM, ALERT_CANCEL_CONFIRM, ALERT_SERVER_RETURN_ERROR, ALERT_COMMON, ALERT_SWAP_FAILED, ALERT_SELECT_BASE_IMAGE
	};

	Spinner m_pSpinnerMethod, m_pSpinnerLevel;
	/**
	 * Dismiss codes reported to the receiver. Clicks in this class only ever assign BUTTON_LEFT or
	 * BUTTON_RIGHT; the two middle codes are not set here.
	 */
	public final static int BUTTON_LEFT = 0, BUTTON_MIDDLE_LEFT = 1, BUTTON_MIDDLE_RIGHT = 2, BUTTON_RIGHT = 3;
	/**
	 * Kind of the alert currently shown. It is passed back unchanged in dismiss so the receiver
	 * can tell which question was answered.
	 */
	ALERT m_CurrentAlert = ALERT.ALERT_NOT_SHOW;
	/**
	 * Payload given to show. Some kinds use it to build their text, and it is returned to the
	 * receiver on dismiss.
	 */
	Object m_pObject = null;
	MyInterface m_myInterface;
	/**
	 * Full-screen translucent dialog shown behind the alert to dim the screen; dismiss closes it.
	 */
	Dialog m_pDialogTransparent;
	View m_pViewTransparent;
	LinearLayout m_pLayoutMessage, m_pLayoutCheckbox, m_pLayoutSettings, m_pLayoutButton,
	m_pLayoutButtonSmall, m_pLayoutButtonLarge;
	TextView m_pLabelTitle, m_pLabelMessage, m_pLabelVersion;
	CheckBox m_pCheckDonot;
	Button m_pButtonLeftSmall, m_pButtonRightSmall, m_pButtonLeftLarge, m_pButtonRightLarge;
	/**
	 * Set on the first click and not reset in this class, so each instance turns at most one click
	 * into a dismiss.
	 */
	boolean m_bButtonPress;

	public VAlert(Activity pApplicationContext, int nResourceLayoutID, VView pParentView, MyInterface myInterface) {
		super(pApplicationContext, nResourceLayoutID, pParentView, myInterface);
		m_myInterface = myInterface;
		// Stays BUTTON_BACK, outside the 0..3 button codes, until a button is pressed or dismiss is
		// called.
		m_nDismissCode = BUTTON_BACK;
		m_strViewTag = "VAlert";
		// Builds the overlay: a translucent, title-less full-screen dialog whose content is the
		// transparent layout painted with the semi-transparent black color.
		m_pDialogTransparent = new DialogEX(m_pParentActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		m_pViewTransparent = m_pParentActivity.getLayoutInflater().inflate(R.layout.transparent, null);
		m_pViewTransparent.setBackgroundColor(m_pParentActivity.getResources().getColor(R.color.black_trans));
		m_pDialogTransparent.setContentView(m_pViewTransparent);

		// Fade animation for the overlay window, set on the window's attribute object.
		LayoutParams params = m_pDialogTransparent.getWindow().getAttributes();
		params.windowAnimations = R.style.FadeAnimation;
		m_pDialog.setContentView(m_pView);

		// Looks up every section, label and button. If a lookup or cast throws, the exception is
		// caught, and the fields assigned after it stay null.
		try {
			m_pLayoutMessage = (LinearLayout) m_pView.findViewById(R.id.LayoutMessage);
			m_pLayoutCheckbox = (LinearLayout) m_pView.findViewById(R.id.LayoutCheckbox);
			m_pLayoutSettings = (LinearLayout) m_pView.findViewById(R.id.LayoutSettings);
			m_pLayoutButton = (LinearLayout) m_pView.findViewById(R.id.LayoutButton);
			m_pLayoutButtonSmall = (LinearLayout) m_pView.findViewById(R.id.LayoutButtonSmall);
			m_pLayoutButtonLarge = (LinearLayout) m_pView.findViewById(R.id.LayoutButtonLarge);

			m_pLabelTitle = (TextView) m_pView.findViewById(R.id.LabelTitle);
			m_pLabelMessage = (TextView) m_pView.findViewById(R.id.LabelMessage);
			m_pLabelVersion = (TextView) m_pView.findViewById(R.id.LabelVersion);
			m_pCheckDonot = (CheckBox) m_pView.findViewById(R.id.CheckDonot);
			m_pButtonLeftSmall = (Button) m_pView.findViewById(R.id.ButtonSmallLeft);
			m_pButtonRightSmall = (Button) m_pView.findViewById(R.id.ButtonSmallRight);
			m_pButtonLeftLarge = (Button) m_pView.findViewById(R.id.ButtonLargeLeft);
			m_pButtonRightLarge = (Button) m_pView.findViewById(R.id.ButtonLargeRight);

			// Every optional section starts hidden; show later makes visible only the ones the
			// chosen alert kind needs.
			m_pLayoutCheckbox.setVisibility(View.GONE);
			m_pLayoutMessage.setVisibility(View.GONE);
			m_pLayoutButtonSmall.setVisibility(View.GONE);
			m_pLayoutButtonLarge.setVisibility(View.GONE);
			m_bButtonPress = false;
		}
		catch (Exception e) {
		}
	}

	@Override
	public void show()
	{
		// Alerts must be opened with show(ALERT, Object) so that a kind is always set; the
		// no-argument form throws.
		throw new UnsupportedOperationException();
	}

	/**
	 * obj is stored as the payload, and its type must suit the kind. It must be an Integer for
	 * ALERT_SERVER_RETURN_ERROR and a String for ALERT_COMMON. For ALERT_GENERAL_ERROR its string
	 * form is shown as the error code. For other kinds it is only handed back on dismiss.
	 */
	public void show(ALERT alertIndex, Object obj)
	{
		m_pObject = obj;
		m_CurrentAlert = alertIndex;
		
		switch (alertIndex) {
		// Large button pair: settings on the left and exit on the right. These map to BUTTON_LEFT
		// and BUTTON_RIGHT just like the small pair.
		case ALERT_CONNECTION_REQUIRED:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonLarge.setVisibility(View.VISIBLE);
			m_pButtonLeftLarge.setVisibility(View.VISIBLE);
			m_pButtonRightLarge.setVisibility(View.VISIBLE);
			m_pButtonLeftLarge.setBackgroundResource(R.drawable.btn_settings);
			m_pButtonRightLarge.setBackgroundResource(R.drawable.btn_exit);
			m_pLabelMessage.setText("No internet connection has been found. Please connect to a network and try again");
			break;

		// Single OK button. The right small button is hidden, so the only code a click can produce
		// is BUTTON_LEFT.
		case ALERT_TIMEOUT:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonRightSmall.setVisibility(View.GONE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_ok);
			m_pLabelMessage.setText("The server is busy and has timed out. Please try again later.");
			break;

		// Yes/no question: the left small button is yes (BUTTON_LEFT) and the right one is no
		// (BUTTON_RIGHT).
		case ALERT_CONNECTION_INTERRUPT:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_yes);
			m_pButtonRightSmall.setBackgroundResource(R.drawable.btn_no);
			m_pLabelMessage.setText("There was an internet interruption. Would you like to retry?");
			break;
			
		case ALERT_SELECT_BASE_IMAGE:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonRightSmall.setVisibility(View.GONE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_ok);
			m_pLabelMessage.setText("Please choose a base image.");
			break;
			
		case ALERT_SWAP_FAILED:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonRightSmall.setVisibility(View.GONE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_ok);
			m_pLabelMessage.setText("Can not detect any faces on the photo. Please choose a photo with well lit frontal face.");
			break;

		case ALERT_GENERAL_ERROR:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonRightSmall.setVisibility(View.GONE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_ok);
			// With a payload of 42 the text reads "Unknown Error (ErrorCode: 42)"; with null it
			// reads "Unknown Error" only.
			if (obj != null)
				m_pLabelMessage.setText("Unknown Error (ErrorCode: " + obj + ")");
			else
				m_pLabelMessage.setText("Unknown Error");

			break;

		case ALERT_EXIT_CONFIRM:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_yes);
			m_pButtonRightSmall.setBackgroundResource(R.drawable.btn_no);
			m_pLabelMessage.setText("Are you sure you want to exit?");
			break;

		case ALERT_CANCEL_CONFIRM:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_yes);
			m_pButtonRightSmall.setBackgroundResource(R.drawable.btn_no);
			
			m_pLabelMessage.setText("...");
			break;

		case ALERT_SERVER_RETURN_ERROR:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonRightSmall.setVisibility(View.GONE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_ok);
			// The cast requires an Integer payload; a null payload is printed as "null".
			m_pLabelMessage.setText("The server returned error code: " + (Integer) m_pObject);
			break;

		case ALERT_COMMON:
			m_pLayoutMessage.setVisibility(View.VISIBLE);
			m_pLayoutButtonSmall.setVisibility(View.VISIBLE);
			m_pButtonLeftSmall.setVisibility(View.VISIBLE);
			m_pButtonRightSmall.setVisibility(View.GONE);
			m_pButtonLeftSmall.setBackgroundResource(R.drawable.btn_ok);
			// The payload is the message text itself and must be a String.
			m_pLabelMessage.setText((String) m_pObject);
			break;

		default:
			break;
		}

		// Listeners are attached to all four buttons on every show, hidden ones included.
		m_pButtonLeftSmall.setOnClickListener(m_pButtonClickListener);
		m_pButtonLeftLarge.setOnClickListener(m_pButtonClickListener);
		m_pButtonRightSmall.setOnClickListener(m_pButtonClickListener);
		m_pButtonRightLarge.setOnClickListener(m_pButtonClickListener);

		// The overlay is shown before the alert so the alert window sits above it. The alert
		// window gets its own animation style.
		m_pDialogTransparent.show();
		LayoutParams params = m_pDialog.getWindow().getAttributes();
		params.windowAnimations = R.style.AlertAnimation;
		m_pDialog.show();
	}

	void AlertDismiss(int nDismissCode)
	{

	}

	@Override
	void childDismiss(VView pChild, int nDismissCode)
	{
	}

	@Override
	public void alertDismiss(ALERT currentAlert, int nDismissCode, Object obj)
	{

	}

	@Override
	public void buttonClickListener(View v)
	{
		// Guards against double taps: after the first click, further clicks are ignored.
		if (!m_bButtonPress) {
			m_bButtonPress = true;
			if (v == m_pButtonLeftSmall || v == m_pButtonLeftLarge) {
				m_nDismissCode = BUTTON_LEFT;
			}
			else if (v == m_pButtonRightSmall || v == m_pButtonRightLarge) {
				m_nDismissCode = BUTTON_RIGHT;
			}

			// A view that matches no button leaves the previous code, initially BUTTON_BACK.
			onDismiss(m_nDismissCode);
		}
	}

	@Override
	public void customResize()
	{
	}

	@Override
	public void handleEventMessage(Message msg)
	{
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
	public boolean onKeyDownMenuAction()
	{
		return false;
	}
	@Override
	public boolean onDoubleTouch(MotionEvent event)
	{
		// Double touches are reported as consumed.
		return true;
	}
	
	@Override
	public boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		// Touches are passed to the dialog's own extended handler.
		return pFather.onTouchEventEx(event);
	}


	@Override
	public int dismiss(int nDismissCode)
	{
		if (m_pDialogTransparent != null)
			m_pDialogTransparent.cancel();
		
		m_nDismissCode = nDismissCode;
		// The parent view takes priority, and the interface is used only when there is no parent.
		// Any exception from the receiver is logged rather than propagated.
		try {
			if (m_pParentView != null)
				m_pParentView.alertDismiss(m_CurrentAlert, m_nDismissCode, m_pObject);
			else
				m_myInterface.alertDismiss(m_CurrentAlert, m_nDismissCode, m_pObject);
		}
		catch (Exception e) {
			LogError(e);
		}
		return 0;
	}

	@Override
	public void cancel()
	{
		
	}
}
