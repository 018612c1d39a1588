/*
 * Static helpers with no shared state, apart from the log tag. Most of them turn failure into a
 * neutral value instead of throwing, such as an empty string, 0, null or an empty array, so
 * callers check values rather than catching exceptions.
 */
package com.welrelin.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;

import org.w3c.dom.Node;

/**
 * Helpers shared by every layer: logging, folders and files, MD5 names, C-style number parsing,
 * bitmap decoding and the 480x800 reference-screen conversions.
 */
public class DfcGlobalFunctions {
	static final String TAG = "F2F";

	public static void LogError(Exception e)
	{
		Log.e(TAG, "Exception", e);
	}

	public static void LogError(String strMessage)
	{
		Log.e(TAG, strMessage);
	}

	public static void LogDebug(String strMessage, boolean bDebugMode)
	{
		if (bDebugMode)
			Log.d(TAG, strMessage);
	}

	/**
	 * Makes the folder, with its parents, when it is missing.
	 */
	public static boolean checkFolder(String strPath)
	{
		File dir = new File(strPath);
		// An existing folder returns true without calling mkdirs; a plain file at the path makes
		// mkdirs fail and return false.
		return dir.isDirectory() || dir.mkdirs();
	}

	public static boolean deleteFile(String strPath)
	{
		return new File(strPath).delete();
	}

	/**
	 * Lower-case hex of the MD5 digest, e.g. 32 characters for any input.
	 */
	public static String CreateMD5(byte[] pData)
	{
		try {
			StringBuilder strHex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(pData))
				strHex.append(String.format("%02x", b & 0xff));
			return strHex.toString();
		} catch (Exception e) {
			LogError(e);
			// Any failure gives an empty string rather than a name.
			return "";
		}
	}

	/**
	 * As C's atoi: leading blanks and one sign are skipped, digits are read up to the first other
	 * character, and text with no leading number gives 0. For example, " 8082/api" gives 8082.
	 */
	public static int atoi(String strInput)
	{
		int i = 0, nValue = 0, nSign = 1;
		// A null input is treated as empty and gives 0.
		int nLength = strInput == null ? 0 : strInput.length();
		while (i < nLength && Character.isWhitespace(strInput.charAt(i)))
			i++;
		if (i < nLength && (strInput.charAt(i) == '-' || strInput.charAt(i) == '+'))
			nSign = strInput.charAt(i++) == '-' ? -1 : 1;
		while (i < nLength && strInput.charAt(i) >= '0' && strInput.charAt(i) <= '9')
			nValue = nValue * 10 + (strInput.charAt(i++) - '0');
		return nSign * nValue;
	}

	/**
	 * Decodes the file and scales it to nWidth, keeping its ratio; null when it can't be decoded.
	 */
	public static Bitmap decodeImage(String strPath, int nWidth)
	{
		Bitmap bmp = strPath == null ? null : BitmapFactory.decodeFile(strPath);
		// A bitmap already at the target width is returned as is, without a scaled copy.
		if (bmp == null || bmp.getWidth() == nWidth)
			return bmp;
		// The ratio is kept in integer math, e.g. 1200x900 to width 600 gives 900*600/1200 = 450;
		// the floor of 1 covers very wide images.
		int nHeight = Math.max(1, bmp.getHeight() * nWidth / bmp.getWidth());
		return Bitmap.createScaledBitmap(bmp, nWidth, nHeight, true);
	}

	public static Bitmap RotateBitMap(Bitmap bmp, int nDegrees)
	{
		if (bmp == null)
			return null;
		Matrix matrix = new Matrix();
		matrix.postRotate(nDegrees);
		// A 90-degree turn swaps width and height; the matrix filter smooths the result.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/**
	 * The bitmap as JPEG bytes; an empty array when there is no bitmap, e.g. a photo that could not
	 * be decoded, so the server answers that it found no face.
	 */
	public static byte[] convertBitmapToByteArray(Bitmap bmp)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (bmp != null)
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/**
	 * A size on the 480-wide reference screen scaled to the device's width in pixels. The density
	 * is already in the device size, so it does not scale the result again.
	 */
	public static int convertHorizontal(int nValue, float fDensity, int nDeviceWidth, int nStdWidth)
	{
		// E.g. 100 px on the 480 reference with a 720 px wide device gives round(100*720/480) =
		// 150.
		return Math.round(nValue * (float) nDeviceWidth / nStdWidth);
	}

	public static int convertVertical(int nValue, float fDensity, int nDeviceHeight, int nStdHeight)
	{
		// Same scaling against height, e.g. 40 on an 800 reference with a 1280 px device gives 64.
		return Math.round(nValue * (float) nDeviceHeight / nStdHeight);
	}

	public static String GetTextContent(Node node)
	{
		return node.getTextContent();
	}
}
