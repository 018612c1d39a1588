/*
 * Rates a grayscale face image, one byte per pixel in row-major order, from its eye positions.
 * GetQuality rejects a face whose eye distance is below a threshold scaled from a 512-pixel
 * reference width, then takes dark and bright levels around each eye from GetFaceQuality3 and maps
 * them to a QUALITY_ code. GetFaceScore returns that helper's contrast score instead, and
 * GetFaceSharpness measures edge strength near the eyes through GetSharpnessLevel2.
 */
package com.welrelin.datastruct;

import android.graphics.Point;
import android.graphics.Rect;

public class Quality 
{		
	int nWidthTHSH = 0;
	
	public int QLT_DISTANCE_EYE_THSH 	=	100;	
	public int QLT_DARK_THSH 			= 	50;
	public int QLT_BRIGHT_THSH 			= 	50;
	public int QLT_FUZZY_THSH_ 			=	15;
	
	public final int QUALITY_VECTORIZE_FAIL = 0;
	public final int QUALITY_SMALL_FACE 	= 1;
	public final int QUALITY_FUZZY_FACE 	= 2;
	public final int QUALITY_DARK_FACE 		= 3;
	public final int QUALITY_BRIGHT_FACE 	= 4;
	public final int QUALITY_EXPRESSION_FACE= 5;
	public final int QUALITY_GOOD_FACE 		= 6;
	
public Quality()
{		
	
		nWidthTHSH = 512;
	}
	
	public int GetQuality(byte[] pFaceGray, int w, int h, int x, int y, float eyeDistance)
	{
		// Example: w = 1024 gives 100 * 1024 / 512 = 200, so eyes closer than 200 pixels give
		// QUALITY_SMALL_FACE; for w below 6 the threshold is 0 and the size check is skipped.
		int DISTANCE_EYE_THSH = QLT_DISTANCE_EYE_THSH*w/nWidthTHSH;//keep ratio DISTANCE_EYE_THSH per 512		

		// (x, y) is the midpoint between the eyes, eyeDistance the distance between them.
		int	LeftEyeX = (int) (x - eyeDistance / 2);
		int	LeftEyeY = y;
		int	RightEyeX = (int) (x + eyeDistance / 2);
		int RightEyeY = y;
		Point LeftEye = new Point(LeftEyeX, LeftEyeY);
		Point RightEye = new Point(RightEyeX, RightEyeY);
		int distanceEye = RightEyeX - LeftEyeX;
		if (DISTANCE_EYE_THSH > 0) 
		{
			if (distanceEye < DISTANCE_EYE_THSH) 
			{
				return QUALITY_SMALL_FACE;
			}
		}

		int constrastEyeL = 0;
		// Single-element arrays serve as output parameters; the plain int contrast and score
		// arguments are passed by value and stay 0.
		int[] darkL = {0};
		int[] brightL = {0};

		int constrastEyeR = 0;
		int[] darkR = {0};
		int[] brightR = {0};

		int scoreL = 0;
		int scoreR = 0;


		GetFaceQuality3(pFaceGray, w, h, LeftEye, RightEye, constrastEyeL, darkL, brightL, scoreL, constrastEyeR, darkR, brightR, scoreR);

		// A dark level above 50 on either eye fails: darkL 60 gives 100 - 60 = 40 < 50, so
		// QUALITY_DARK_FACE. The dark test runs before the bright one.
		int temp = Math.max(0, 100-Math.max(darkL[0],darkR[0]));
		if (temp< QLT_DARK_THSH)
		{
			return QUALITY_DARK_FACE;
		}
		temp = Math.max(0, 100-Math.max(brightL[0], brightR[0]));
		if (temp < QLT_BRIGHT_THSH) 
			return QUALITY_BRIGHT_FACE;
		else 
			return QUALITY_GOOD_FACE;
	}
	
