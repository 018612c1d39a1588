/*
 * Holds fixed user-facing texts for errors, progress states, connection problems and exit
 * confirmation as public string constants.
 */
package com.welrelin.datastruct;

public class FSMessage 
{
	/**
	 * GeneralError below carries the same text, so both names produce identical output.
	 */
	public static final String Unknown_Error = "Unknown Error";
	public static final String Select_Base_Image = "Please choose a base image.";
	
	public static final String Swap_Face_Failed = 
			"Can not detect any faces on the photo. Please choose a photo with well lit frontal face.";
	
	public static final String Loading = "Loading ...";
	public static final String Synchornizing = "Synchronizing ...";
	
	public static final String NoInternetConnection = "No internet connection has been found. Please" +
			" connect to a network and try again";
	
	public static final String Connecting = "Connecting...";
	public static final String DownloadingImage = "Downloading...";
	public static final String Cancelling = "Cancelling...";
	public static final String ConnectionInterrput = "There was an internet interruption. Would you like to retry?";
	public static final String ConfirmExit = "Are you sure you want to exit?";
	
	public static final String Timeout = "The server is busy and has timed out. Please try again later.";
	/**
	 * Ends with a colon and a space so that a numeric code can be appended after it.
	 */
	public static final String ServerError = "The server returned error code: ";
	public static final String GeneralError = "Unknown Error";
	
	public static final String Processing = "Processing...";
	public static final String FaceSwapping = "Face swapping...";
	public static final String VerifingHotlist = "Verifing...";
	public static final String Uploading = "Uploading...";
	
		
	/**
	 * The About text is only a placeholder of dots.
	 */
	public static final String About = "...";
	
	
}
