/*
 * A mutable XML element tree node holding a name, an optional text value, an attribute map and an
 * ordered child list, with a back reference to its parent. The attribute map and the child list
 * stay null until first use, so every reader checks for null, and lookups by name compare names
 * ignoring case. Direct-child lookups scan only the child list, while hasElement and getElement
 * search the whole subtree depth-first. toString and copyElement walk the tree recursively through
 * each child's own methods.
 */
package com.calberel.android.xml.impl;

import com.calberel.android.xml.spec.IElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class Element implements IElement {

	IElement parentElement = null;	
	/**
	 * Kept in insertion order, so lookups and toString visit children in the order addChildElement
	 * received them.
	 */
	List<IElement> childElements = null;	
	String value = null;
	String elementName = null;	
	HashMap<String, String> attributes = null;
	
	@Override
	public String getElementName() 
	{
		return elementName;
	}
	
	@Override
	public void setElementName(String elementName) 
	{
		this.elementName = elementName;
	}	
	
	/**
	 * Returns null rather than an empty map when no attribute has been set, so callers must test
	 * for null.
	 */
	@Override
	public Map<String, String> getAttributes() 
	{
		if( (attributes != null) && (attributes.size() >= 1) )
			return (Map<String, String>)attributes;
		
		return null;
	}
	
	@Override
	public String getAttribute(String attributeName) 
	{
		if(attributes != null && attributes.containsKey(attributeName))
		{
			return attributes.get(attributeName);
		}
		
		return null;
	}	
	
	/**
	 * Stores the caller's map itself rather than a copy, so later changes to that map show here;
	 * the cast means the map passed in must be a HashMap.
	 */
	@Override
	public IElement setAttributes(Map<String, String> attr) 
	{
		this.attributes = (HashMap<String, String>)attr;
		
		return this;
	}
	
	@Override
	public IElement setAttribute(String name, String value) 
	{
		if(attributes == null)
			attributes = new HashMap<String, String>();
		attributes.put(name, value);
		
		return this;
	}

	/**
	 * Collects the direct children whose name matches childName ignoring case, or every child when
	 * childName is null. Returns null instead of an empty array when nothing matches.
	 */
	@Override
	public IElement[] getChildElements(String childName) 
	{
		
		List<IElement> childs = new ArrayList<IElement>();
		
		IElement[] requiredChilds = null;
		if(childElements != null)
		{
			IElement temp = null;
			ListIterator<IElement> lt = childElements.listIterator();
			while(lt.hasNext())
			{
				temp = lt.next();
				if(childName != null)
				{
					if(temp.getElementName().equalsIgnoreCase(childName))
					{
						childs.add(temp);
					}
				}
				else
				{				
					childs.add(temp);
				}
			}
			if(childs.size() != 0)
			{
				requiredChilds = childs.toArray(new IElement[0]);
			}
		}
		
		return requiredChilds;
	}
	
	/**
	 * Returns the first direct child whose name matches ignoring case, or null; grandchildren are
	 * not searched.
	 */
	@Override
	public IElement getChildElement(String elementName) 
	{
		IElement firstChild = null;
		if(childElements != null)
		{
			IElement temp = null;
			ListIterator<IElement> lt = childElements.listIterator();
			while(lt.hasNext())
			{
				temp = lt.next();
				
				if(temp.getElementName().equalsIgnoreCase(elementName))
					return temp;
			}
		}
		
		return firstChild;
	}
	
	@Override
	public String getValue() 
	{
		return this.value;
	}
	
	@Override
	public void setValue(String value) 
	{
		this.value = value;
	}	
	
	@Override
	public void addChildElement(IElement element) 
	{
		if(childElements == null)
			childElements = new ArrayList<IElement>();
		childElements.add(element);
	}
	
	/**
	 * Depth-first: each child is tested by name, and then its own subtree is searched before the
	 * next sibling is tried.
	 */
	@Override
	public boolean hasElement(String elementName) 
	{
		boolean found = false;
		
		if(childElements != null)
		{
			ListIterator<IElement> lt = childElements.listIterator();
			IElement child = null;
			while(lt.hasNext())
			{
				child = lt.next();
				
				if(child.getElementName().equalsIgnoreCase(elementName))
					return true;
				else
				{
					if(child.hasElement(elementName))
						return true;
				}
			}
		}
		return found;
	}
	
	@Override
	public IElement getElement(String elementName)
	{
		if(childElements != null)
		{
			IElement element = null;
			ListIterator<IElement> lt = childElements.listIterator();			
			while(lt.hasNext())
			{
				element = lt.next();
				
				if(element.getElementName().equalsIgnoreCase(elementName))
					return element;
				else
				{
					// Finds the first match in depth-first order. For children b (which contains
					// c) and c, the c inside b is returned, because hasElement on b is true before
					// the second child is reached.
					if(element.hasElement(elementName))
						return element.getElement(elementName);
				}
			}
		}
		return null;
	}
	
	@Override
	public IElement getParentElement() 
	{
		return this.parentElement;
	}
	
	@Override
	public void setParentElement(IElement element) 
	{
		this.parentElement = element;
	}	
	
	/**
	 * Writes the open tag with attributes in the map's iteration order, then the text value, then
	 * each child's own toString, then the closing tag; text and attribute values are written as
	 * stored. Example: name a, attribute k=v, value t and no children gives <a k="v">t</a>.
	 */
	@Override
	public String toString()
	{
		StringBuffer elementString = new StringBuffer();
		
		elementString.append("<").append(elementName);
		
		if(attributes != null && attributes.size() > 0)
		{
			Set<String> names = attributes.keySet();
			Iterator<String> iter = names.iterator();
			String key = null;
			
			while(iter.hasNext())
			{
				key = iter.next();
				
				elementString.append(" ").append(key)
				.append("=\"").append(attributes.get(key)).append("\"");
			}			
		}
		
		elementString.append(">");
		
		if(value != null)
		{
			elementString.append(value);
		}
		
		if(childElements != null && childElements.size() > 0)
		{
			IElement child = null;
			ListIterator<IElement> lt = childElements.listIterator();
			while(lt.hasNext())
			{
				child = lt.next();
				
				elementString.append(child.toString());
			}
		}
		
		elementString.append("</").append(elementName).append(">");
		
		return elementString.toString();
	}
	
	/**
	 * Deep copy: attributes go into a new map, and an empty map becomes null in the copy. Each
	 * child is copied recursively, but the parent reference is taken as is, so the copy and each
	 * copied child keep the same parent as the element they came from.
	 */
	@Override
	public IElement copyElement()
	{
		Element element = new Element();
		
		element.elementName = this.elementName;
		element.value = this.value;
		if(this.attributes != null && this.attributes.size() > 0)
		{
			element.attributes = new HashMap<String, String>();
			element.attributes.putAll(this.attributes);
		}
		
		element.parentElement = this.parentElement;
		
		if(this.childElements != null && this.childElements.size() > 0)
		{
			element.childElements = new ArrayList<IElement>();
			
			IElement child = null;
			ListIterator<IElement> lt = this.childElements.listIterator();
			while(lt.hasNext())
			{
				child = lt.next();
				
				IElement copyChild = child.copyElement();
				
				element.addChildElement(copyChild);
			}
		}
		
		return element;
	}
	
	/**
	 * Removes by position in the child list and shifts later children down; the list exists only
	 * after addChildElement has been called.
	 */
	@Override
	public void removeChild(int index)
	{
		this.childElements.remove(index);
	}
	
	/**
	 * Matches by name ignoring case, not by identity. It returns the position of the first child
	 * with the same name as element, or -1 when there is no such child, no children, or element is
	 * null.
	 */
	@Override
	public int getChildIndex(IElement element)
	{
		int index = -1;
		
		if(childElements != null && element != null)
		{
			IElement[] childrens = childElements.toArray(new IElement[0]);
			for(int i=0; i<childrens.length; i++)
			{
				if(element.getElementName().equalsIgnoreCase(childrens[i].getElementName()))
				{
					return i;
				}
			}
		}
		
		return index;
	}
}
