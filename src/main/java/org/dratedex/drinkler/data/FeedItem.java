/*
 * Parses one RSS item, given as raw XML text, by plain substring search rather than an XML parser.
 * The String constructor pulls the title, link, pubDate, creator, guid, description and content
 * through extractTag and parseGuid. The no-arg constructor fills empty strings but leaves
 * description null. Every value that extractTag returns has % and ` escaped as character
 * references.
 */
package org.dratedex.drinkler.data;

import java.io.Serializable;

public class FeedItem implements Serializable
{
	
	private String title;
	private String description;
	private String content;
	private String pubDate;
	private String creator;
	private String guid;
	private String link;
	private boolean permaLink;
	
	
	public FeedItem()
	{
		this.title = "";
		this.content = "";
		this.pubDate = "";
		this.creator = "";
		this.guid = "";
		this.link = "";
		this.permaLink = false;
	}
	
	public FeedItem(String item)
	{
		this.title = this.extractTag(item, "<title>", "</title>");
		this.link = this.extractTag(item, "<link>", "</link>");
		this.pubDate = this.extractTag(item, "<pubDate>", "</pubDate>");
		this.creator = this.extractTag(item, "<creator>", "</creator>");
		// Falls back to the namespaced dc:creator tag when plain creator is missing or empty.
		if ("".equals(this.creator))
		{
			this.creator = this.extractTag(item, "<dc:creator>", "</dc:creator>");
		}
		this.parseGuid(item);
		this.description = this.extractTag(item, "<description>", "</description>");
		// Content comes from <content> if that tag appears anywhere, otherwise from
		// <content:encoded>. With neither tag, content stays null and the whole item is printed to
		// standard out.
		if (item.indexOf("<content>") != -1)
		{
			this.content = this.extractTag(item, "<content>", "</content>");
		}
		else if (item.indexOf("<content:encoded>") != -1)
		{
			this.content = this.extractTag(item, "<content:encoded>", "</content:encoded>");
		}
		else
		{
			System.out.println("ERROR EXTRACTING CONTENT:\n\n" + item);
		}
	
		this.link = this.extractTag(item, "<link>", "</link>");
	}
	
	/**
	 * Returns the text between the first startStr and the following endStr, or an empty string
	 * when startStr or the endStr after it is missing.
	 */
	private String extractTag(String item, String startStr, String endStr)
	{
		String returnStr = "";
		int start = item.indexOf(startStr);
		// The end tag is searched only after the start tag. If start is -1, the search begins at
		// startStr.length() - 1 (6 for "<title>"), but the check below still rejects the result.
		int end = item.indexOf(endStr, start + startStr.length());
		if ((end != -1) && (start != -1))
		{
			returnStr = item.substring(start + startStr.length(), end);
			// A CDATA section is unwrapped by removing the 9-character opener and the last 3
			// characters, so "<![CDATA[Hi]]>" gives "Hi".
			if (returnStr.startsWith("<![CDATA["))
			{
				returnStr = returnStr.substring("<![CDATA[".length(), returnStr.length() - "]]>".length());
			}
		}
		
		// Percent signs and backticks become numeric character references, so "50%" comes back as
		// "50&#37;".
		returnStr = returnStr.replaceAll("%", "&#37;");
		returnStr = returnStr.replaceAll("`", "&#96;");

		return returnStr;
	}
	
	private void parseGuid(String item)
	{
		// Searches for "<guid" without its closing bracket, so the opening tag may carry
		// attributes such as isPermaLink.
		int start = item.indexOf("<guid");
		int end = item.indexOf("</guid>", start + "<guid".length());
		// When no guid element is found, guid stays null and permaLink keeps its default of false.
		if ((end != -1) && (start != -1))
		{
			String guidXml = item.substring(start + "<guid".length(), end);
			
			int guidStart = guidXml.indexOf("isPermaLink=\"");
			if (guidStart != -1)
			{
				String postGuid = guidXml.substring(guidStart + "isPermaLink=\"".length());
				// Any isPermaLink value other than false, False or FALSE counts as true.
				if ((postGuid.startsWith("false")) || (postGuid.startsWith("False")) || (postGuid.startsWith("FALSE")))
				{
					this.permaLink = false;
				}
				else
				{
					this.permaLink = true;
				}
				
				// The guid text begins after the closing bracket of the opening tag.
				guidStart = postGuid.indexOf(">") + 1;
				// For guid XML ` isPermaLink="true">abc`, this yields "abc".
				this.guid = postGuid.substring(guidStart);
								
			}
			else
			{
				// Without the attribute, the tag must be exactly <guid>; if it is not, extractTag
				// returns an empty string.
				this.guid = extractTag(item, "<guid>", "</guid>");
			}
			
		}
	}
	
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getPubDate() {
		return pubDate;
	}
	
	public String getCreator() {
		return creator;
	}
	
	
	public String getLink() {
		return link;
	}
	
	public String getDescription() {
		return description;
	}
	

}
