/*
 * Parses an XML file or string into a DOM Document held in the document field, then looks up child
 * element text by tag name. The init and initString overloads all end in init(byte[]), which
 * replaces the stored document only on success. With the lower-case option, tag text is
 * lower-cased before parsing and getFisrtValue lower-cases its arguments to match.
 */
package com.welrelin.utilities;

import com.welrelin.MyMFC.CFile;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VXMLParser
{	
    DocumentBuilderFactory      documentBuilderFactory = null;
    DocumentBuilder             documentBuilder = null;
    
    protected Document          document = null;
        
    boolean                     m_bDebugMode = false;
    
    /**
     * Set only by initString(String, boolean); the one-argument initString keeps whatever an
     * earlier call left here.
     */
    protected boolean           m_bLowerCase = false;
    
    public VXMLParser()
    {
    	try
    	{
    		documentBuilderFactory =  DocumentBuilderFactory.newInstance();
    		// keep external entities from being resolved where the parser supports it
    		try
    		{
    			// A parser that rejects either feature throws, which is ignored so that the
    			// builder is still created.
    			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		}
    		catch (Exception e)
    		{
    		}
    		// If this fails, documentBuilder stays null and every init(byte[]) returns false
    		// through its caught exception.
    		documentBuilder = documentBuilderFactory.newDocumentBuilder();
    	}
    	catch (Exception e) 
    	{
    	}
    }

	   
    public boolean init(String strFilePath)
    {
		boolean bRet = false;
		
		try 
		{
			CFile xmlFile = new CFile();
			
			if(!xmlFile.Open(strFilePath, CFile.ModeRead))
			{
				return bRet;
			}
			
			// The whole file is read into memory.
			byte content[];
			try {
				content = new byte[xmlFile.GetLength()];
				xmlFile.Read(content, content.length);
			} finally {
				xmlFile.Close();
			}

			// Bytes are decoded with the platform default charset, not any encoding declared in
			// the XML.
			String strData = new String(content);	

			bRet = initString(strData);
			
		} catch (Exception e) 
		{
			DfcGlobalFunctions.LogError(e);
		} 
		

		return bRet;
    }
    
    public boolean initString(String strParserData)
    {
    	boolean bRet = false;
    	
    	try 
		{
    		bRet = init(strParserData.getBytes());
    	}
    	catch(Exception e)
    	{
    		bRet = false;
    	}
    	
    	return bRet;
    }
    
    public boolean initString(String strParserData,boolean bLowerCase)
    {
    	String strConv = null;
    	boolean bRet = false;
    	
    	try 
		{
    		m_bLowerCase = bLowerCase;
    		strConv = strParserData;
    		int posS = 0;
    		int posE = 0;
    		if ( m_bLowerCase ){
    		// lower-case every tag except CDATA sections
    		do{
    			posS = strConv.indexOf('<',posE);
    			posE = strConv.indexOf('>',posS);
    			if ( posS == -1 || posE == -1 ) break;
    			// The whole tag text is lowered, attribute values included, e.g. <Item Id="A">
    			// becomes <item id="a">, and replace changes every identical copy in the string. A
    			// tag containing CDATA is left alone, and the search resumes after its first '>'.
    			String strP = strConv.substring(posS,posE+1);
    			if ( strP.indexOf("CDATA") != -1 ){
    				continue;
    			}
    			String strC = strP.toLowerCase();
    			strConv = strConv.replace(strP,strC);
    		}while(posS !=-1);
    		}
    		
    		bRet = init(strConv.getBytes());
    	}
    	catch(Exception e)
    	{
    		bRet = false;
    	}
    	
    	return bRet;
    }
        
    
    public boolean init(byte[] contents)
    {
		boolean bRet = false;
		
		if(contents == null || contents.length == 0)
		{
			return bRet;
		}
		
		try 
		{
            // A parse error is logged and leaves the previous document in place.
            document = documentBuilder.parse(new InputSource(new StringReader(new String(contents))));
            		
            if(document != null) 
            { 
                bRet = true;
            }

		} catch (Exception e) 
		{
			DfcGlobalFunctions.LogError(e);
		} 

		
		return bRet;
    }
    
    /**
     * For each element named strTagname, its direct children are scanned, and the first element
     * child whose name matches strKeyName ignoring case gives its text from GetTextContent,
     * trimmed. If nothing matches, or any error occurs, the result is an empty string.
     */
    public String getFisrtValue(String strTagname, String strKeyName)
    {
        try 
        {
        	if ( m_bLowerCase ){
	        	strTagname = strTagname.toLowerCase();
	        	strKeyName = strKeyName.toLowerCase();
        	}
        	
            NodeList parentNode = document.getElementsByTagName(strTagname);
            
            for(int index = 0;index < parentNode.getLength();index++)
            {
	            Node childNode = parentNode.item(index);
	            int nType = childNode.getNodeType();
	            if(nType == Node.ELEMENT_NODE)
	            {
	            	Node subChildNode = childNode.getFirstChild();
	            	while (subChildNode != null) 
		            {
		            	String strNodeName = subChildNode.getNodeName().trim();
		            	
		            	String strNodeValue = DfcGlobalFunctions.GetTextContent(subChildNode);
		            	
		            	if ( subChildNode.getNodeType() == Node.ELEMENT_NODE && strNodeName.compareToIgnoreCase(strKeyName) == 0) 
		            	{
		            		return strNodeValue.trim();
		            	}
		            	
		            	try {
		            		subChildNode = subChildNode.getNextSibling();
	            		} catch (Exception e) {
							DfcGlobalFunctions.LogError(e);
							subChildNode = null;
						}
		            }
	            }
            }
		} catch (Exception e) 
		{
			DfcGlobalFunctions.LogError(e);
		} 
		
        
        return "";
    }
    
    public Node getRoot()
    {
    	// The document node's first child is the root element only when no comment, doctype or
    	// processing instruction comes before it.
    	return document.getFirstChild(); 
    }
    
    void LogDebug(String strMessage) 
    {
    	DfcGlobalFunctions.LogDebug(strMessage, m_bDebugMode);
    }


    void LogError(String strMessage) 
    {
    	DfcGlobalFunctions.LogError(strMessage);
    }

    void LogError(Exception ex) 
    {
    	DfcGlobalFunctions.LogError(ex);
    }
}
