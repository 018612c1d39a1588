/*
 * Pairs the thumbnail and full-size image strings of one gallery entry, both empty by default.
 */
package com.welrelin.datastruct;

public class jImage 
{
    public String thumb;
    public String full;
    
    public jImage()
    {
    	thumb = "";
    	full = "";
    }
    
    public jImage(String _thumb, String _full)
    {
    	thumb = _thumb;
    	full = _full;
    }
    
    public void Clear()
    {
    	thumb = "";
    	full = "";
    }
}
