/*
 * Spinner adapter over a list of classification strings: count, items, rows and positions all come
 * from that list, and drop-down rows are built by the same getView as the closed spinner. Insert
 * and remove calls are passed on to ArrayAdapter's own storage.
 */
package org.dratedex.drinkler.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.List;

import org.dratedex.drinkler.free.R;

public class ClassificationAdapter extends ArrayAdapter<Object>
{
    private List<String> classifications = null;
    private Activity activity = null;
    
    public ClassificationAdapter(Activity activity, int resource, List<String> data)
    {
        // The base adapter gets the activity's base context but no data; the activity is kept for
        // its layout inflater.
        super(activity.getBaseContext(), resource);
        this.activity = activity;
        classifications = data;
    }

    /**
     * lastIndexOf means a duplicated string maps to its last position, and a string not in the
     * list gives -1.
     */
    public int positionOf(String item)
    {
        return classifications.lastIndexOf(item);
    }
    
    public String getClassification(int position)
    {
        return classifications.get(position);
    }
    
    public void insertAt(String item, int position)
    {
        super.insert(item, position);
    }
    
    public void removeItem(String item)
    {
        super.remove(item);
    }
    
    public Context getContext() 
    {
        return super.getContext();
    }
    
    public int getCount() 
    {
        return classifications.size();
    }
    
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return getView(position, convertView, parent);
    }
    
    public Filter getFilter() 
    {
        return super.getFilter();
    }
    
    public Object getItem(int position) 
    {
        return getClassification(position);
    }
    
    /**
     * Ids are just positions, so they shift whenever the list changes.
     */
    public long getItemId(int position)
    {
        return position;
    }
    
    public int getPosition(Object item)
    {
        return positionOf((String) item);
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;
        if (rowView == null) 
        {
            // Rows are inflated without a parent, and a recycled convertView is reused as is, so
            // only the text is reset for each position.
            rowView = activity.getLayoutInflater().inflate(R.layout.classification_list_item, null);
        }
        
        TextView textClassification = (TextView) rowView.findViewById(R.id.textClassification);
        textClassification.setText(classifications.get(position));
        
        return rowView;
    }
    
    public void insert(Object item, int position)
    {
        insertAt((String) item, position);
    }
    
    public void remove(Object item)
    {
        removeItem((String) item);
    }
    
    public void setDropDownViewResource(int resource)
    {
        super.setDropDownViewResource(resource);
    }
}
