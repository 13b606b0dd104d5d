/*
 * Mutable, serializable bean for one instruction step, holding an id, title, text, caption, image
 * URL, completion flag and position. Setters store values unchecked.
 */
package org.dratedex.drinkler.data;

import java.io.Serializable;

public class Instruction implements Serializable
{
	private int stepId;
	private String title;
	private String text;
	private String caption;
	private String imageUrl;
	/**
	 * Steps start incomplete until setCompleted(true) marks them done.
	 */
	private boolean completed = false;
	/**
	 * The caller sets position, and nothing here checks it against other steps or keeps it unique.
	 */
	private int position;
	
	public int getStepId() {
		return stepId;
	}
	public void setStepId(int stepId) {
		this.stepId = stepId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCompleted(boolean completed) {
		this.completed = completed;
	}
	public String getTitle() {
		return title;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setCaption(String caption) {
		this.caption = caption;
	}
	public boolean isCompleted() {
		return completed;
	}
	public int getPosition() {
		return position;
	}
	public String getCaption() {
		return caption;
	}
}
