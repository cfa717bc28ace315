/*
 * Collects key/value attributes in insertion order. attributes() returns the live backing list, so
 * changes made through it alter this object.
 */
package com.calberel.android.framework.common.beans;

import java.util.ArrayList;
import java.util.List;

public class JavascriptObject
{
  private List<KeyValuePair<String, Object>> attributes = new ArrayList<KeyValuePair<String, Object>>();

  public void addAttribute(KeyValuePair<String, Object> attribute)
  {
    this.attributes.add(attribute);
  }

  public List<KeyValuePair<String, Object>> attributes()
  {
    return this.attributes;
  }
}
