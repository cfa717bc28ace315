/*
 * Declares an XML document of top-level elements with a settable schema, plus the standard XML
 * entity escapes for ampersand, double quote, greater-than, less-than and single quote.
 */
package com.calberel.android.xml.spec;

public abstract interface IXMLObject
{
  public static final String XML_AMPERSAND = "&amp;";
  public static final String XML_DOUBLE_QUOTE = "&quot;";
  public static final String XML_GREATER_THAN = "&gt;";
  public static final String XML_LESS_THAN = "&lt;";
  public static final String XML_SINGLE_QUOTE = "&#39;";

  public abstract IElement getElement(String name);

  public abstract IElement[] getElements();

  public abstract boolean hasElement(String name);

  public abstract void setSchema(String schema);

  public abstract String toString();
}
