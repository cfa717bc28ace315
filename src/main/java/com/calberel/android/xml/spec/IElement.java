/*
 * Declares a mutable XML element tree node. An element has a name, a text value, string
 * attributes, a parent link and indexed child elements, and can be looked up by name, copied,
 * edited and printed. The attribute setters return an IElement.
 */
package com.calberel.android.xml.spec;

import java.util.Map;

public abstract interface IElement
{
  public abstract void addChildElement(IElement childElement);

  public abstract IElement copyElement();

  public abstract String getAttribute(String name);

  public abstract Map<String, String> getAttributes();

  public abstract IElement getChildElement(String name);

  public abstract IElement[] getChildElements(String name);

  public abstract int getChildIndex(IElement child);

  public abstract IElement getElement(String name);

  public abstract String getElementName();

  public abstract IElement getParentElement();

  public abstract String getValue();

  public abstract boolean hasElement(String name);

  public abstract void removeChild(int index);

  public abstract IElement setAttribute(String name, String value);

  public abstract IElement setAttributes(Map<String, String> attributes);

  public abstract void setElementName(String elementName);

  public abstract void setParentElement(IElement parentElement);

  public abstract void setValue(String value);

  public abstract String toString();
}
