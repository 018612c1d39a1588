/*
 * Shows one image in a fullscreen dialog, either decoded from a file path to fit the screen width
 * or from a bitmap already in memory. Each show overload sets the dialog content, finds the
 * CustomImageView and sets the image before showing the dialog. dismiss cancels the dialog and
 * reports the code to the parent view. Among event messages, only DOWNLOADED_FULL_IMAGE gets a
 * response.
 */
package com.welrelin.gui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.welrelin.utilities.DfcGlobalFunctions;

public class FSImageViewer extends VView
{
  /**
   * Set by show(String, String); only the full path is decoded there.
   */
  String   							m_strFullImagePath;
  String							m_strThumbImagePath;
  /**
   * Bitmap last shown, still held after show returns.
   */
  Bitmap                			m_pBitmapView = null;

  // Remember some things for zooming
  float oldDist = 1f;
  Matrix matrix = new Matrix();
  Matrix saveMatrix = new Matrix();

  PointF start = new PointF();
  PointF mid = new PointF();
  boolean flag = false;

  CustomImageView              		m_pImageViewer = null;
  int                        		m_nCountReceiveNull = -1;

  public FSImageViewer(Activity pApplicationContext, int nResourceLayoutID, VView pParentView)
  {
    // No interface is passed to VView.
    super(pApplicationContext, nResourceLayoutID, pParentView, null);
  }

  /**
   * Cancels the dialog first, then hands the same code to the parent's childDismiss; with no
   * parent the dialog just closes. Always returns 0.
   */
  public int dismiss(int nDismissCode)
  {
    m_pDialog.cancel();

    if (m_pParentView != null)
      m_pParentView.childDismiss(this, nDismissCode);

    return 0;
  }

@Override
public boolean onKeyDownMenuAction() 
{
	return false;
}

  public boolean onTouch(DialogEX pFather, MotionEvent event)
  {
	  // Touch events are not consumed here.
	  return false;
  }

  public boolean onDoubleTouch(MotionEvent event)
  {
    return true;
  }
  
  public void show() 
  {
	  
  }

  public boolean updateDataFromChild()
  {
    return false;
  }

  public void onBackPress()
  {
    // Back press is logged at error level, then closes through dismiss with BUTTON_BACK.
    Log.e("FSImageViewer", "onBackPress");
    dismiss(BUTTON_BACK);
  }

  public void reloadData()
  {

  }

  public void handleEventMessage(Message msg)
  {
    FApplication.EVENT_INDEX eventIndex = (FApplication.EVENT_INDEX) msg.obj;
    int nResult = msg.arg1;

    switch (eventIndex) 
    {
      // An arg1 of 0 does nothing; any other value calls downloadImage.
      case DOWNLOADED_FULL_IMAGE:
        if (nResult != 0)	
        	downloadImage();

        break;

      default:
        // Events other than DOWNLOADED_FULL_IMAGE only print to standard output.
        System.out.println("Unhandled message!");
        break;
    }
  }

  public void buttonClickListener(View v) 
  {

  }

  public void closeAllChild()
  {

  }

  public void alertDismiss(VAlert.ALERT currentAlert, int nDismissCode, final Object obj)
  {

  }

  void childDismiss(VView pChild, int nDismissCode)
  {

  }

  void cancel()
  {

  }

  public void show(String strFullImage, String strThumbImage)
  {
	  m_strFullImagePath = strFullImage;
	  m_strThumbImagePath = strThumbImage;
	  m_pDialog.setContentView(m_pView);
	  
	  // Show screen
	  final int deviceWidth =  m_pGlobalApplication.getInt("DeviceWidth");
	  // Decode width is the device width capped at 480, e.g. 720 gives 480 and 320 gives 320.
	  final int imageWidth =  Math.min(480, deviceWidth);

	  m_pImageViewer = (CustomImageView) m_pView.findViewById(R.id.ImageViewer);  

	  m_pBitmapView = DfcGlobalFunctions.decodeImage(m_strFullImagePath, imageWidth);

	  // A failed decode shows the f2f_no_image placeholder as background, and the dialog still
	  // opens.
	  if (m_pBitmapView == null)
	  {
	  	m_pImageViewer.setBackgroundResource(R.drawable.f2f_no_image);
	  }
	  else
	  {
	  	m_pImageViewer.setImageBitmap(m_pBitmapView);
	  }
	  
	  m_pDialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
	  
	  m_pDialog.show();
  }
  
  void downloadImage()
  {
	  
  }

  public void show(Bitmap pImageFace, boolean bFullScopePharse) 
  {
	    // Content and viewer lookup happen before the null check, even when the bitmap is missing.
	    m_pDialog.setContentView(m_pView);

	    m_pImageViewer = (CustomImageView) m_pView.findViewById(R.id.ImageViewer);  
		
		m_pBitmapView = pImageFace;
		
		// Unlike the path overload, a null bitmap closes the viewer at once with the back-press
		// code BUTTON_BACK instead of showing a placeholder.
		if (m_pBitmapView == null)
		{
			dismiss(BUTTON_BACK);
		}
		else
		{
			m_pImageViewer.setImageBitmap(m_pBitmapView);
			m_pDialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
			m_pDialog.show();
		}
  }

  public void customResize()
  {

  }
}
