/*
 * Holds string key constants, each equal to its own field name, covering log and cache paths,
 * server address and timeout, gallery ID, device screen metrics, ad setting, message and
 * application package.
 */
package com.welrelin.datastruct;

public class FSHashKey {
	public static final String DebugFile = "DebugFile";
	public static final String LogFile = "LogFile";
	public static final String ErrorFile = "ErrorFile";
	public static final String CacheDir= "CacheDir";
	public static final String StoreImagePath= "StoreImagePath";
	public static final String ServerTimeOut = "ServerTimeOut";
	public static final String ServerAddress = "ServerAddress";
	public static final String GalleryID = "GalleryID";
	public static final String DeviceDensity = "DeviceDensity";
	public static final String DeviceHeight = "DeviceHeight";
	public static final String DeviceWidth = "DeviceWidth";
	public static final String DeviceName = "DeviceName";
	public static final String ActiveAdWords = "ActiveAdWords";
	public static final String Message = "Message";
	public static final String  ApplicationPackage= "ApplicationPackage";
}
