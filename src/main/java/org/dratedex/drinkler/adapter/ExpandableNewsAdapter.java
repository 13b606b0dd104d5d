/*
 * Backs an expandable list in which each group is a category title string and each child is a
 * FeedItem showing its unescaped title and publication date. Group i in groups pairs with the
 * inner list at index i of children, so the two lists must stay aligned. The list widget asks for
 * counts first, then for group and child views, and passes in a recycled view when it has one.
 * Rendering errors are logged, and the view, possibly unfilled, is still returned.
 */
package org.dratedex.drinkler.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.dratedex.drinkler.data.FeedItem;
import org.dratedex.drinkler.free.R;

public class ExpandableNewsAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private ArrayList groups;
	private ArrayList children;
	
	private HashMap cache = new HashMap();
	
	private String unescapeHtml(String input)
	{
		// Replaces only these five entities, in this order. Because &amp; goes first,
		// '&amp;#8220;' becomes '&#8220;' and then a quote mark. Any other entity is left as it
		// is. A null title throws here, and the exception is caught in getChildView.
		return input.replaceAll("&amp;", "&").replaceAll("&#8220;", "\"").replaceAll("&#8221;", "\"").replaceAll("&#8211;", "-").replaceAll("&#8217;", "'");
	}
	
	public ExpandableNewsAdapter(Context context, ArrayList groups, ArrayList children)
	{
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	public Object getChild(int groupPosition, int childPosition)
	{
		// children is a list of lists indexed by group. A null outer list yields null, which
		// getChildView then casts and uses inside its try block.
		if (children != null)
			return ((ArrayList)children.get(groupPosition)).get(childPosition);
		else
			return null;
	}

	public long getChildId(int groupPosition, int childPosition)
	{
		// Ids are unique only within a group: child 0 of every group gets id 0.
		if (children != null)
			return childPosition;
		else
			return 0;
	}

	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View v = convertView;
		FeedItem fi = (FeedItem)getChild(groupPosition, childPosition);
		try
		{
			// Inflates a new row only when the list offers no recycled view; a recycled row is
			// just refilled below.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.expandable_list_item, null);
			}

			TextView text1 = (TextView)v.findViewById(R.id.txtItemName);
			TextView text2 = (TextView)v.findViewById(R.id.txtItemDesc);
			
			text1.setText(unescapeHtml(fi.getTitle()));
			text2.setText(fi.getPubDate());
			
		} catch (Exception ex)
		{
			Log.e("kkd", "NewsExpandableListAdapter.getChildView: cause = " + (ex.getCause() != null ? ex.getCause().getMessage() : null) + ", message = " + ex.getMessage());
		}
		return v;
	}

	public int getChildrenCount(int groupPosition)
	{
		// A group with no matching inner list reports no children instead of throwing. For
		// example, with 3 groups and 2 inner lists, group 2 reports 0.
		if (groupPosition < children.size())
			return ((ArrayList)children.get(groupPosition)).size();
		else
			return 0;
	}

	public Object getGroup(int groupPosition)
	{
		return groups.get(groupPosition);
	}

	public int getGroupCount()
	{
		return groups.size();
	}

	public long getGroupId(int groupPosition)
	{
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		View v = convertView;
		try
		{
			String category = (String)getGroup(groupPosition);
			
			// Same reuse rule as for child rows: inflate only when nothing was recycled.
			if (convertView == null)
			{
				LayoutInflater inf = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inf.inflate(R.layout.expandable_list_group, null);
			}
			else
				v = convertView;

			TextView txt = (TextView)v.findViewById(R.id.txtCategoryName);
			txt.setText(category);
		}
		catch (Exception ex)
		{
			Log.e("kkd", "NewsExpandableListAdapter.getViewGroup: cause = " + (ex.getCause() != null ? ex.getCause().getMessage() : null) + ", message = " + ex.getMessage());
		}
		return v;
	}

	public boolean hasStableIds()
	{
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}

}
