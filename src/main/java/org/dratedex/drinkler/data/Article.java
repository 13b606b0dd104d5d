/*
 * Mutable bean for one article that callers fill through setters and read back through getters,
 * with no validation. Unset Strings stay null and ints stay zero until set. It implements
 * Serializable and holds only ints, Strings and a boolean.
 */
package org.dratedex.drinkler.data;

import java.io.Serializable;

/**
 * Plain serializable holder for one article entry; every field starts at its Java default except
 * voted, which is set false explicitly.
 */
public class Article implements Serializable
{
	/**
	 * The numeric id and the component name are set independently, and nothing keeps the two
	 * consistent.
	 */
	private int componentId;
	private String componentName;
	private String author;
	private String description;
	private String title;
	/**
	 * The date is kept as a String exactly as supplied, and no parsing or format check happens
	 * here.
	 */
	private String date;
	
	private String imageFile;
	private int commentId;
	/**
	 * Stored as given: setRating accepts any int, including negatives, with no range check.
	 */
	private int rating;
	/**
	 * Articles start not voted on until a caller calls setVoted(true).
	 */
	private boolean voted = false;
	
	public int getComponentId() {
		return componentId;
	}
	public void setComponentId(int componentId) {
		this.componentId = componentId;
	}
	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}
	public void setVoted(boolean voted) {
		this.voted = voted;
	}
	public String getComponentName() {
		return componentName;
	}
	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}
	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}
	public String getImageFile() {
		return imageFile;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getCommentId() {
		return commentId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAuthor() {
		return author;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getTitle() {
		return title;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDescription() {
		return description;
	}
	public boolean isVoted() {
		return voted;
	}
	public int getRating() {
		return rating;
	}
	public String getDate() {
		return date;
	}
}
