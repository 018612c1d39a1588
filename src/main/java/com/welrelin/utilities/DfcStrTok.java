package com.welrelin.utilities;

/**
 * Splits on any single character found in m_strDelimit. Runs of delimiters are skipped, so there
 * are no empty tokens. For example, "a,,b" with "," gives "a", "b", then null.
 */
public class DfcStrTok
{
	protected char[]			m_pNextChar = null;
	protected int				m_iIndexNextChar = 0 ;
	protected String			m_strToken;	
	protected String			m_strDelimit;	
	

	public DfcStrTok(DfcStrTok stToken)
	{
		copy(stToken);
	}

	public DfcStrTok(String strToken, String strDelimit)
	{
		m_strToken = strToken;
		m_strDelimit = strDelimit;
		m_pNextChar = m_strToken.toCharArray();
	}
	
	public String getFirst()
	{
		m_pNextChar = m_strToken.toCharArray();
		m_iIndexNextChar = 0;
		return this.getNext();
	}

	public String getNext()
	{
		String tmp = "";
		for(;m_iIndexNextChar < m_pNextChar.length;m_iIndexNextChar++)
		{
			if(m_strDelimit.indexOf(m_pNextChar[m_iIndexNextChar]) == -1)
				tmp += m_pNextChar[m_iIndexNextChar];
			else if(tmp.length() > 0 )
				break;
		}

		if(tmp.length() > 0)
			return tmp;
		
		return null;
	}

	/**
	 * The read position is not copied. A new object starts at the first token.
	 */
	public void copy(DfcStrTok stToken)
	{
		m_strToken = stToken.m_strToken;
		m_strDelimit = stToken.m_strDelimit;
		m_pNextChar = m_strToken.toCharArray();
	}
	
	
	public String GetStrToken( )
	{
		return  m_strToken;
	}

}
