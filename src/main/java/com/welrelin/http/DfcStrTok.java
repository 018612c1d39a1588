/*
 * The tokenizer keeps the text as a char array plus a read index that getNext advances; each call
 * returns the next token, or null once the text is used up.
 */
package com.welrelin.http;

/**
 * Splits a string into tokens separated by any character of the delimiter set. It works character
 * by character. Runs of delimiters produce no empty tokens.
 */
public class DfcStrTok {     

	protected char[] m_pNextChar = null;
	protected int m_iIndexNextChar = 0;
	protected String m_strToken;
    protected String m_strDelimit;
    /**
     * Only the text and delimiters are taken from the source, so the new tokenizer starts reading
     * at index 0.
     */
    public DfcStrTok(DfcStrTok stToken) {
		copy(stToken);
	}
    
	public DfcStrTok(String strToken, String strDelimit) {
		m_strToken = strToken;
        m_strDelimit = strDelimit;
        m_pNextChar = m_strToken.toCharArray();
	}
    
    public String getFirst()
    {
        m_pNextChar = m_strToken.toCharArray();
        return getNext();
    }
    
    /**
     * Skips leading delimiters, gathers characters up to the next delimiter and leaves the index
     * on that delimiter. For example, "a,,b" with "," yields "a", then "b", then null.
     */
    public String getNext()
    {
        String tmp = "";
        
        while (m_iIndexNextChar < m_pNextChar.length)
        {
            if (m_strDelimit.indexOf(m_pNextChar[m_iIndexNextChar]) == -1)
            {
                tmp += m_pNextChar[m_iIndexNextChar];
            }
            else
            {
                if (tmp.length() > 0)
                {
                    break;
                }
            }
            
		    m_iIndexNextChar++;
        }
        if (tmp.length() <= 0)
        {
            tmp = null;            
        }
        return tmp;
    }

    public void copy(DfcStrTok stToken){
       	m_strToken = stToken.m_strToken;
        m_strDelimit = stToken.m_strDelimit;
        m_pNextChar = m_strToken.toCharArray();
    }
    
    public String GetStrToken()
    {
    	return m_strToken;
    }
}
