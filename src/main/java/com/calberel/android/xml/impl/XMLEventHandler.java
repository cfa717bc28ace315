/*
 * Routes feature events for the XML feature. It declares three operation ids and, for the
 * get-object operation, reads the source from the event's properties and parses it through the
 * owning XMLFileFeature. The parsed object is stored back on the same event under
 * result.xml.object.
 */
package com.calberel.android.xml.impl;

import com.calberel.events.core.define.AbstractEventHandler;
import com.calberel.events.core.define.FeatureEvent;
import com.calberel.events.core.define.IEvent;

public class XMLEventHandler extends AbstractEventHandler 
{
	XMLFileFeature xmlFilesFeature=null;
	
	public XMLEventHandler(XMLFileFeature xmlFilesFeature) 
	{
		this.xmlFilesFeature=xmlFilesFeature;
	}
	
	@Override
	public String[] getEvents()
	{
		return new String[]{
				"XML:action.create.xml.file", 
				"XML:action.create.xml.string", 
				"XML:action.get.xml.object"
		};
	}

	
	/**
	 * The three sources are checked in turn, and each one present overwrites result.xml.object.
	 * When several are given, the bytes win over the string and the string wins over the file.
	 */
	@Override
	protected void handleEventExtended(IEvent event) throws Exception 
	{
		FeatureEvent fEvent=(FeatureEvent) event;
		String fileName=null;
		String filePath = null;
		
		if (fEvent.getOperationId().equalsIgnoreCase("XML:action.get.xml.object"))
		{	
			if(fEvent.getProperties().containsKey("prop.xml.file.name"))
			{	
				fileName =(String) fEvent.getProperty("prop.xml.file.name", null);
				// A missing or null path makes getFromFile read the name from the app's assets
				// instead of the file system.
				if(fEvent.getProperties().containsKey("prop.xml.path")
						&& (String) fEvent.getProperty("prop.xml.path", null) != null)
				{
					filePath = (String) fEvent.getProperty("prop.xml.path", null);
					
					fEvent.addProperty("result.xml.object",
							xmlFilesFeature.getFromFile(fileName, filePath));
				}
				else
				{
					fEvent.addProperty("result.xml.object",
							xmlFilesFeature.getFromFile(fileName, null));
				}
			}
			
			if(fEvent.getProperties().containsKey("prop.xml.string"))
			{	
				String xmlString = (String) fEvent.getProperty("prop.xml.string", null);
				
				fEvent.addProperty("result.xml.object",
						xmlFilesFeature.getFromString(xmlString));
			}
			
			if(fEvent.getProperties().containsKey("prop.xml.bytes"))
			{	
				// Bytes are decoded with the platform default charset before parsing.
				String xmlString = new String((byte[])fEvent.getProperty("prop.xml.bytes", null));
				
				fEvent.addProperty("result.xml.object",
						xmlFilesFeature.getFromString(xmlString));
			}
		}
		
		if (fEvent.getOperationId().equalsIgnoreCase("XML:action.create.xml.string"))
		{			
		}
		
		if (fEvent.getOperationId().equalsIgnoreCase("XML:action.create.xml.file"))
		{			
		}	
	}
	
}
