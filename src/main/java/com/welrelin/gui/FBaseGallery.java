/*
 * Lets the user pick a base image, either from a server gallery shown as a horizontal strip of
 * thumbnails or from a local file or camera capture. Show() opens the dialog and either binds the
 * gallery the FaceBaseActivity already holds or sends a GET_GALLERY_BASE event. The reply arrives
 * in handleEventMessage, which has the activity parse the JSON and then calls LoadGallery. The
 * popup menu writes a new GalleryID and requests again. Picking a thumbnail gives the activity an
 * image id, while setImageBaseLocal gives it a file path; the remaining buttons hand the current
 * captured path to the activity.
 */
package com.welrelin.gui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.welrelin.datastruct.jImage;
import com.welrelin.galary.LazyAdapter;
import com.welrelin.utilities.DfcGlobalFunctions;
import com.devsmart.android.ui.HorizontalListView;

import java.io.IOException;

public class FBaseGallery extends VView 
{
	/**
	 * Width passed to DfcGlobalFunctions.decodeImage when setImageBaseLocal loads a local base
	 * image.
	 */
	final int IMAGE_WIDTH = 384;
	
	/**
	 * Hosting activity, cast once in the constructor, so a host that is not a FaceBaseActivity
	 * makes construction throw ClassCastException; every parse, selection and action result goes
	 * through it.
	 */
	FaceBaseActivity		m_pFaceBaseActivity;
	
	ImageView    			m_pOpenMenuGalleryType;
	ImageView				m_pButtonSellectImageBase;
	ImageView 				m_pButtonCaptureImageBase;	
	/**
	 * Thumbnail strip; it and m_pImageBaseLocal are switched in opposite directions so only one
	 * shows.
	 */
	HorizontalListView 		m_pImageListView;
	ImageView 				m_pImageBaseLocal;
	ImageView				m_pButtonChooseImage;
	ImageView				m_pButtonEffectImage;
	ImageView 				m_pButtonSwapFace; 
	ImageView		 		m_pButtonShare;
	
	View 					m_pViewTransparent; 
	Dialog					m_pDialogTransparent;
	
	Object           		m_pObject = null;
	
