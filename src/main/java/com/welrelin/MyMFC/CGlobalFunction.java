/*
 * Gives C-style memory and string helpers over Java arrays: byte widths of primitives, fill loops
 * for several array types, copies through System.arraycopy, a row-width rounding, and byte strings
 * ended by a zero byte. Offsets and counts get no checks beyond Java's own array bounds, so an
 * out-of-range span throws ArrayIndexOutOfBoundsException.
 */
package com.welrelin.MyMFC;

public class CGlobalFunction {
	/**
	 * Byte widths of the Java primitives; CRect.Sizeof_CRect uses the int width.
	 */
	public final static int g_Sizeof_byte = 1;
	public final static int g_Sizeof_char = 2;
	public final static int g_Sizeof_short = 2;
	public final static int g_Sizeof_int = 4;
	public final static int g_Sizeof_float = 4;
	public final static int g_Sizeof_long = 8;

	public static void ZeroMemory(byte[] dest, int count) {
		memset(dest, 0, count);
	}

	/**
	 * The int is cast to byte, so only its low 8 bits are stored; 0x1FF becomes -1.
	 */
	public static void memset(byte[] dest, int c, int count) {
		memset(dest, 0, c, count);
	}

	/**
	 * Writes indexes offset through offset+count-1; a count of zero or less writes nothing.
	 */
	public static void memset(byte[] dest, int offset, int c, int count) {
		int iMax = offset + count;
		for (int i = offset; i < iMax; i++)
			dest[i] = (byte) c;
	}

	public static void memset(char[] dest, int c, int count) {
		memset(dest, 0, c, count);
	}

	public static void memset(char[] dest, int offset, int c, int count) {
		int iMax = offset + count;
		for (int i = offset; i < iMax; i++)
			dest[i] = (char) c;
	}

	public static void memset(boolean[] dest, boolean c, int count) {
		memset(dest, 0, c, count);
	}

	public static void memset(boolean[] dest, int offset, boolean c, int count) {
		int iMax = offset + count;
		for (int i = offset; i < iMax; i++)
			dest[i] = c;
	}

	public static void memset(float[] dest, int c, int count) {
		memset(dest, 0, c, count);
	}

	public static void memset(float[] dest, int offset, int c, int count) {
		int iMax = offset + count;
		for (int i = offset; i < iMax; i++)
			dest[i] = (float) c;
	}

	public static void memset(int[] dest, int c, int count) {
		memset(dest, 0, c, count);
	}

	public static void memset(int[] dest, int offset, int c, int count) {
		int iMax = offset + count;
		for (int i = offset; i < iMax; i++)
			dest[i] = (int) c;
	}

	public static void memcpy(Object dest, Object src, int count) {
		memcpy(dest, 0, src, 0, count);
	}

	/**
	 * Takes the destination first, as C memcpy does, while System.arraycopy takes the source
	 * first.
	 */
	public static void memcpy(Object dest, int offDst, Object src, int offSrc,
			int count) {
		System.arraycopy(src, offSrc, dest, offDst, count);
	}

	/**
	 * Copies through a temporary array so overlapping ranges of one array come out right; only
	 * long, byte, int, short, char, float and boolean arrays get a temporary.
	 */
	public static void memmove(Object dest, int offDst, Object src, int offSrc,
			int count) {
		Object tmp = null;
		if (src instanceof long[])
			tmp = new long[count];
		else if (src instanceof byte[])
			tmp = new byte[count];
		else if (src instanceof int[])
			tmp = new int[count];
		else if (src instanceof short[])
			tmp = new short[count];
		else if (src instanceof char[])
			tmp = new char[count];
		else if (src instanceof float[])
			tmp = new float[count];
		else if (src instanceof boolean[])
			tmp = new boolean[count];

		// Copying the source span out first means an overlapping write into the same array cannot
		// overwrite elements before they are read.
		System.arraycopy(src, offSrc, tmp, 0, count);
		System.arraycopy(tmp, 0, dest, offDst, count);
	}

	/**
	 * Rounds a bit count up to a multiple of 32, then converts to bytes. For example, 24 bits
	 * gives 55 & ~31 = 32, so 4 bytes, and 33 bits gives 64, so 8.
	 */
	public static int WidthBytes(int iBit) {
		return ((iBit + 31) & ~31) / 8;
	}

	public static void strcpy(byte[] dst, byte[] src) {
		int i;
		int len = Math.min(dst.length, src.length);
		for (i = 0; i < len && src[i] != 0; i++)
			dst[i] = src[i];

		// check if out of byte[] length
		if (i >= len)
			i--;

		// set end char
		dst[i] = 0;
	}

	/**
	 * Counts bytes before the first zero, or the whole array if it has none.
	 */
	public static int strlen(byte[] src) {
		int iMaxLen = src.length;
		int iLen = 0;
		while (iLen < iMaxLen && src[iLen] != 0)
			iLen++;

		return iLen;
	}

	/**
	 * Finds the destination's zero, copies source bytes up to the source's zero after it, then
	 * writes a terminator. Both arrays need a zero, and the destination needs room, or indexing
	 * throws.
	 */
	public static void strcat(byte[] strDestination, byte[] strSource) {
		int i, j;
		for (i = 0; strDestination[i] != 0; i++)
			;

		for (j = 0; strSource[j] != 0; j++, i++)
			strDestination[i] = strSource[j];

		strDestination[i] = 0;
	}

}
