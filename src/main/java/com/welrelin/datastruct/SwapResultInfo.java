/*
 * Pairs the inherited code and msg with a jImage. Clear resets code to 0 and msg to empty and
 * delegates to jImage.Clear.
 */
package com.welrelin.datastruct;

public class SwapResultInfo extends jMessage
{
	public jImage jImage;

	public SwapResultInfo(){
		jImage = new jImage();
	}
	public SwapResultInfo(int _code, String _msg) {
		super(_code, _msg);
		jImage = new jImage();
	}
	public SwapResultInfo(int _code, String _msg,  com.welrelin.datastruct.jImage _jImage) {
				super(_code, _msg);
				jImage = _jImage;
	}
	
	public void Clear(){
		
		this.code = 0;
		this.msg = "";		
		jImage.Clear();
	}
}