	public int GetFaceScore(byte[] pFaceGray, int w, int h, Point LeftEye, Point RightEye)
	{
		int DISTANCE_EYE_THSH = QLT_DISTANCE_EYE_THSH*w/nWidthTHSH;//keep ratio DISTANCE_EYE_THSH per 512
		
		// Returns QUALITY_SMALL_FACE (1) for close eyes, otherwise the numeric score from
		// GetFaceQuality3 rather than a QUALITY_ code.
		int distanceEye = RightEye.x - LeftEye.x;
		if (distanceEye < DISTANCE_EYE_THSH) 
		{
			return QUALITY_SMALL_FACE;
		}

		int constrastEyeL = 0;
		int[] darkL = {0};
		int[] brightL = {0};

		int constrastEyeR = 0;
		int[] darkR = {0};
		int[] brightR = {0};

		int scoreL = 0;
		int scoreR = 0;

		int faceQuality = GetFaceQuality3(pFaceGray, w, h, LeftEye, RightEye, constrastEyeL, darkL, brightL, scoreL, constrastEyeR, darkR, brightR, scoreR);
		
		return faceQuality;
	}
	
	public int GetFaceSharpness(byte[] pFaceGray, int w, int h, Point LeftEye, Point RightEye)
	{
		int iShapness = GetSharpnessLevel2(pFaceGray, w, h, LeftEye, RightEye);
		return iShapness;		
	}	
	
