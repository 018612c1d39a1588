/*
 * Extends the code and message reply with a list of gallery images. The three-argument constructor
 * keeps the caller's list itself, and clearAll empties the list and resets the inherited code and
 * message.
 */
package com.welrelin.datastruct;

import java.util.ArrayList;

public class jGalleryReceive extends jMessage 
{    
    public ArrayList<jImage> lstImg;
    
    public jGalleryReceive()
    {
    	super();
    	lstImg = new ArrayList<jImage>( );
    }
    
    public jGalleryReceive(int _code, String _msg)
    {
    	super(_code, _msg);
    	lstImg = new ArrayList<jImage>( );
    }
    
    public jGalleryReceive(int _code, String _msg, ArrayList<jImage> _lstImg)
    {
    	super(_code, _msg);
    	lstImg = _lstImg;
    }
    
    public void clearAll()
    {
    	lstImg.clear();
    	code = 0;
    	msg = "";
    }
    
    public int getImageCount() {
        return lstImg.size();
    }
   
}
