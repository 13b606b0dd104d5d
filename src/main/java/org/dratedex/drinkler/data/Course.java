/*
 * Serializable course record whose constructor sets every String to empty, level to zero and both
 * dates to null. Setters then overwrite fields without checks.
 */
package org.dratedex.drinkler.data;

import java.io.Serializable;
import java.util.Date;

public class Course implements Serializable
{
	private int level;
	private String name;
	private String description;
	private String notes;
	/**
	 * Both dates stay null until set, and nothing checks that endDate falls after startDate.
	 */
	private Date startDate;
	private Date endDate;
	
	public Course()
	{
		this.level = 0;
		this.name = "";
		this.description = "";
		this.notes = "";
		this.startDate = null;
		this.endDate = null;
	}
	
	public String getDescription() {
		return description;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
}