	/**
	 * Builds gray histograms of an inner box and its surrounding ring for each eye, derives an eye
	 * contrast level and dark and bright ring levels, and returns the contrast weighted by eye
	 * distance. An output array keeps the caller's value when its condition below fails.
	 */
	int GetFaceQuality3(byte[] pData8Bit, int width, int height, Point LeftEye, Point RightEye,
			int constrastEyeL, int[] darkL, int[] brightL, int scoreL, int constrastEyeR, int[] darkR, int[] brightR, int scoreR) 
	{
		// With eyes 60 pixels apart, R = 20 and RHaft = 10: the inner box spans ±10 around each
		// eye and the outer box spans ±20 across and ±40 vertically, clamped to 1 through size -
		// 1.
		int R = (RightEye.x - LeftEye.x) / 3;
		int RHaft = R / 2;
		int Size = width * height;

		Rect LRectT = new Rect();
		Rect LRectN = new Rect();
		Rect RRectT = new Rect();
		Rect RRectN = new Rect();

		LRectT.left = Math.max(1, LeftEye.x - RHaft);
		LRectT.right = Math.min(width - 1, LeftEye.x + RHaft);
		LRectT.top = Math.max(1, LeftEye.y - RHaft);
		LRectT.bottom = Math.min(height - 1, LeftEye.y + RHaft);

		LRectN.left = Math.max(1, LeftEye.x - R);
		LRectN.right = Math.min(width - 1, LeftEye.x + R);
		LRectN.top = Math.max(1, LeftEye.y - R * 2);
		LRectN.bottom = Math.min(height - 1, LeftEye.y + R * 2);

		RRectT.left = Math.max(1, RightEye.x - RHaft);
		RRectT.right = Math.min(width - 1, RightEye.x + RHaft);
		RRectT.top = Math.max(1, RightEye.y - RHaft);
		RRectT.bottom = Math.min(height - 1, RightEye.y + RHaft);

		RRectN.left = Math.max(1, RightEye.x - R);
		RRectN.right = Math.min(width - 1, RightEye.x + R);
		RRectN.top = Math.max(1, RightEye.y - R * 2);
		RRectN.bottom = Math.min(height - 1, RightEye.y + R * 2);

		// Mask marks pixels already counted, so the outer histogram holds only the ring. It is
		// recreated before the right eye, so boxes that overlap between the eyes are each counted
		// in full.
		byte[] Mask = new byte[Size];
		int LTMin = 0, LTMax = 0, LNMin = 0, LNMax = 0;
		int RTMin = 0, RTMax = 0, RNMin = 0, RNMax = 0;
		int[] grayLT = new int[256];
		int[] grayLN = new int[256];
		int[] grayRT = new int[256];
		int[] grayRN = new int[256];

		int countLT = (LRectT.width() + 1) * (LRectT.height() + 1);
		int countLN = (LRectN.width() + 1) * (LRectN.height() + 1) - countLT;
		int countRT = (RRectT.width() + 1) * (RRectT.height() + 1);
		int countRN = (RRectN.width() + 1) * (RRectN.height() + 1) - countRT;

		int xw = (LRectT.top - 1) * width;
		for (int y = LRectT.top; y <= LRectT.bottom; y++) {
			xw += width;
			int xwh = xw + LRectT.left;
			for (int x = LRectT.left; x <= LRectT.right; x++) {
				grayLT[pData8Bit[xwh] & 0xFF]++;
				Mask[xwh] = 1;
				xwh++;
			}
		}

		xw = (LRectN.top - 1) * width;
		for (int y = LRectN.top; y <= LRectN.bottom; y++) {
			xw += width;
			int xwh = xw + LRectN.left;
			for (int x = LRectN.left; x <= LRectN.right; x++) {
				if (Mask[xwh] != 1) {
					grayLN[pData8Bit[xwh] & 0xFF]++;
					Mask[xwh] = 1;
				}
				xwh++;
			}
		}

		Mask = new byte[Size];

		xw = (RRectT.top - 1) * width;
		for (int y = RRectT.top; y <= RRectT.bottom; y++) {
			xw += width;
			int xwh = xw + RRectT.left;
			for (int x = RRectT.left; x <= RRectT.right; x++) {
				grayRT[pData8Bit[xwh] & 0xFF]++;
				Mask[xwh] = 1;
				xwh++;
			}
		}

		xw = (RRectN.top - 1) * width;
		for (int y = RRectN.top; y <= RRectN.bottom; y++) {
			xw += width;
			int xwh = xw + RRectN.left;
			for (int x = RRectN.left; x <= RRectN.right; x++) {
				if (Mask[xwh] != 1) {
					grayRN[pData8Bit[xwh] & 0xFF]++;
					Mask[xwh] = 1;
				}
				xwh++;
			}
		}

		// The inner min and max are 1% percentiles: a 21 × 21 box gives 441 / 100 = 4, so the
		// first level from each end reached by at least 5 pixels.
		int count = 0;
		for (int i = 0; i < 256; i++) {
			count += grayLT[i];
			if (count > countLT / 100) {
				LTMin = i;
				break;
			}
		}
		count = 0;
		for (int i = 255; i >= 0; i--) {
			count += grayLT[i];
			if (count > countLT / 100) {
				LTMax = i;
				break;
			}
		}

		// The ring min and max are mean gray values of the darkest and brightest third of ring
		// pixels, not single levels.
		count = 0;
		int total = 0;
		for (int i = 0; i < 256; i++) {
			total += grayLN[i] * i;
			count += grayLN[i];
			if (count > countLN / 3) {
				 LNMin= total / Math.max(1, count);
				break;
			}
		}

		count = 0;
		total = 0;
		for (int i = 255; i >= 0; i--) {
			total += grayLN[i] * i;
			count += grayLN[i];
			if (count > countLN / 3) {
				 LNMax = total / Math.max(1, count);
				break;
			}
		}

		count = 0;
		for (int i = 0; i < 256; i++) {
			count += grayRT[i];
			if (count > countRT / 100) {
				 RTMin = i;
				break;
			}
		}

		count = 0;
		for (int i = 255; i >= 0; i--) {
			count += grayRT[i];
			if (count > countRT / 100) {
				 RTMax = i;
				break;
			}
		}

		count = 0;
		total = 0;
		for (int i = 0; i < 256; i++) {
			total += grayRN[i] * i;
			count += grayRN[i];
			if (count > countRN / 3) {
				 RNMin = total / Math.max(1, count);
				break;
			}
		}

		count = 0;
		total = 0;
		for (int i = 255; i >= 0; i--) {
			total += grayRN[i] * i;
			count += grayRN[i];
			if (count > countRN / 3) {
				 RNMax = total / Math.max(1, count);
				break;
			}
		}

		int TotalgrayL2 = 0, TotalgrayR2 = 0;
		for (int i = 0; i < 256; i++) {
			TotalgrayL2 += grayLN[i] * i;
			TotalgrayR2 += grayRN[i] * i;
		}
		int LNAver = TotalgrayL2 / Math.max(1, countLN);
		int RNAver = TotalgrayR2 / Math.max(1, countRN);
		
		int deltaLT = (LTMax - LTMin);

		int deltaLN = (LNMax - LNMin);

		int deltaRT = (RTMax - RTMin);

		int deltaRN = (RNMax - RNMin);

		// Eye contrast minus ring contrast, shifted so equal contrasts give 255 / 5.1 = 50;
		// deltaLT 200 and deltaLN 50 give 405 / 5.1 = 79.
		int levelLT = (int) ((255 + deltaLT - deltaLN ) / 5.1f);
		int levelRT = (int) ((255 + deltaRT - deltaRN ) / 5.1f);

		// The ratio of the eye's brightest level to the ring's, limited to 1..2, boosts percentL:
		// deltaLT 45 with ratio 1 gives 45 * 100 / 60 = 75.
		double hsL = Math.max(1.0, Math.min(2.0, (double) LTMax / Math.max(1, LNMax)));

		double hsR = Math.max(1.0, Math.min(2.0, (double) RTMax / Math.max(1, RNMax)));

		int percentL = (int)Math.min(100, (deltaLT*hsL*100/60));

		int percentR = (int)Math.min(100, (deltaRT*hsR*100/60));

		// surroundings not crossing the mid-gray level: dark / bright levels for the caller (not applied to the score)
		if(LNMin >= 128 || LNMax <= 128)
		{
			int darkLevelL = Math.max(0,128-LNMax)*100/100;
			
			// The cap of 49 stops GetQuality from reporting a dark face when the eye itself has
			// good contrast, since 100 - 49 = 51 is not below the default threshold of 50.
			if(percentL >= 50 && LNAver >= 50)
				darkLevelL = Math.min(49,darkLevelL);		
			darkL[0] = darkLevelL;
			
			if(deltaLN>32 || LNMin>=215)
			{
				brightL[0] = Math.max(0, LNMin-128) *100/100;
			}
		}
		
		if(RNMin >= 128 || RNMax <= 128)
		{
			int darkLevelR = Math.max(0,128-RNMax)*100/100;
			
			if(percentR >= 50 && RNAver >= 50)
				darkLevelR = Math.min(49,darkLevelR);		
			darkR[0] = darkLevelR;
			
			if(deltaRN>32 || RNMin>=215)
			{
				brightR[0] = Math.max(0, RNMin-128) *100/100;
			}
		}
		
		int DISTANCE_EYE_THSH = QLT_DISTANCE_EYE_THSH*width/nWidthTHSH;
		// The eye distance, capped at the threshold and rescaled to the 512 reference, is at most
		// about 100. Width 1024 with eyes 150 apart gives 512 * 150 / 1024 = 75, and levels of 79
		// and 79 give 79 * 75 / 100 = 59.
		int ScoreW = Math.min(DISTANCE_EYE_THSH, RightEye.x - LeftEye.x);
		ScoreW = nWidthTHSH*ScoreW/width;
		int nScore  = (levelLT + levelRT)/2 * ScoreW/100;  // normalize with device px
		
		return nScore;	
	}
	
	
	
