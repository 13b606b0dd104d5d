package org.dratedex.drinkler.data;

import java.io.Serializable;

/**
 * Plain serializable holder for one article entry; every field starts at its Java default except
 * visible, which is set false explicitly.
 */
public class Article implements Serializable
{
	private int index;
	private String title;
	private String author;
	private String url;
	private String source;
	private String imageUrl;
	
	private String label;
	private int rank;
	private int count;
	/**
	 * Articles start hidden until a caller calls setVisible(true).
	 */
	private boolean visible = false;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public String getTitle() {
		return title;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getRank() {
		return rank;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getAuthor() {
		return author;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSource() {
		return source;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getUrl() {
		return url;
	}
	public boolean isVisible() {
		return visible;
	}
	public int getCount() {
		return count;
	}
	public String getImageUrl() {
		return imageUrl;
	}
}
