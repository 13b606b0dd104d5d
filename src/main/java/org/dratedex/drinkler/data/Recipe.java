/*
 * Builds a recipe record from the current row of an Android Cursor, reading each column by name.
 * Callers can then read most fields and overwrite the rating, count and bookmark fields through
 * setters. Reads run in a fixed order inside one try block. If one read throws, the exception is
 * logged under the "dlib" tag and every later field keeps its default. For example, a failure at
 * imageURL leaves submittedBy, the flags, the rating fields and the dates unset.
 */
package org.dratedex.drinkler.data;

import android.database.Cursor;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

public class Recipe implements Serializable  {
	
	private int recordId;
	private String name;
	private String classification;
	private String description;
	private String tags;
	
	/**
	 * The setters accept any value, so nothing keeps avgUserRating consistent with numUserRatings.
	 */
	private float avgUserRating;
	private int numUserRatings;
	private int numUserComments;
	private int numUserPhotos;
	private String imageUrl;
	
	/**
	 * The rating title, description and score come from separate columns and are set
	 * independently.
	 */
	private String ratingTitle;
	private String ratingDescription;
	private int ratingScore;
	
	private boolean bookmarked;
	private boolean recommended;
	private String submittedBy;
	private Date lastUpdate;
	private Date createDate;
	
	public Recipe(Cursor cursor)
	{
		// These defaults matter because the try block below may stop partway, and any field whose
		// read is never reached keeps these values.
		this.recordId = 0;
		this.name = null;
		this.classification = null;
		this.description = null;
		this.tags = null;
		this.avgUserRating = 0.0f;
		this.numUserRatings = 0;
		this.numUserComments = 0;
		this.numUserPhotos = 0;
		this.imageUrl = null;
		this.ratingTitle = null;
		this.ratingDescription = null;
		this.ratingScore = 0;
		this.bookmarked = false;
		this.recommended = false;
		this.submittedBy = null;
		this.lastUpdate = null;
		this.createDate = null;
		
		try {
			// getColumnIndex returns -1 for a column name the cursor lacks; reading that index
			// fails and jumps to the catch.
			this.recordId = cursor.getInt(cursor.getColumnIndex("_id"));
			this.name = cursor.getString(cursor.getColumnIndex("name"));
			this.classification = cursor.getString(cursor.getColumnIndex("classification"));
			this.description = cursor.getString(cursor.getColumnIndex("description"));
			this.tags = cursor.getString(cursor.getColumnIndex("tags"));
			this.avgUserRating = cursor.getFloat(cursor.getColumnIndex("avgUserRating"));
			this.numUserRatings = cursor.getInt(cursor.getColumnIndex("numUserRatings"));
			this.numUserComments = cursor.getInt(cursor.getColumnIndex("numUserComments"));
			this.numUserPhotos = cursor.getInt(cursor.getColumnIndex("numUserPhotos"));
			this.imageUrl = cursor.getString(cursor.getColumnIndex("imageURL"));
			this.submittedBy = cursor.getString(cursor.getColumnIndex("submittedBy"));
			// Any nonzero value counts as true here, unlike Feed where only 1 means subscribed, so
			// 2 gives bookmarked true.
			this.bookmarked = (cursor.getInt(cursor.getColumnIndex("bookmarked")) != 0);	
			this.recommended = (cursor.getInt(cursor.getColumnIndex("recommended")) != 0);
			this.ratingTitle = cursor.getString(cursor.getColumnIndex("ratingTitle"));
			this.ratingDescription = cursor.getString(cursor.getColumnIndex("ratingDescription"));
			this.ratingScore = cursor.getInt(cursor.getColumnIndex("ratingScore"));	
			
			// The stored times are read as int and handed to Date(long) as milliseconds since the
			// epoch, so 0 gives the epoch.
			int lu = cursor.getInt(cursor.getColumnIndex("lastUpdate"));
			this.lastUpdate = new Date(lu);
			lu = cursor.getInt(cursor.getColumnIndex("createDate"));
			this.createDate = new Date(lu);
			
		}catch(Exception e){
			// The exception is logged rather than rethrown, so callers receive a partly filled
			// object instead of an exception.
			Log.e("dlib", e.getMessage());
		}
		
	}
	public int getRecordId() {
		return recordId;
	}
	public void setAvgUserRating(float avgUserRating) {
		this.avgUserRating = avgUserRating;
	}
	public void setNumUserRatings(int numUserRatings) {
		this.numUserRatings = numUserRatings;
	}
	public void setRatingTitle(String ratingTitle) {
		this.ratingTitle = ratingTitle;
	}
	/**
	 * These setters change only this in-memory copy, and nothing here writes back to the cursor.
	 */
	public void setBookmarked(boolean bookmarked) {
		this.bookmarked = bookmarked;
	}
	public String getName() {
		return name;
	}
	public void setNumUserComments(int numUserComments) {
		this.numUserComments = numUserComments;
	}
	public void setRatingDescription(String ratingDescription) {
		this.ratingDescription = ratingDescription;
	}
	public String getClassification() {
		return classification;
	}
	public void setRatingScore(int ratingScore) {
		this.ratingScore = ratingScore;
	}
	public String getDescription() {
		return description;
	}
	public String getTags() {
		return tags;
	}
	public float getAvgUserRating() {
		return avgUserRating;
	}
	public int getNumUserRatings() {
		return numUserRatings;
	}
	public int getNumUserComments() {
		return numUserComments;
	}
	public int getNumUserPhotos() {
		return numUserPhotos;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public boolean isBookmarked() {
		return bookmarked;
	}
	public String getSubmittedBy() {
		return submittedBy;
	}
	public String getRatingTitle() {
		return ratingTitle;
	}
	public String getRatingDescription() {
		return ratingDescription;
	}
	public int getRatingScore() {
		return ratingScore;
	}
}
