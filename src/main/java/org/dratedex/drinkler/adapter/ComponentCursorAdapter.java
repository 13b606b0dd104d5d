/*
 * Cursor adapter that shows components with rating, name, short description and a thumbnail read
 * from app storage, using external files storage when it is mounted and internal files otherwise.
 * newView builds a row and fills it with a full-size image; bindView refills rows with a
 * subsampled image, and uses placeholder drawables for absent or missing files. The cursor must
 * have avgUserRating, name, shortDesc and imageURL columns.
 */
package org.dratedex.drinkler.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.widget.CursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.io.File;
import java.util.Locale;

import org.dratedex.drinkler.free.R;

public class ComponentCursorAdapter extends CursorAdapter implements Filterable
{
	private Context context = null;
	
	public ComponentCursorAdapter(Context context, Cursor c) 
	{
		// The true flag asks the base adapter to requery automatically when the cursor's data
		// changes.
		super(context, c, true);
		this.context = context;
	}
	
	/**
	 * Derives a file path from a name: each whitespace character becomes an underscore, .jpg is
	 * appended and the result is lowercased in the default locale, so Blue Lagoon maps to <files
	 * dir>/blue_lagoon.jpg.
	 */
	private String imagePathFor(String columnName) {
		File appFileDir;
    	
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    	{
    		appFileDir = context.getApplicationContext().getExternalFilesDir(null);
    	}
    	else 
    		appFileDir = context.getApplicationContext().getFilesDir();
	
    	String filePath = appFileDir.getPath() + File.separator;
    	String uri = columnName.replaceAll("\\s", "_");
    	String imageURI = uri + ".jpg";
    	imageURI = imageURI.toLowerCase(Locale.getDefault());
    	filePath += imageURI;
    	return(filePath);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) 
	{
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.list_item, parent, false);
        
        RatingBar ratingBar = (RatingBar) v.findViewById(R.id.ratingBar);
        TextView nameView = (TextView) v.findViewById(R.id.txtComponentName);
        TextView shortDescView = (TextView) v.findViewById(R.id.textDesc);
        ImageView imageView = (ImageView) v.findViewById(R.id.imgIcon);
        
    	float rating = cursor.getFloat(cursor.getColumnIndex("avgUserRating"));
    	ratingBar.setRating(rating);
    	
    	// Assign values
    	String name = cursor.getString(cursor.getColumnIndex("name"));
    	nameView.setText(name);

    	String desc = cursor.getString(cursor.getColumnIndex("shortDesc"));
    	shortDescView.setText(desc);
    	
    	// Assign thumbnail
    	String imageURI = cursor.getString(cursor.getColumnIndex("imageURL"));
    	String imageFile = null;
    	// An imageURL of four characters or fewer is treated as no image, and the path is derived
    	// from the component name instead.
    	if(imageURI == null || imageURI.length() <= 4)
    		imageFile = imagePathFor(name);
    	else 
    	{
    		File appFileDir;
    		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
    		{
    			appFileDir = this.context.getApplicationContext().getExternalFilesDir(null);
    		}
    		else 
    			appFileDir = this.context.getApplicationContext().getFilesDir();

			imageFile = appFileDir.getPath() + File.separator + imageURI;
    	}
    	
    	// decodeFile returns null for a missing or unreadable file, which leaves the image view
    	// empty.
    	imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile));
	
        return(v);
	}

	/**
	 * CursorAdapter calls bindView after newView for a fresh row too, so every row is finally
	 * filled here.
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) 
	{
        TextView nameView = (TextView) view.findViewById(R.id.txtComponentName);
        TextView shortDescView = (TextView) view.findViewById(R.id.textDesc);
        ImageView imageView = (ImageView) view.findViewById(R.id.imgIcon);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        
    	float rating = cursor.getFloat(cursor.getColumnIndex("avgUserRating"));
    	ratingBar.setRating(rating);
    	
    	// Assign values
    	String name = cursor.getString(cursor.getColumnIndex("name"));
    	nameView.setText(name);
 
    	String desc = cursor.getString(cursor.getColumnIndex("shortDesc"));
    	shortDescView.setText(desc);
    	
    	// Assign thumbnail
    	String imageURI = cursor.getString(cursor.getColumnIndex("imageURL"));
    	try {
    		BitmapFactory.Options opts = new BitmapFactory.Options();
    		opts.inJustDecodeBounds = false;
    		// A sample size above one decodes a smaller bitmap, which cuts the memory each
    		// thumbnail takes.
    		opts.inSampleSize = 5;

    		// A null or short value gets the image needed placeholder; a named file that is not on
    		// disk gets the on demand placeholder instead.
    		if(imageURI == null || imageURI.length() <= 4)
    			imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.image_needed, opts));
    		else 
    		{
        		File appFileDir;
        		
        		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        		{
        			appFileDir = this.context.getApplicationContext().getExternalFilesDir(null);
        		}
        		else 
        			appFileDir = this.context.getApplicationContext().getFilesDir();
        		
    			String imageFile = appFileDir.getPath() + File.separator + imageURI;
            	File f = new File(imageFile);
            	
            	if(!f.exists())
            	{
           			imageView.setImageBitmap(BitmapFactory.decodeResource(this.context.getResources(), R.drawable.image_on_demand, opts));
            	}
            	else
            	{
            		imageView.setImageBitmap(BitmapFactory.decodeFile(imageFile, opts));
            	}
    		}
    	}
    	catch(OutOfMemoryError oom) 
    	{
    		// Running out of memory while decoding is logged and swallowed, so the row keeps the
    		// bitmap it already showed, which may be one left from a recycled row.
    		Log.e("kkx", "Out of Memory error: " + oom.getMessage());
    	}
	}
}
