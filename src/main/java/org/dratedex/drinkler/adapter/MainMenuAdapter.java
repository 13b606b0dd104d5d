/*
 * Fills main menu rows from an array of categories: the name as title, the slug as subtitle, the
 * description as the row tag, and an icon loaded by resource URI.
 */
package org.dratedex.drinkler.adapter;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class MainMenuAdapter extends BaseAdapter
{
	private Category items[] = null;
	private Activity activity;
	
	public MainMenuAdapter(Activity activity, Category dataList[]) 
	{
		items = dataList;
		this.activity = activity;
	}
	
    public int getCount() 
    {
        // A null array gives an empty menu.
        return (items != null ? items.length : 0);
    }

    @Override
    public Object getItem(int position) 
    {
        return items[position];
    }

    @Override
    public long getItemId(int position) 
    {
        if(items != null && items[position] == null);
        return items[position].getCategoryId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Category category = items[position];
        RelativeLayout layout = null;
        if (convertView == null) 
        {
            layout = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.mainmenuitem, null);
        }
        else 
        {
            layout = (RelativeLayout) convertView;  
        }

        TextView textMainMenuItem = (TextView) layout.findViewById(R.id.textMenuItem);
        TextView textMainMenuItemDesc = (TextView) layout.findViewById(R.id.textMenuItemDesc);
        ImageView iconView = (ImageView) layout.findViewById(R.id.imgMenuItem);
        
        // The row's tag is the category description, not its id.
        layout.setTag(category.getDescription());
        
        textMainMenuItem.setText(category.getName());
        textMainMenuItemDesc.setText(category.getSlug());
        
        String uri = "android.resource://" + DrinklerApplication.class.getPackage().getName() + "/" + category.getLabel();
    	if(!DrinklerApplication.isProVersion() && category.isFeatured())
    		uri = "android.resource://" + DrinklerApplication.class.getPackage().getName() + "/drawable/pro_only";

    	Log.d("KKDbg", uri);
    	iconView.setImageURI(Uri.parse(uri));
        
        return layout;
    }
}
