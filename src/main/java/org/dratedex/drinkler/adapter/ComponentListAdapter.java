/*
 * Backs a list of article rows built from an array snapshot of the given list. Each row shows
 * rating, author, title, description with date, component name and icon. Tapping a row opens the
 * component detail screen, while the thumbs up, thumbs down and report buttons send a vote through
 * submitVote and a SubmitRatingTask whose result goes to the host callback. The callback must also
 * be an Activity, since it is cast for preferences, inflation, resources and starting activities.
 */
package org.dratedex.drinkler.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import org.dratedex.drinkler.ComponentDetailActivity;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.storage.AppPreferences;

public class ComponentListAdapter extends BaseAdapter implements View.OnClickListener 
{
    /**
     * Snapshot taken at construction; later changes to the passed list are not seen.
     */
    protected org.dratedex.drinkler.data.Article components[];
    protected ResultCallback host;
    /**
     * canVote is true only for a nickname of at least four characters and an account status of 1;
     * getView reads it to decide whether the vote buttons show.
     */
    protected boolean loggedIn=false, canVote=false;
    
    public ComponentListAdapter(ResultCallback callback, ArrayList<org.dratedex.drinkler.data.Article> comps)
    {
    	components = comps.toArray(new org.dratedex.drinkler.data.Article[0]);
    	host = callback;
    	// Preferences are read once here, so a later login or status change needs a new adapter.
    	AppPreferences app = new AppPreferences((Activity) host);
    	if(app.getNickName() != null)
    	{
    		if(app.getNickName().length() >= 4)
    		{
    			loggedIn = true;
    			canVote = (app.getAccountStatus() == 1);
    		}
    	}
    }
    
    /**
     * Vote 1 or -1 is a rating and 0 is a report. Marking the article voted hides its buttons
     * the next time the row is drawn, so the same row cannot vote twice.
     */
    protected void submitVote(int index, int vote) 
    {
    	// index is a list position taken from a button tag; the article is marked voted before the
    	// request is sent, so it stays marked even if the request fails.
    	org.dratedex.drinkler.data.Article com = components[index];
    	com.setVoted(true);
    	new SubmitRatingTask(this, host, com.getCommentId(), vote == 0? 0 : vote, vote == 0).execute();
    }
    
    public int getCount() 
    {
        return (components != null ? components.length : 0);
    }

    @Override
    public Object getItem(int position) 
    {
        return components[position];
    }

    @Override
    public long getItemId(int position) 
    {
        // The id is the comment id, while the row tag holds the component id.
        return components[position].getCommentId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
    	org.dratedex.drinkler.data.Article article = components[position];
        View rowView = convertView;
    
        if (rowView == null) {
        	rowView = ((Activity) host).getLayoutInflater().inflate(R.layout.buzz_list_item, null);
        }
        // A null entry leaves the row as inflated or recycled, showing whatever it held before.
        if(article != null) 
        {
        	ImageView iconView = (ImageView) rowView.findViewById(R.id.imgIcon);
        	TextView txtComponentName = (TextView) rowView.findViewById(R.id.txtComponentName);
        	RatingBar rating = (RatingBar) rowView.findViewById(R.id.ratingBar);
        	TextView txtAuthor = (TextView) rowView.findViewById(R.id.textNickName);
        	TextView textTitle = (TextView) rowView.findViewById(R.id.textTitle);
        	TextView textDescription = (TextView) rowView.findViewById(R.id.textDescription);
        	ImageButton btnThumbsUp = (ImageButton) rowView.findViewById(R.id.imgbtnThumbsUp);
        	ImageButton btnThumbsDown = (ImageButton) rowView.findViewById(R.id.imgbtnThumbsDown);
        	Button btnReportThis = (Button) rowView.findViewById(R.id.btnReportThis);
        	RelativeLayout buttonPanel = (RelativeLayout) rowView.findViewById(R.id.layoutButtons);
        	
        	// A recycled row may come with the panel of an earlier, voted row hidden, so it is set
        	// either way.
        	if(!canVote || article.isVoted())
        		buttonPanel.setVisibility(View.GONE);
        	else
        		buttonPanel.setVisibility(View.VISIBLE);
        	
        	rating.setRating(components[position].getRating());
        	txtAuthor.setText(components[position].getAuthor());
        	textTitle.setText(components[position].getTitle());
        	textDescription.setText(components[position].getDescription() + " - " + components[position].getDate());
        	txtComponentName.setText(components[position].getComponentName());
        	// The row tag holds the component id, which onClick uses as the _id in the detail
        	// query.
        	rowView.setTag(new Integer(components[position].getComponentId()));
        	rowView.setOnClickListener(this);

        	String imageFile = components[position].getImageFile();        	
        	try {
        		BitmapFactory.Options opts = new BitmapFactory.Options();
        		opts.inJustDecodeBounds = false;
        		opts.inSampleSize = 5;
        		
        		// An image name of four characters or fewer means no image and shows the image
        		// needed placeholder; a named file that is not on disk simply decodes to null.
        		if(imageFile == null || imageFile.length() <= 4)
        			iconView.setImageBitmap(BitmapFactory.decodeResource(((Activity) host).getResources(), R.drawable.image_needed, opts));
        		else 
        		{
            		Context applicationContext = ((Activity) host).getApplicationContext();
            		// External files storage is used when it is mounted, internal files otherwise,
            		// and the stored image name is appended to that directory.
            		File appFileDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? applicationContext.getExternalFilesDir(null) : applicationContext.getFilesDir();

        			imageFile = appFileDir.getPath() + File.separator + imageFile;
        			iconView.setImageBitmap(BitmapFactory.decodeFile(imageFile, opts));
        		}
        	}
        	catch(OutOfMemoryError oom) 
        	{
        		Log.e("kkx", "Out of Memory error: " + oom.getMessage());
        	}
        	
        	// The buttons carry the list position, not the component id, because submitVote looks the
        	// article up by position.
        	btnThumbsUp.setTag(Integer.valueOf(position));
        	btnThumbsDown.setTag(new Integer(position));
        	btnReportThis.setTag(new Integer(position));

        	// New listener objects are made on every bind; each reads the position tag only when
        	// clicked.
        	btnThumbsUp.setOnClickListener(new ThumbsUpClickListener(this));
        	btnThumbsDown.setOnClickListener(new ThumbsDownClickListener(this));
        	btnReportThis.setOnClickListener(new ReportClickListener(this));
        }
           
        return rowView;
    }

	@Override
	public void onClick(View v) 
	{
		int row = (Integer) v.getTag();
        // The detail screen receives a query for that one component and position 0, the first row
        // of its result.
        String query = "select * from component where _id = " + row;
        Context c = ((Activity) host).getApplicationContext();
        Intent detail = new Intent(c, ComponentDetailActivity.class);
        detail.putExtra("query", query);
        detail.putExtra("position", 0);
        ((Activity) host).startActivity(detail);		
	}
}
