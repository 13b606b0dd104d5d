/*
 * Builds a feed record from the current row of an Android Cursor, reading columns by name, so the
 * caller must position the cursor on a row first. Any exception during the reads is logged under
 * the "dlib" tag and swallowed, which leaves the remaining fields at their defaults.
 */
package org.dratedex.drinkler.data;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

public class Feed implements Serializable
{
	private int feedId;
	private String name;
	private String shortDescription;
	private String feedUrl;
	private boolean subscribed;
	private String imageUrl;
	private Date lastUpdate;
	private Date createDate;
	
	public Feed(Cursor cursor)
	{
		this.feedId = 0;
		this.imageUrl = null;
		this.lastUpdate = null;
		this.createDate = null;
		
		try {
			this.feedId = cursor.getInt(cursor.getColumnIndex("_id"));
			this.name = cursor.getString(cursor.getColumnIndex("name"));
			this.shortDescription = cursor.getString(cursor.getColumnIndex("shortDesc"));
			this.feedUrl = cursor.getString(cursor.getColumnIndex("feedURL"));
			// Only the value 1 counts as subscribed, so 0 or 2 both give false.
			this.subscribed = (cursor.getInt(cursor.getColumnIndex("subscribed")) == 1);
			this.imageUrl = cursor.getString(cursor.getColumnIndex("imageURL"));
			
			// Both times are read as int and passed to Date(long) as milliseconds since the epoch,
			// so 0 gives the epoch itself.
			int lu = cursor.getInt(cursor.getColumnIndex("lastUpdate"));
			this.lastUpdate = new Date(lu);
			lu = cursor.getInt(cursor.getColumnIndex("createDate"));
			this.createDate = new Date(lu);
			
		}catch(Exception e){
			Log.e("dlib", e.getMessage());
		}

	}

	public String getName() {
		return name;
	}

	public String getFeedUrl() {
		return feedUrl;
	}


	

}
