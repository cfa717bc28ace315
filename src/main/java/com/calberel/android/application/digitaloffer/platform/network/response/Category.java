/*
 * Models one named category read by Gson from JSON, holding an offers list, a name and a count.
 * Identity rests on the name alone, in any letter case. Two categories with the same name, such as
 * "Dairy" and "DAIRY", are equal and hash alike, whatever their offers or count.
 */
package com.calberel.android.application.digitaloffer.platform.network.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable, Cloneable
{
	@SerializedName("offers")
	private List<Offers> offers;
	@SerializedName("name")
	private String name;
	/**
	 * The count is kept as text, so callers must parse it before doing arithmetic with it.
	 */
	@SerializedName("count")
	private String count;
	
    public String getCount()
    {
        return count;
    }
    public void setCount(String count)
    {
        this.count = count;
    }
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}
	
	public List<Offers> getOffers()
	{
		return offers;
	}
	
	public void setOffers(List<Offers> offers)
	{
		this.offers = offers;
	}
	
	public String toJson()
	{
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	
	@Override protected Object clone() throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy, so the copy shares the same offers list. Because the
        // class implements Cloneable, the call does not throw here.
        return super.clone();
    }
    public Object copyObject() throws CloneNotSupportedException
    {
        return clone();
    }

    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        // A null or empty name on either side gives false, even when an object is compared with
        // itself. Otherwise the names are compared ignoring case.
        if (object instanceof Category && name != null && ((Category) object).getName() != null
                && !name.equalsIgnoreCase("") && !((Category) object).getName().equalsIgnoreCase(""))
        {
            sameSame = name.equalsIgnoreCase( ((Category) object).getName());
        }

        return sameSame;
    }

    @Override
    public int hashCode()
    {
        int hash = 0;
        if (name != null)
        {
            for (int i = 0; i < name.length(); i++)
            {
                // Each char is folded to lower case so that names matched by equalsIgnoreCase get
                // the same hash. "Ab" and "AB" both give 31*97+98 = 3105, and a null name gives 0.
                hash = 31 * hash + Character.toLowerCase(Character.toUpperCase(name.charAt(i)));
            }
        }
        return hash;
    }
}
