/*
 * Builds a flat byte buffer for one request: five integer header values, then two length-prefixed
 * payloads, each integer written as decimal text at the start of its own 16-byte slot. GetSize
 * fixes the buffer length from DataSize1 and DataSize2, and ToBinary fills the buffer in that
 * order, so both sizes must match their arrays before ToBinary is called.
 */
package com.welrelin.datastruct;

import com.welrelin.MyMFC.CGlobalFunction;

public class F2FDataRequest
{
	public int GaleryType;
	public int FaceIndex;
	public int Reserve1;
	public int Reserve2;
	public int Reserve3;
	public int DataSize1;
	public byte[] Data1;
	public int DataSize2;
	public byte[] Data2;
	
	public F2FDataRequest()
	{
		Clear();
	}
	
	void Clear()
	{
		GaleryType = 0;
		FaceIndex = 0;
		Reserve1 = 0;
		Reserve2 = 0;
		Reserve3 = 0;
		DataSize1 = 0;
		Data1 = null;
		DataSize2 = 0;
		Data2 = null;
	}
	
	public byte[] ToBinary()
	{
		int iSize = GetSize();
		byte[] arrData = new byte[iSize];
		byte[] pTmp = null;
						
		int iOffset = 0;
		
		pTmp = Int2ByteArray(GaleryType);
		// Int2ByteArray yields at most 11 bytes, so the rest of each 16-byte slot stays zero from
		// array creation, and the offset always moves by a full slot.
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset += 16;
		
		pTmp = Int2ByteArray(FaceIndex);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset+=16;
		
		pTmp = Int2ByteArray(Reserve1);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset+=16;
		
		pTmp = Int2ByteArray(Reserve2);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset+=16;
		
		pTmp = Int2ByteArray(Reserve3);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset+=16;
		
		pTmp = Int2ByteArray(DataSize1);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset+=16;
		
		// Data1 must hold at least DataSize1 bytes; when the size is 0 the payload is skipped and
		// the next size slot follows directly.
		if (DataSize1 > 0) 
		{			
			CGlobalFunction.memcpy(arrData, iOffset, Data1, 0, DataSize1);
			iOffset += DataSize1;
			
		}
		
		pTmp = Int2ByteArray(DataSize2);
		CGlobalFunction.memcpy(arrData, iOffset, pTmp, 0, pTmp.length);iOffset+=16;
		
		if (DataSize2 > 0) 
		{						
			CGlobalFunction.memcpy(arrData, iOffset, Data2, 0, DataSize2);
			iOffset += DataSize2;
		}
		
		return arrData;
	}
	
	/**
	 * For example, DataSize1 = 100 and DataSize2 = 0 give 7 * 16 + 100 = 212 bytes.
	 */
	int	GetSize()
	{
		// each integer field occupies a fixed 16-byte slot
		int size = 0;	
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		size += 16;
		
		size += DataSize1;
		
		size += 16;
		
		size += DataSize2;

		return size;
	}
	
	/**
	 * Unlike Clear, this keeps the five header values and drops only the payloads.
	 */
	public void reset()
	{
		Data1 = null;
		DataSize1 = 0;
		Data2 = null;
		DataSize2 = 0;
	}
	
	public byte[] Int2ByteArray(int value)
	{
		String strValue = Integer.toString(value); 
		return strValue.getBytes();
	}
	
	public byte[] Double2ByteArray(double value)
	{
		String strValue = Double.toString(value); 
		return strValue.getBytes();
	}
}
