/*
 * Describes a single list as a row of the ORMLite "list" table and as an Android Parcelable, so
 * the same object can be stored in the database and passed between components. writeToParcel and
 * the private Parcel constructor must write and read the five fields in the same order.
 */
package com.veltatia.mobile.walgreen.mobilelist;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "list")
public class EnhancedList implements Parcelable
{
    /**
     * Marked id = true without generation, so the caller must set a unique listId before the row
     * is created.
     */
    @DatabaseField(columnName="LIST_ID", id = true)
    private int listId;
    @DatabaseField(columnName="LIST_NAME")
    private String listName;
    @DatabaseField(columnName="SORT_ORDER")
    private int sortOrder;
    @DatabaseField(columnName="HAS_REMINDER")
    private int hasReminder;
    @DatabaseField(columnName="REMINDER_TIME")
    private long reminderTime;

    /**
     * ORMLite builds rows read from the table through this no-argument constructor before filling
     * in the fields.
     */
    public EnhancedList()
    {
    }

    /**
     * reminderTime arrives as an int and is widened to the long field.
     */
    public EnhancedList(int listId, String listName, int sortOrder,
            int hasReminders, int reminderTime)
    {
        this.listId = listId;
        this.listName = listName;
        this.sortOrder = sortOrder;
        this.hasReminder = hasReminders;
        this.reminderTime = reminderTime;
    }

    public int getListId()
    {
        return listId;
    }

    public void setListId(int listId)
    {
        this.listId = listId;
    }

    public String getListName()
    {
        return listName;
    }

    public void setListName(String listName)
    {
        this.listName = listName;
    }

    public int getSortOrder()
    {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder)
    {
        this.sortOrder = sortOrder;
    }

    public int getHasReminder()
    {
        return hasReminder;
    }

    public void setHasReminder(int hasReminder)
    {
        this.hasReminder = hasReminder;
    }

    public long getReminderTime()
    {
        return reminderTime;
    }

    public void setReminderTime(long reminderTime)
    {
        this.reminderTime = reminderTime;
    }

    /**
     * Implementation for {@link Parcelable}
     */
    private EnhancedList(Parcel source)
    {
        // Reads in the order writeToParcel writes: int, String, int, int, long. A new field must
        // be added at the same position in both methods.
        this.listId = source.readInt();
        this.listName = source.readString();
        this.sortOrder = source.readInt();
        this.hasReminder = source.readInt();
        this.reminderTime = source.readLong();

    }

    @Override
    public int describeContents()
    {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(this.listId);
        dest.writeString(this.listName);
        dest.writeInt(this.sortOrder);
        dest.writeInt(this.hasReminder);
        dest.writeLong(this.reminderTime);
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild objects from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public EnhancedList createFromParcel(Parcel in)
        {
            return new EnhancedList(in);
        }

        public EnhancedList[] newArray(int size)
        {
            return new EnhancedList[size];
        }
    };
}
