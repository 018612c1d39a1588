/*
 * Application-wide state: a string-keyed settings map with typed getters that convert between
 * stored types, two worker threads sharing one Handler, JSON parsers for gallery and face-swap
 * replies, and a byte array for swap data. The constructor seeds default settings, and other code
 * overwrites them with put and reads them with the getters. startAllThread must run before the
 * worker fields are non-null. Each parser returns a fresh reply object whose code is -1 when the
 * JSON could not be read.
 */
package com.welrelin.gui;

import android.app.Application;
import android.os.Handler;

import com.welrelin.datastruct.SwapResultInfo;
import com.welrelin.datastruct.jGalleryReceive;
import com.welrelin.datastruct.jImage;
import com.welrelin.thread.DfcThreadProcessEvent;
import com.welrelin.thread.DfcThreadWebCom;
import com.startapp.android.publish.StartAppAd;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FApplication extends Application {
    public StartAppAd m_startAppAd = null;
    
    private HashMap<String, Object> m_HashGlobalVariables;
    public enum EVENT_INDEX
    {
    	FREE,
    	START_APPLICATION,
    	GET_CPU,
    	REFRESH_TIME,
    	CHANGE_PROGRESS_MESSAGE,
    	DETECT_FACE,
    	SWAP_FACE,
    	GET_GALLERY_BASE,
    	DOWNLOADED_FULL_IMAGE,
    }
    
    enum SCREEN {
    	SCREEN_SPLASH,
    	SCREEN_HOME, 
    	SCREEN_CAPTURE,
    	SCREEN_FACE_BASE 
    	}

    public enum STARTUP_RESULT {
        SUCESS,
        NO_SDCARD,
        NO_GPS,
        NO_CONNECTION
    }
    
    public DfcThreadProcessEvent m_pDfcThreadProcessEvent;
    public DfcThreadWebCom m_pDfcThreadWebCom;
    
    public byte[] m_byteArraySwapInfoData = null;
    
    /**
     * ServerTimeOut (30) and ActiveAdWords (1) are stored as Integer, so getInt returns 30 and
     * getString returns "30", while getFloat and getDouble return 0 for them.
     */
    public FApplication()
    {
    	this.m_HashGlobalVariables = new HashMap<String, Object>();
    	this.put("ServerAddress", "http://server.example");        
    	this.put("StoreImagePath", "");
    	this.put("LogFile", "");
    	this.put("DebugFile", "");
    	this.put("ServerTimeOut", 30);
    	this.put("ActiveAdWords", 1);
    }    
    
    /** Get global string*/
    public String getString(String strKey)
    {
    	String strValue = "";
    	try
    	{
	    	Class<String> cString = String.class;
	    	Object object = this.m_HashGlobalVariables.get(strKey);
	    	// Only String, Integer, Boolean, Double and Float values are converted; a missing key
	    	// or any other type leaves the empty string.
	    	if(cString.isInstance(object))
	    	{
	    		strValue = (String) this.m_HashGlobalVariables.get(strKey);
	    	} 
	    	else if(Integer.class.isInstance(object)) 
	    	{
	            strValue = Integer.toString((Integer)this.m_HashGlobalVariables.get(strKey));
	        } 
	    	else if(Boolean.class.isInstance(object)) 
	    	{
	            strValue = Boolean.toString((Boolean)this.m_HashGlobalVariables.get(strKey));
	        } 
	    	else if(Double.class.isInstance(object)) 
	    	{
	            strValue = Double.toString((Double)this.m_HashGlobalVariables.get(strKey));
	        } 
	    	else if(Float.class.isInstance(object)) 
	    	{
	            strValue = Float.toString((Float)this.m_HashGlobalVariables.get(strKey));
	        }
	    	
	    	if(strValue == null)
	    	{
	    		strValue = "";
	    	}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	return strValue;
    }
    
    /** Get global boolean*/
    public boolean getBoolean(String key)
    {
        boolean value = false;
        try
        {
	        Class<Boolean> cBoolean = Boolean.class;
	        Object object = this.m_HashGlobalVariables.get(key);
	
	        //Compares if the property is boolean
	        if(cBoolean.isInstance(object)) 
	        {
	            Boolean valueBoolean = (Boolean)this.m_HashGlobalVariables.get(key);
	            value = valueBoolean.booleanValue();
	        } 
	        //If the property is a string
	        else if(String.class.isInstance(object)) 
	        {
	            String valueString = (String)this.m_HashGlobalVariables.get(key);
	            value = Boolean.parseBoolean(valueString);
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return value;
    }
    
    /**Get global integer*/
    public int getInt(String key)
    {
        int value = 0;
        try
        {
	        Class<Integer> cInteger = Integer.class;
	        Object object = this.m_HashGlobalVariables.get(key);
	
	        //Compares if the property is integer
	        if(cInteger.isInstance(object)) 
	        {
	            Integer valueInt = (Integer)this.m_HashGlobalVariables.get(key);
	            value = valueInt.intValue();
	        } 
	        //If the property is a string
	        else if(String.class.isInstance(object)) 
	        {
	            String valueString = (String)this.m_HashGlobalVariables.get(key);
	            // A non-numeric string makes parseInt throw; the catch below logs it and the
	            // method returns 0.
	            value = Integer.parseInt(valueString);
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return value;

    }
    
    /**Get global float*/
    public float getFloat(String key)
    {
        float value = 0;
        try
        {
	        Class<Float> cFloat = Float.class;
	        Object object = this.m_HashGlobalVariables.get(key);
	
	        //Compares if the property is float
	        if(cFloat.isInstance(object)) 
	        {
	            Float valueFloat = (Float)this.m_HashGlobalVariables.get(key);
	            value = valueFloat.floatValue();
	        } 
	        //If the property is a string
	        else if(String.class.isInstance(object)) 
	        {
	            String valueString = (String)this.m_HashGlobalVariables.get(key);
	            value = Float.parseFloat(valueString);
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return value;

    }
    
    /**Get global double*/
    public double getDouble(String key)
    {
        double value = 0;
        try
        {
	        Class<Double> cDouble = Double.class;
	        Object object = this.m_HashGlobalVariables.get(key);
	
	        //Compares if the property is double
	        if(cDouble.isInstance(object)) 
	        {
	            Double valueDouble = (Double)this.m_HashGlobalVariables.get(key);
	            value = valueDouble.doubleValue();
	        } 
	        //If the property is a string
	        else if(String.class.isInstance(object)) 
	        {
	            String valueString = (String)this.m_HashGlobalVariables.get(key);
	            value = Double.parseDouble(valueString);
	        }
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

        return value;

    }
    
    /** Put global value*/
    public void put(String key, Object value)
    {
        //Puts the system variable
        this.m_HashGlobalVariables.put(key, value);
    }
    
    /**
     * Calls stopAllThread first so earlier workers get Stop before being replaced. It then creates
     * the event thread and the web thread with the same Handler and this application, starting
     * them in that order.
     */
    void startAllThread(Handler pHandleEventMessage)
    {
    	stopAllThread();
    	//////   GUI Event Handler //////////////////////////////////////////////////////////////////
    	m_pDfcThreadProcessEvent = new DfcThreadProcessEvent(pHandleEventMessage, this);		    
	    m_pDfcThreadProcessEvent.Start();
	    
	    //////   Thread process web communication ////////////////////////////////////////////////
	    m_pDfcThreadWebCom = new DfcThreadWebCom(pHandleEventMessage, this);
	    m_pDfcThreadWebCom.Start();
	    
    }
    
    /**
     * This does nothing for a thread that was never started, and nulling each field after Stop
     * makes a second call a no-op.
     */
    void stopAllThread()
    {
    	//////   GUI Event Handler //////////////////////////////////////////////////////////////////
    	if(m_pDfcThreadProcessEvent != null)
    	{
    		m_pDfcThreadProcessEvent.Stop();
    		m_pDfcThreadProcessEvent = null;
    	}
    	
	    //////   Thread process web communication ////////////////////////////////////////////////
    	if(m_pDfcThreadWebCom != null)
    	{
	    	m_pDfcThreadWebCom.Stop();
	    	m_pDfcThreadWebCom = null;
    	}
    	
    }

    /**
     * Parses a reply such as {"code":"0","msg":"ok","lstImg":[{"thumb":"a","full":"b"}]} into code
     * 0, message ok and one image. A false bGetData skips the list, and a null bGetData fails on
     * unboxing.
     */
    public jGalleryReceive readJSonGallery(String strResult, Boolean bGetData)
    {
		JSONObject jsonResponse;
		jGalleryReceive resGallery = new jGalleryReceive();
        try 
        {
            jsonResponse = new JSONObject(strResult);
            // optString returns the code as text even when it is a JSON number. A missing or
            // non-numeric code makes parseInt throw NumberFormatException, which is not a
            // JSONException and leaves this method.
            resGallery.code = Integer.parseInt(jsonResponse.optString("code"));
            resGallery.msg = jsonResponse.optString("msg");
            if(bGetData)
            {
	            JSONArray jsonMainNode = jsonResponse.optJSONArray("lstImg");
	            
	            // optJSONArray gives null when lstImg is absent, so length() then throws
	            // NullPointerException out of this method.
	            int lengthJsonArr = jsonMainNode.length();  
	            for(int i=0; i < lengthJsonArr; i++) 
	            {
	                JSONObject jsonChildNode = jsonMainNode.getJSONObject(i);
	                String thumb = jsonChildNode.optString("thumb");
	                String full = jsonChildNode.optString("full");
	                resGallery.lstImg.add(new jImage(thumb, full));
	            }
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
            // Malformed JSON or a list element that is not an object sets code -1; images read
            // before the failure stay in the list.
            resGallery.code = -1; 
        }
		return resGallery;
    }
    
    public SwapResultInfo readJSonSwapFace(String strResult, Boolean bGetData)
    {
		JSONObject jsonResponse;
		SwapResultInfo resSwapResult = new SwapResultInfo();
        try 
        {
            jsonResponse = new JSONObject(strResult);
            // Same rule as readJSonGallery: a missing or non-numeric code escapes as
            // NumberFormatException.
            resSwapResult.code = Integer.parseInt(jsonResponse.optString("code"));
            resSwapResult.msg = jsonResponse.optString("msg");
            if(bGetData)
            {
            	// getJSONObject throws when imgResult is absent or not an object, and the catch
            	// turns that into code -1 while keeping the message already read.
            	JSONObject jsonImage = jsonResponse.getJSONObject("imgResult");
            	resSwapResult.jImage.thumb = jsonImage.optString("thumb");
            	resSwapResult.jImage.full = jsonImage.optString("full");
            }
        } 
        catch (JSONException e) 
        {
            e.printStackTrace();
            resSwapResult.code = -1; 
        }
		return resSwapResult;
    }
    
    public byte[] getSwapInfoData() {
        // Returns the stored array itself, not a copy, so later changes made through either
        // reference are shared.
        return m_byteArraySwapInfoData;
    }

    public void setSwapInfoData(byte[] packageData) {
        // Keeps the caller's array reference, so later writes to that array change what
        // getSwapInfoData returns.
        this.m_byteArraySwapInfoData = packageData;
    }
    
}
