package org.dratedex.drinkler.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for StandardListItem that delegates to its Parcel constructor.
 */
class StandardListItemCreator implements Parcelable.Creator
{
	public StandardListItem newItem(Parcel parcel)
	{
		return new StandardListItem(parcel);
	}
	
	/**
	 * Returns an array of the given size with every slot null.
	 */
	public StandardListItem[] newItemArray(int size)
	{
		return new StandardListItem[size];
	}
	
	@Override
	public Object createFromParcel(Parcel parcel)
	{
		return newItem(parcel);
	}

	@Override
	public Object[] newArray(int size)
	{
		return newItemArray(size);
	}
}
