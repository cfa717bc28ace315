/*
 * Holds the top-level elements of a parsed document and answers lookups by searching from the
 * first of them, while toString concatenates the serialised form of every top-level element. The
 * list stays null until addElement is first called.
 */
package com.calberel.android.xml.impl;

import com.calberel.android.xml.spec.IElement;
import com.calberel.android.xml.spec.IXMLObject;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class XMLObject implements IXMLObject
{	
	@Override
	public IElement[] getElements() 
	{
		// Returns null rather than an empty array when nothing has been added.
		if(topElements != null && topElements.size() >= 1)
			return topElements.toArray(new Element[0]);
		else
			return null;
	}

	/**
	 * Only the first top-level element is examined. It is returned if its name matches ignoring
	 * case; otherwise the result is the first depth-first match beneath it, or null.
	 */
	@Override
	public IElement getElement(String elementTag) 
	{
		//There is only 1 main root element
		if(topElements != null && topElements.size() >= 1)
		{
			ListIterator<IElement> lt = topElements.listIterator();
			if(lt.hasNext())
			{
				IElement element = lt.next();
				if(element.getElementName().equalsIgnoreCase(elementTag))
				{
					return element;
				}
				else
				{
					return element.getElement(elementTag);
				}
			}
		}
		
		return null;
	}

	/**
	 * Same single-root rule as getElement: only the first top-level element and its subtree are
	 * searched.
	 */
	@Override
	public boolean hasElement(String elementTag) 
	{
		if(topElements != null && topElements.size() >= 1)
		{
			ListIterator<IElement> lt = topElements.listIterator();
			if(lt.hasNext())
			{
				IElement temp = lt.next();
				if(temp.getElementName().equalsIgnoreCase(elementTag))
				{
					return true;
				}
				else
				{
					return temp.hasElement(elementTag);
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Sets xmlns on the first top-level element; nothing happens before addElement has been
	 * called.
	 */
	@Override
	public void setSchema(String schemaUrl)
	{
		if(topElements != null)
		{
			IElement element = topElements.get(0);
			element.setAttribute("xmlns", schemaUrl);
		}
	}
	
	List<IElement> topElements = null;

	public void addElement(IElement element) 
	{
		if(topElements == null)
			topElements = new ArrayList<IElement>();		
		
		topElements.add(element);
	}
	
	@Override
	public String toString()
	{
		StringBuffer xmlString = new StringBuffer();
		
		if(topElements != null)
		{
			if(topElements.size() > 0)
			{
				ListIterator<IElement> iter = topElements.listIterator();
				
				IElement element = null;
				
				while(iter.hasNext())
				{
					element = iter.next();
					
					xmlString.append(element.toString());
				}
			}
		}
		
		// Returns an empty string when there are no top-level elements.
		return xmlString.toString();
	}
}
