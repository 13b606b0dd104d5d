/*
 * Mutable bean for one category holding an id, name, slug, label, featured flag and description.
 * Setters store values unchecked and getters return them. Unlike the other data classes here, it
 * does not implement Serializable.
 */
package org.dratedex.drinkler.data;

public class Category
{
	private int categoryId;
	private String name;
	private String slug;
	private String label;
	/**
	 * Stays false until setFeatured(true) is called.
	 */
	private boolean featured;
	private String description;
	
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setFeatured(boolean featured) {
		this.featured = featured;
	}
	public String getName() {
		return name;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public String getLabel() {
		return label;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public boolean isFeatured() {
		return featured;
	}
	public String getDescription() {
		return description;
	}
	public String getSlug() {
		return slug;
	}

}