	/**
	 * Combines a gray range taken from the whole image with edge measures from a box around the
	 * eyes and returns a weighted sharpness level.
	 */
	int	GetSharpnessLevel2(byte[] bArr8bitData, int iWidth, int iHeight, Point leftEye, Point rightEye)
	{
		int[][] Bounds = { { -1, -1 }, { 0, -1 }, { 1, -1 }, { 1, 0 }, { 1, 1 },
				{ 0, 1 }, { -1, 1 }, { -1, 0 } };

		int iTotal1 = 0, iTotal2 = 0;
		int	iShapness1 = 0, iShapness2 = 0;	
		
		int[] arrOfGray = new int[256];

		int iTotalPixel = iWidth * iHeight;

		for (int y = 0, y_w_sm = -iWidth; y < iHeight; y++) {
			y_w_sm += iWidth;
			for (int x = 0; x < iWidth; x++) {
				int pixel = bArr8bitData[y_w_sm + x] & 0xFF;
				arrOfGray[pixel]++;
			}
		}

		// iBegin and iEnd are 10% percentiles of the histogram. The downward scan starts at 250,
		// so levels 251 to 255 are ignored, and a scan that never passes 10% leaves 256 or -1.
		int iBegin = 256;
		int BS = 0;
		for (int i = 0; i < 256; i++) {
			BS += arrOfGray[i];
			if (BS > (iTotalPixel) * 0.1) {
				iBegin = i;
				break;
			}
		}

		int ES = 0;
		int iEnd = -1;

		for(int i=250; i>=0; i--)
		{			
			ES+= arrOfGray[i];

			if(ES > (iTotalPixel)*0.1)
			{
				iEnd = i;
				break;
			}
		}
		
		// region around the eyes used for edge measurement
		int delta = Math.max(1, Math.min(iHeight/10,iWidth/10)) ;
		// Bounds of 1 and size - 2 with exclusive loop ends keep every 8-neighbour read inside the
		// image. The box reaches delta past each eye across, and runs from delta below the eyes up
		// by the eye distance plus delta.
		int minX = Math.max(1, leftEye.x-delta);
		
		int MaxX = Math.min(iWidth-2, rightEye.x+delta);

		int MaxY = Math.min(iHeight-2, (leftEye.y+rightEye.y)/2+delta)  ;
		
		int minY = Math.max(1,MaxY - (rightEye.x-leftEye.x)-delta*2);
		
		for (int y = minY, y_w_sm = (minY - 1) * iWidth; y < MaxY; y++) 
		{
			y_w_sm += iWidth;			
			
			for (int x = minX; x < MaxX; x += 1) 
			{
				int iMaxDiffNeighbours = 0;

				for (int nNeighbours = 0; nNeighbours < 8; nNeighbours += 1) 
				{
					int iX_Neighbours = x + Bounds[nNeighbours][0];
					int iY_Neighbours = y + Bounds[nNeighbours][1];
					int pixel = bArr8bitData[y_w_sm + x] & 0xFF;
					int neighbour = bArr8bitData[iY_Neighbours * iWidth
							+ iX_Neighbours] & 0xFF;
					int ABS = Math.abs(pixel - neighbour);

					if (ABS > iMaxDiffNeighbours) {
						iMaxDiffNeighbours = ABS;
					}
				}
				
				// Differences of 4 to 25 count as weak edges, scored by their distance from 15: 10
				// gives (5 * 2)^2 = 100. The rewritten value is at most 22, so it never enters the
				// strong branch.
				if (iMaxDiffNeighbours >= 4) 
				{
					if (iMaxDiffNeighbours < 26) 
					{
						iTotal1++;
						iMaxDiffNeighbours =  Math.abs(15 - iMaxDiffNeighbours) * 2;
						iShapness1 += (iMaxDiffNeighbours * iMaxDiffNeighbours);
												
					}
					
					// Edges above 40 are weighted 1 to 4 by size: 60 gets weight 2 and adds 2 *
					// 3600 to the sum and 2 to the count.
					if (iMaxDiffNeighbours > 40) 
					{
						int ts = 0;
						if(iMaxDiffNeighbours < 50)
							ts = 1;
						else if(iMaxDiffNeighbours < 70)
							ts = 2;
						else if(iMaxDiffNeighbours < 100)
							ts = 3;
						else ts = 4;
						
						iShapness2 += (ts * iMaxDiffNeighbours
								* iMaxDiffNeighbours);
						
						iTotal2 += ts;
					}
				}
			}
		}

		// Each mean is scaled by the gray range: a mean of 100 and a range of 200 give sqrt(100 *
		// 200 / 100) = 14.
		if (iTotal1 != 0) {
			iShapness1 /= iTotal1;
			iShapness1 = (int) Math.sqrt(iShapness1 * (Math.abs(iEnd - iBegin))
					/ 100.0);
		} else {
			iShapness1 = 0;
		}

		if (iTotal2 != 0) {
			iShapness2 /= (iTotal2);
			iShapness2 = (int) Math.sqrt(iShapness2 * (Math.abs(iEnd - iBegin))
					/ 100.0);
		} else {
			iShapness2 = 0;
		}
			
		int iShapness = 0;
			
				
				int level= 6;
				
				
				// The weak measure is weighted 6 to 1 against the strong one: 14 and 50 give (84 +
				// 50) / 7 = 19. Without strong edges the weak measure stands alone.
				if(iShapness2 == 0)
					iShapness = iShapness1;
				else
					iShapness = (iShapness1 * level + iShapness2)/(1+level);	
					
				
		return (iShapness);
	}
}
