/*
 * Opens one file for reading, writing or appending, then moves bytes or text through that stream.
 * When reading, Open records the bytes available at open time in m_FileLength, and Read and
 * ReadString are bounded by that length. The Write overloads need the write stream, and Close
 * shuts whichever streams are set.
 */
package com.welrelin.MyMFC;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CFile {
    /**
     * Mode values compared in Open; any other value opens no stream yet Open still returns true.
     */
    public static int ModeWrite = 0;
    public static int ModeRead = 1;
    public static int ModeAppend = 2;

    FileInputStream m_FileRead = null;
    FileOutputStream m_FileWrite = null;
    int m_FileLength = 0;

    public CFile() {
    }

    public boolean Open(String fileName, int mode) {
	boolean opened = false;
	try {
	    if (mode == CFile.ModeAppend) {
		File ff = new File(fileName);
		m_FileWrite = new FileOutputStream(ff, true);
	    } else if (mode == CFile.ModeWrite) {
		File ff = new File(fileName);
		m_FileWrite = new FileOutputStream(ff);
	    } else if (mode == CFile.ModeRead) {
		File ff = new File(fileName);
		if (!ff.exists()) {
		    return opened;
		}
		m_FileRead = new FileInputStream(ff);
		if (m_FileRead == null) {
		    return opened;
		}
		// On a freshly opened file stream, available() gives the bytes readable without blocking,
		// kept as the length later reads use.
		m_FileLength = m_FileRead.available();
	    }
	    // Reached only when no stream constructor threw; any exception leaves opened false.
	    opened = true;
	} catch (Exception e) {
	}

	return opened;
    }

    public int Read(byte[] pData, int nSizeRead) {
	int length = -1;
	try {
	    // never read past the end of the target buffer
	    length = m_FileRead.read(pData, 0, Math.min(m_FileLength, pData.length));
	} catch (IOException ex) {
	    ex.printStackTrace();
	}

	return length;
    }

    public String ReadString(int iSizeRead) {
	String s = null;
	byte[] pData;
	// Accepts -1 for the whole recorded length, or any count from 0 up to that length; anything
	// else returns null.
	if ((iSizeRead < -1) || (iSizeRead > m_FileLength)) {
	    return s;
	}

	if (iSizeRead != -1)
	    pData = new byte[iSizeRead];
	else
	    pData = new byte[m_FileLength];

	// A -1 from Read leaves null; otherwise the bytes are decoded with the platform default
	// charset.
	if (Read(pData, pData.length) != -1)
	    s = new String(pData);

	return s;
    }

    /**
     * True only when a write stream was open and the write went through.
     */
    public boolean Write(byte[] pData, int nSizeWrite) {
	boolean written = false;

	if (m_FileWrite != null) {
	    try {
		m_FileWrite.write(pData, 0, nSizeWrite);
		written = true;
	    } catch (IOException ex) {
		ex.printStackTrace();
	    }
	}

	return written;
    }

    public boolean Write(byte[] pData) throws IOException {
	boolean written = false;

	if (m_FileWrite != null) {
	    m_FileWrite.write(pData, 0, pData.length);

	    written = true;
	}

	return written;
    }

    public boolean Write(String strData) throws IOException {
	// Adds a carriage return and line feed before encoding, so each call writes one line.
	return Write((strData + "\r\n").getBytes());
    }

    public boolean Close() {
	try {
	    if (m_FileRead != null) {
		m_FileRead.close();
	    }

	    if (m_FileWrite != null) {
		m_FileWrite.close();
	    }

	} catch (IOException ex) {
	    ex.printStackTrace();
	}

	// Returns true even when a close throws; the error is only printed.
	return true;
    }

    public int GetLength() {
	return m_FileLength;
    }
}