	public FBaseGallery(Activity pApplicationContext, int nResourceLayoutID, VView pParentView, MyInterface myInterface) 
	{
		super(pApplicationContext, nResourceLayoutID, pParentView, myInterface);
		
		m_pFaceBaseActivity = (FaceBaseActivity) pApplicationContext;
		// BUTTON_BACK is the code used on back press; the choose and share buttons close with
		// CANCEL_VIEW instead.
		m_nDismissCode = BUTTON_BACK;
		
		// Fullscreen translucent dialog with the black_trans background and fade animation, built
		// next to the main dialog.
		m_pDialogTransparent = new DialogEX(m_pParentActivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		
		m_pViewTransparent = m_pParentActivity.getLayoutInflater().inflate(R.layout.transparent, null);
		m_pViewTransparent.setBackgroundColor(m_pParentActivity.getResources().getColor(R.color.black_trans) );
		
		m_pDialogTransparent.setContentView(m_pViewTransparent);
		
		m_pDialogTransparent.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation;
		
		// The main dialog gets its content here and again in Show().
		m_pDialog.setContentView(m_pView);
		
		m_pOpenMenuGalleryType = (ImageView) m_pView.findViewById(R.id.menu_choose_type);
		m_pOpenMenuGalleryType.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonSellectImageBase = (ImageView) m_pView.findViewById(R.id.img_btn_folder);
		m_pButtonSellectImageBase.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonCaptureImageBase = (ImageView) m_pView.findViewById(R.id.img_btn_camera);
		m_pButtonCaptureImageBase.setOnClickListener(m_pButtonClickListener);
		
		m_pImageListView = (HorizontalListView)m_pView.findViewById(R.id.list_view_images_base);		
		// A thumbnail is chosen through item selection, not a click; every button shares
		// m_pButtonClickListener.
		m_pImageListView.setOnItemSelectedListener(m_pImageListView_OnItemSelectedListener);
		
		m_pImageBaseLocal = (ImageView)m_pView.findViewById(R.id.img_base_local);
		
		m_pButtonChooseImage = (ImageView) m_pView.findViewById(R.id.img_choose_image);
		m_pButtonChooseImage.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonEffectImage = (ImageView) m_pView.findViewById(R.id.img_effect);
		m_pButtonEffectImage.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonSwapFace = (ImageView) m_pView.findViewById(R.id.img_swap);
		m_pButtonSwapFace.setOnClickListener(m_pButtonClickListener);
		
		m_pButtonShare = (ImageView) m_pView.findViewById(R.id.img_share);
		m_pButtonShare.setOnClickListener(m_pButtonClickListener);
	}
	
	//==========================================================================
	// Views handles
	//==========================================================================
	public void buttonClickListener(View v)
	{
		// Dispatches on the identity of the clicked view, one branch per button wired in the
		// constructor.
		if (v == m_pButtonChooseImage) 
		{
			try 
			{
				onDismiss(CANCEL_VIEW);
			} 
			catch (Exception e) 
			{  
				LogError(e);
			}
		}	
		else if (v == m_pButtonEffectImage) 
		{
			// Editing works on the activity's current captured path and is tagged
			// REQUEST_IMAGE_CAPTURE_EDIT.
			m_pFaceBaseActivity.EditImage(m_pFaceBaseActivity.m_strCurrentCapturedPath, FaceBaseActivity.REQUEST_IMAGE_CAPTURE_EDIT);
		}		
		else if (v == m_pButtonSwapFace) 
		{
			try 
			{		
				m_pFaceBaseActivity.OnSwapFace();   
			} 
			catch (Exception e) 
			{  
				LogError(e);
			}	
		}
		else if (v == m_pButtonShare) 
		{
			// Dismissal comes first, then the share screen opens with the same current captured
			// path.
			onDismiss(CANCEL_VIEW);
			m_pFaceBaseActivity.showShareScreen(m_pFaceBaseActivity.m_strCurrentCapturedPath);			
		}
		else if(v == m_pOpenMenuGalleryType) 
		{
			MenuSelectGalleryType(v);
		}
		else if(v == m_pButtonSellectImageBase) 
		{
			// Device gallery pick, tagged REQUEST_IMAGE_BASE_BROWSER.
			m_pFaceBaseActivity.openGallary(FaceBaseActivity.REQUEST_IMAGE_BASE_BROWSER);
		}
		else if(v == m_pButtonCaptureImageBase)
		{
			m_pFaceBaseActivity.showCaptureScreen_TakeImageBase();
		}
	}
	
	public void cancel()
	{
		
	}
	
	public int dismiss(int nDismissCode)
	{
		return 0;
	}
	
	public boolean updateDataFromChild()
	{
		return false;
	}
	
	public boolean onTouch(DialogEX pFather, MotionEvent event)
	{
		// Touch handling goes to the dialog's own onTouchEventEx, and its result is returned
		// unchanged.
		return pFather.onTouchEventEx(event);
	}
	
	public boolean onDoubleTouch(MotionEvent event)
	{
		return true;
	}
	
	public void show() 
	{
		// Show() with a capital S is the call that opens this screen.
		throw new UnsupportedOperationException();
	}
	
	public void onBackPress()
	{
		try 
		{  
			// Exceptions from dismissal are caught and logged instead of reaching the caller.
			onDismiss(BUTTON_BACK);
		} 
		catch(Exception e) 
		{
			LogError(e);
		}
	}
	
	void AlertDismiss(int nDismissCode)
	{

	}

	public void reloadData()
	{

	}

	public void handleEventMessage(Message msg)
	{
		// msg.obj must hold an EVENT_INDEX, or the cast throws ClassCastException.
		FApplication.EVENT_INDEX eventIndex = (FApplication.EVENT_INDEX)msg.obj;
		// Every event except a progress-text update ends the progress display, failures and FREE
		// included.
		if (eventIndex != FApplication.EVENT_INDEX.CHANGE_PROGRESS_MESSAGE)
		{
			hideProgress();	
		}	
		if (eventIndex == FApplication.EVENT_INDEX.FREE) 	
			return;

		// Reply text, read as an error code on failure or as gallery JSON on success.
		String response = msg.getData().getString("Message");
		
		switch (eventIndex) 
		{
			case GET_GALLERY_BASE:
				
				// arg1 is -1 on failure and 0 on success; any other value only hides progress.
				int nResult = msg.arg1;
				if (nResult == -1) 
				{	
					// Known codes get their own alert with no message, e.g. "ERR0004" shows the
					// connection-interrupt alert, whose left button retries in alertDismiss;
					// unknown text becomes the general alert's message.
					if (response.compareToIgnoreCase("ERR0003") == 0) 
					{
						showAlert(VAlert.ALERT.ALERT_TIMEOUT, null); 
					}
					else if(response.compareToIgnoreCase("ERR0004") == 0 ) 
					{
						showAlert(VAlert.ALERT.ALERT_CONNECTION_INTERRUPT, null);
					}
					else if( response.compareToIgnoreCase("ERR9999") == 0 ) 
					{
						showAlert(VAlert.ALERT.ALERT_GENERAL_ERROR, null);
					}
					else 
					{
						showAlert(VAlert.ALERT.ALERT_GENERAL_ERROR, response);
					}
				}
				else if (nResult == 0)
				{
					// Parsing comes first so the activity's gallery holds the new list before
					// LoadGallery binds it.
					m_pFaceBaseActivity.readJSonGallery(response);
					
					LoadGallery();
				}
				break;
			case CHANGE_PROGRESS_MESSAGE:
				// Only changes the text of the open progress display, which is why this event
				// skipped hideProgress above.
				changeProgressMessage(response);
				break;
			case FREE:
			default:
				break;
		}
	}

	public void closeAllChild()
	{

	}

	void childDismiss(VView pChild, int nDismissCode)
	{

	}

	public void Show()
	{
		try 
		{  
			m_pDialog.setContentView(m_pView);	
			// The fade animation is set before show() so it applies to the opening.
			m_pDialog.getWindow().getAttributes().windowAnimations = R.style.FadeAnimation; 
			m_pDialog.show();
			
			// A request is sent only when nothing has been received yet or getImageCount() returns
			// 0, with GalleryID reset to 1 first; otherwise the list already held is bound
			// directly.
			if (m_pFaceBaseActivity.getGalleryReceive() == null || m_pFaceBaseActivity.getGalleryReceive().getImageCount() == 0)
			{
				//Sent request getGallery to server
				m_pGlobalApplication.put("GalleryID", 1);
				showProgress("Downloading...", true);	
				startEvent(FApplication.EVENT_INDEX.GET_GALLERY_BASE, null);		
			}	
			else
			{
				LoadGallery();
			}	
		} 
		catch(Exception e) 
		{
			LogError(e);
		}
	}
	
	public void customResize()
	{

	}
	
	public void alertDismiss(VAlert.ALERT currentAlert, int nDismissCode, Object obj)
	{
		// Yes on the interruption alert asks for the gallery again.
		if (currentAlert == VAlert.ALERT.ALERT_CONNECTION_INTERRUPT && nDismissCode == VAlert.BUTTON_LEFT)
		{
			// Same request as Show(), with GalleryID untouched, so the retry fetches the same
			// gallery.
			showProgress("Downloading...", true);
			startEvent(FApplication.EVENT_INDEX.GET_GALLERY_BASE, null);
		}
	}
	
	@Override
	public boolean onKeyDownMenuAction() 
	{
		return false;
	}
	
	/**
	 * Pops up a menu anchored to the tapped view; the chosen item sets GalleryID and may trigger a
	 * new download.
	 */
	@SuppressLint("NewApi")
	public void MenuSelectGalleryType(View v)
	{
		//Creating the instance of PopupMenu
	    PopupMenu popup = new PopupMenu(m_pGlobalApplication, v);
	    //Inflating the Popup using xml file
	    popup.inflate(R.menu.menu_choose_type);

	    //registering popup with OnMenuItemClickListener
	    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
	    {
	        public boolean onMenuItemClick(MenuItem item) 
	        {
	        	// Set only by a branch that writes GalleryID; while false, no request is sent.
	        	boolean bLoadGallery = false;
	            switch (item.getItemId()) 
	            {
		            // Items mnu_gl_01 to mnu_gl_05 map to galleries 1 to 5.
		            case R.id.mnu_gl_01:
		            	
		            	if(m_pGlobalApplication.getString("GalleryID") != "1") 
		            	{
		            		m_pGlobalApplication.put("GalleryID",1);  
		            		bLoadGallery = true;
		            	}
		            		
		                break;
		                
		            case R.id.mnu_gl_02:
		            	
		            	if(m_pGlobalApplication.getString("GalleryID") != "2") 
		            	{
		            		m_pGlobalApplication.put("GalleryID",2);
		            		bLoadGallery = true;
		            	}
		            		
		                break;
		                
		            case R.id.mnu_gl_03:
		            
		            	if(m_pGlobalApplication.getString("GalleryID") != "3") 
		            	{
		            		m_pGlobalApplication.put("GalleryID",3);
		            		bLoadGallery = true;
		            	}
		            		
		                break;
		                
		            case R.id.mnu_gl_04:
		            
		            	if(m_pGlobalApplication.getString("GalleryID") != "4") 
		            	{
		            		m_pGlobalApplication.put("GalleryID",4);
		            		bLoadGallery = true;
		            	}
		            		
		                break;
		                
		            case R.id.mnu_gl_05:
		            
		            	if(m_pGlobalApplication.getString("GalleryID") != "5") 
		            	{
		            		m_pGlobalApplication.put("GalleryID",5);
		            		bLoadGallery = true;
		            	}
		                
		                break;
		                
		            default:
		            	// Any other item id falls back to gallery 1.
		            	if(m_pGlobalApplication.getString("GalleryID") != "1") 
		            	{
		            		m_pGlobalApplication.put("GalleryID",1);
		            		bLoadGallery = true;
		            	}
		            		
		                break;
	            }
	            
	            if(bLoadGallery) 
	            {
	            	// The chosen gallery takes the place of an own base image.
	            	m_pImageListView.setVisibility(View.VISIBLE);
	            	m_pImageBaseLocal.setVisibility(View.INVISIBLE);
	            	showProgress("Downloading...", true);	
	            	startEvent(FApplication.EVENT_INDEX.GET_GALLERY_BASE, null);	
	            }
	            
	            // true marks the menu click as handled.
	            return true;
	        }
	    });
	    
	    popup.show();//showing popup menu
	}
	
