/*
 * Loads XML into XMLObject trees for the XML feature of an event framework, and writes or reads
 * plain files. startFeature must run before asset loading, because it stores the Android Context
 * that getFromFile uses when no path is given. Each source (asset stream, file or string) goes to
 * a parseDocument overload that builds a fresh SAX handler. The handler turns start, text and end
 * callbacks into a tree of Element nodes linked to their parents. The event handler created with
 * this instance calls getFromFile and getFromString when get-object events arrive.
 */
package com.calberel.android.xml.impl;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.calberel.android.xml.spec.IElement;
import com.calberel.android.xml.spec.IXMLObject;
import com.calberel.events.core.define.IEventHandler;
import com.calberel.events.core.define.IFeature;
import com.calberel.events.core.define.IFeatureContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLFileFeature implements IFeature
{
	private static final String TAG = XMLFileFeature.class.getName();
	/**
	 * Built when the field is initialised, with a reference back to this feature, so the events it
	 * handles reach this instance's parse methods.
	 */
	XMLEventHandler xmlEventHandler=new XMLEventHandler(this);
	Context androidContext;
	IFeatureContext apContext;

	public XMLFileFeature() 
	{
	}
	
	/**
	 * A null filePath reads fileName from the application assets; otherwise the file at
	 * filePath/fileName is parsed. Example: name a.xml with path /data gives /data/a.xml.
	 */
	public IXMLObject getFromFile(String fileName, String filePath) throws Exception
	{
		InputStream inputStream = null;
		IXMLObject xmlObject = null;
		if(filePath == null)
		{
			AssetManager assetManager = androidContext.getResources().getAssets();			
			
			try {
				inputStream = assetManager.open(fileName);
				
				xmlObject = parseDocument(inputStream);
				
			} catch (IOException e) {
				throw e;
			}
			finally
			{
				// Failures on close are swallowed, including a close after open itself failed, so
				// the original exception or result stands.
				try{
					inputStream.close();
					inputStream = null;
				}catch(Exception ex)
				{
					
				}
			}
		}
		else
		{
			File file = new File(filePath+"/"+fileName);			
			
			xmlObject = parseDocument(file);			
		}
		
		return xmlObject;
	}
	
	public IXMLObject getFromString(String xmlString)throws Exception 
	{			
		IXMLObject xmlObject = parseDocument(xmlString);
		
		return xmlObject;		
	}
	
	@Override
	public void startFeature(IFeatureContext apContext) throws Exception 
	{
		this.apContext = apContext;		
		// The platform object is looked up by the Context class name; asset loading depends on
		// this value.
		androidContext = (Context) apContext.getPlatformObject(Context.class.getName());
	}
	
	@Override
	public void stopFeature() throws Exception {
		
	}

	@Override
	public IFeature getFeature() {
		
		return this;
	}

	@Override
	public IEventHandler getFeatureEventHandler() {
		
		return xmlEventHandler;
	}

	@Override
	public String getId() {
		
		return "XML";
	}

	@Override
	public int getState() {
		return 0;
	}
	
	/**
	 * Turns off external general and parameter entities where the parser supports it. An exception
	 * from either call is ignored, and one from the first call skips the second.
	 */
	private void disableExternalEntities(SAXParserFactory spf)
	{
		try {
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e) {
			// not every parser supports these features
		}
	}
	
	/**
	 * Namespace processing is off and prefixes are on, so handlers see full prefixed names in
	 * qName and see xmlns declarations among the attributes; XMlHandler takes its names from
	 * there. A new handler is made for each parse because it holds the tree-building state.
	 */
	private IXMLObject parseDocument(InputStream inputStream) throws Exception
	{
		XMlHandler xmlHandler = new XMlHandler();
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try {

			spf.setFeature("http://xml.org/sax/features/namespaces", false);
			spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			disableExternalEntities(spf);

			SAXParser saxParser = spf.newSAXParser();

			saxParser.parse(inputStream, xmlHandler);

			return xmlHandler.getXmlObject();

		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Same settings as the stream overload; the string is read through a character reader, so no
	 * byte encoding is involved.
	 */
	private IXMLObject parseDocument(String xmlString) throws Exception
	{
		XMlHandler xmlHandler = new XMlHandler();
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try {

			spf.setFeature("http://xml.org/sax/features/namespaces", false);
			spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			disableExternalEntities(spf);

			SAXParser saxParser = spf.newSAXParser();

			saxParser.parse(new InputSource(new StringReader(xmlString)), xmlHandler);

			return xmlHandler.getXmlObject();

		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Same settings as the stream overload, reading the file directly by path.
	 */
	private IXMLObject parseDocument(File file) throws Exception
	{
		XMlHandler xmlHandler = new XMlHandler();
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		
		try {

			spf.setFeature("http://xml.org/sax/features/namespaces", false);
			spf.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
			disableExternalEntities(spf);

			SAXParser saxParser = spf.newSAXParser();

			saxParser.parse(file, xmlHandler);

			return xmlHandler.getXmlObject();

		} catch (Exception e) {
			throw e;
		}
	}
	
	
	/**
	 * Creates the file when it is missing; if creation fails the error is only logged, and nothing
	 * is written because the file still does not exist. An existing file is truncated and replaced
	 * by the content encoded with the platform default charset.
	 */
	public void storeFile(String content, String filePath) throws Exception
	{	
		File file = new File(filePath);

		if (file.exists() == false) 
		{
			try {					
				
				file.createNewFile();
				
			} catch (IOException e) 
			{
				Log.e(TAG, "IOException", e);
			}
		}

		if (file.exists()) 
		{
			OutputStream fileOut = null;

			try {				

				fileOut = new FileOutputStream(file);
				
				byte[] sizeBuf = new byte[content.length()];						

				byte[] writeBuf = content.getBytes();

				fileOut.write(writeBuf);

			} catch (Exception e) 
			{
				throw e;
			}
			finally{
				if (fileOut != null) 
				{
					try {
						fileOut.close();
					} catch (Exception e) 
					{
						Log.e(TAG, "Exception", e);
					}
				}
			}
		}
	}
	
	/**
	 * Same flow as the string version, writing the bytes unchanged.
	 */
	public void storeFile(byte[] bytes, String filePath) throws Exception
	{	
		File file = new File(filePath);

		if (file.exists() == false) 
		{
			try {					
				
				file.createNewFile();
				
			} catch (IOException e) 
			{
				Log.e(TAG, "IOException", e);
			}
		}

		if (file.exists()) 
		{
			OutputStream fileOut = null;
			try {				

				fileOut = new FileOutputStream(file);
					

				fileOut.write(bytes);

			} catch (Exception e) 
			{
				throw e;
			}
			finally{
				if (fileOut != null) {
					try {
						fileOut.close();
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when the file does not exist, otherwise the loaded properties; read errors are
	 * rethrown after the stream is closed.
	 */
	public Properties readPropFile(String filePath) throws Exception
	{		
		File file = new File(filePath);
		Properties prop = null;

		if (file.exists()) 
		{
			InputStream inputStream = null;

			try {	

				inputStream = new FileInputStream(file);				
				
				prop = new Properties();
				
				prop.load(inputStream);

			} catch (Exception e) 
			{
				throw e;
			}
			finally{
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (Exception e) {
						Log.e(TAG, "Exception", e);
					}
				}
			}
		}
		
		return prop;
	}
	
	/**
	 * Builds the tree with currentElement as the open element and previousElement as its parent,
	 * and moves both up one level at each end tag.
	 */
	private class XMlHandler extends DefaultHandler
	{
		XMLObject xmlObject = null;				
		IElement currentElement 	= null;
		IElement previousElement	= null;
		StringBuffer valueText		= null;
		
		public XMlHandler() {
			
		}		
		
		@Override
		public void startDocument() throws SAXException {
			
			super.startDocument();
			
			// A new XMLObject is made for each document, so getXmlObject stays null until parsing
			// starts.
			xmlObject = new XMLObject();				
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			
			super.startElement(uri, localName, qName, attributes);
			
			IElement tempElement = new Element();
			
			// qName is used because namespace processing is off, so it holds the full prefixed
			// name.
			tempElement.setElementName(qName);
			
			if(attributes != null)
			{
				for(int i=0;i<attributes.getLength(); i++)
				{
					tempElement.setAttribute(attributes.getQName(i), attributes.getValue(i));
				}
			}
			
			// With no open element, this is a root: it becomes current with no parent. Otherwise
			// the open element becomes the parent, and the new one is attached to it as a child.
			if(currentElement == null)
			{
				currentElement = tempElement;
				if(previousElement != null)//re initiated case
				{					
					currentElement = tempElement;
					currentElement.setParentElement(previousElement);
					previousElement.addChildElement(currentElement);
				}
			}
			else
			{
				previousElement = currentElement;
				
				currentElement = tempElement;
				if(previousElement != null)					
				{
					currentElement.setParentElement(previousElement);
					previousElement.addChildElement(currentElement);
				}
			}
			
			// The text buffer is reset at every start tag, so a parent's text before its first
			// child is dropped when the child opens.
			this.valueText = new StringBuffer();
		}

		/**
		 * Trace for <a><b>t</b></a>: after start b, current is b and previous is a. End b stores t
		 * in b and moves to current a with previous null. End a adds a to the XMLObject and clears
		 * current.
		 */
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException 
		{
			super.endElement(uri, localName, qName);
			
			if(currentElement == null && previousElement == null)
			{	
				//This case happen at the end of XML document
			}
			
			if(currentElement == null && previousElement != null)
			{	
				if(valueText != null && valueText.length() > 0)
				{
					currentElement.setValue(valueText.toString());
					valueText = null;
				}
				
				currentElement = previousElement;
				
				previousElement = previousElement.getParentElement();
			}
			
			// This check runs before the next one so that closing a child, which can leave
			// previous null, does not also finish the root in the same call.
			if(currentElement != null && previousElement == null)
			{	
				if(valueText != null && valueText.length() > 0)
				{
					currentElement.setValue(valueText.toString());
					valueText = null;
				}
				
				// A root element is added only when its end tag arrives, so the XMLObject receives
				// the whole subtree at once.
				xmlObject.addElement(currentElement);
				currentElement = null;
			}		
			
			if(currentElement != null && previousElement != null)
			{
				// Once text is stored the buffer is set to null, so text after this end tag is not
				// collected until the next start tag makes a new buffer.
				if(valueText != null && valueText.length() > 0)
				{
					currentElement.setValue(valueText.toString());
					valueText = null;
				}
				
				currentElement = previousElement;
				
				previousElement = previousElement.getParentElement();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException 
		{			
			super.characters(ch, start, length);
			
			// Only the range from start to start+length belongs to this callback. The parser can
			// deliver one element's text over several calls, which the buffer joins, and
			// whitespace is collected like any other text.
			String totalString = new String(ch);
			
			String actual = totalString.substring(start,(start+length));
			
			if(currentElement == null && previousElement == null)
			{	
				//This case happen at the end of document
			}
			
			if(currentElement == null && previousElement != null)
			{
				
			}
			
			if(currentElement != null && previousElement == null)
			{
				if(valueText != null)
					valueText.append(actual);
			}
			
			if(currentElement != null && previousElement != null)
			{
				if(valueText != null)
					valueText.append(actual);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			
			super.endDocument();
			
			
		}
		
		/**
		 * Returns null if called before startDocument.
		 */
		public IXMLObject getXmlObject()
		{
			return xmlObject;
		}
		
	}

}
