/*
 * Builds an ingredient record from the current row of an Android Cursor, reading each column by
 * name. It exposes the classification, amount, unit and description through getters. Unlike Feed
 * and Recipe it has no try/catch, so a failing read propagates out of the constructor.
 */
package org.dratedex.drinkler.data;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Date;

public class Ingredient implements Serializable
{
	private int ingredientId;
	private String componentName;
	private String classification;
	private float amount;
	private String unitOfMeasure;
	private String description;
	private String url;
	private Date lastUpdate;
	private Date createDate;
	
	public Ingredient (Cursor cursor)
	{
		// These defaults are overwritten immediately below, and without a catch block they never
		// survive a successful construction.
		this.ingredientId = 0;
		this.componentName = null;
		this.classification = null;
		this.amount = 0.0f;
		this.unitOfMeasure = null;
		this.description = null;
		this.url = null;
		this.lastUpdate = null;
		this.createDate = null;
		
		this.ingredientId = cursor.getInt(cursor.getColumnIndex("_id"));
		this.componentName = cursor.getString(cursor.getColumnIndex("componentName"));
		this.classification = cursor.getString(cursor.getColumnIndex("classification"));
		this.amount = cursor.getFloat(cursor.getColumnIndex("amount"));
		this.unitOfMeasure = cursor.getString(cursor.getColumnIndex("unitOfMeasure"));
		this.description = cursor.getString(cursor.getColumnIndex("description"));
		this.url = cursor.getString(cursor.getColumnIndex("url"));
		
		// Date(long) treats the int as milliseconds since the epoch, so 0 yields the epoch.
		int lu = cursor.getInt(cursor.getColumnIndex("lastUpdate"));
		this.lastUpdate = new Date(lu);
		lu = cursor.getInt(cursor.getColumnIndex("createDate"));
		this.createDate = new Date(lu);
	}
	public String getClassification() {
		return classification;
	}
	public float getAmount() {
		return amount;
	}
	public String getUnitOfMeasure() {
		return unitOfMeasure;
	}
	public String getDescription() {
		return description;
	}
}