	public void LoadGallery()
	{
		// getGalleryReceive() must not be null here; callers reach this after a reply was parsed
		// or after Show() found a non-empty gallery.
		LazyAdapter adapterListView = new LazyAdapter(m_pFaceBaseActivity, m_pFaceBaseActivity.getGalleryReceive().lstImg);
		m_pImageListView.setAdapter(adapterListView);
		
		// The activity learns which gallery is shown, e.g. 3 after the third menu item was chosen.
		m_pFaceBaseActivity.setGalleryIDSelected(Integer.parseInt(m_pGlobalApplication.getString("GalleryID")));
	}
	
	// Item selected
	private AdapterView.OnItemSelectedListener m_pImageListView_OnItemSelectedListener = new AdapterView.OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
		{
			LazyAdapter adapter = (LazyAdapter)m_pImageListView.getAdapter();
			int nLenght = adapter.getCount();
			
			// Clears the check mark on each child the list currently holds; getChildAt gives null
			// past them, and those are skipped.
			for(int i =0; i < nLenght; i++) 
			{
				View v = parent.getChildAt(i);
				if(v != null) 
				{
					ImageView imgCheck = (ImageView)v.findViewById(R.id.btn_check);
					imgCheck.setVisibility(View.INVISIBLE);
				}
			}
			
			ImageView imgCheck = (ImageView)view.findViewById(R.id.btn_check);
			// Then only the selected view shows its mark.
			imgCheck.setVisibility(View.VISIBLE);
			
			adapter.setCurrentSelected(position);
			jImage faceBase = (jImage)adapter.getItem(position);
			// The image id is the thumbnail URL's id query parameter, e.g. a thumb ending in
			// "?id=42" gives 42; a missing or non-numeric value makes Long.parseLong throw
			// NumberFormatException.
			String strID = Uri.parse(faceBase.thumb).getQueryParameter("id");
   			m_pFaceBaseActivity.setFaceImageID(Long.parseLong(strID));   
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) 
		{
			
		}	
	};
	
	/**
	 * Decodes at width 384; on a null bitmap nothing changes, the strip stays visible and no path
	 * is recorded, while an IOException goes to the caller.
	 */
	public void setImageBaseLocal(String strPath) throws IOException
	{
		Bitmap bmpBase = DfcGlobalFunctions.decodeImage(strPath, IMAGE_WIDTH);		
		if(bmpBase != null) 
		{
			m_pImageBaseLocal.setImageBitmap(bmpBase);
			m_pImageBaseLocal.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The local image takes the strip's place, and the activity gets a path instead of an
			// id.
			m_pImageListView.setVisibility(View.INVISIBLE);
			m_pImageBaseLocal.setVisibility(View.VISIBLE);	
			m_pFaceBaseActivity.setImagePathSelected(strPath);
		}
	}
}
