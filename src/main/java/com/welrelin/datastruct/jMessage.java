/*
 * Base reply made of a numeric code and message text, defaulting to 0 and empty.
 */
package com.welrelin.datastruct;

public class jMessage 
{
	public int code;
    public String msg;
    
    public jMessage()
    {
    	code = 0;
    	msg = "";
    }
    
    public jMessage(int _code, String _msg)
    {
    	code = _code;
    	msg = _msg;
    }
}
