/*
 * Supplies list rows for an array of Instruction records shown as reviews, each with a rating,
 * three text fields and vote and report buttons. The constructor decides once, from stored
 * preferences, whether the user counts as logged in and may vote. Rows hide their buttons when
 * voting is not allowed or the record is already completed. Button clicks go to the listener
 * classes, which call submitVote with 1, -1 or 0. submitVote marks the record completed and starts
 * a RatingPostTask. The callback must be an Activity.
 */
package org.dratedex.drinkler.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dratedex.drinkler.data.Instruction;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;

public class ReviewAdapter extends BaseAdapter
{
	protected Instruction[] reviews;
	protected ResultCallback callback;
	
	protected boolean loggedIn = false;
	protected boolean canVote = false;
	
	public ReviewAdapter(ResultCallback callback, Instruction[] reviews)
	{
		this.reviews = reviews;
		this.callback = callback;
		
		AppPreferences prefs = new AppPreferences((Activity)callback);
		// A nickname of at least four characters counts as logged in, and voting also needs
		// account status 1. For example, the nickname 'abc' gives loggedIn false and canVote false
		// whatever the status.
		if ((prefs.getNickName() != null) && (prefs.getNickName().length() >= 4))
		{
			loggedIn = true;
			if (prefs.getAccountStatus() == 1)
				canVote = true;
			else
				canVote = false;
		}
		else
		{
			loggedIn = false;
			canVote = false;
		}
	}
	
	protected void submitVote(int index, int value)
	{
		Instruction review = reviews[index];
		
		// Marking the record completed before posting keeps this row's buttons hidden whenever it
		// is bound again, whatever the post's outcome.
		review.setCompleted(true);
		boolean flagged;
		// Value 0 means a report. It is sent as 0, and RatingPostTask turns any value other than 1
		// or -1 into a report request.
		if (value == 0)
		{
			value = 0;
			flagged = true;
		}
		else
		{
			flagged = false;
		}
		new RatingPostTask(ReviewAdapter.this,callback, review.getStepId(), value, flagged).execute(new Void[0]);
	}

	public int getCount()
	{
		if (reviews != null)
			return reviews.length;
		else
			return 0;
	}

	public Object getItem(int position)
	{
		return reviews[position];
	}

	public long getItemId(int position)
	{
		// Item ids come from each record's step id.
		return reviews[position].getStepId();
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		Instruction review = reviews[position];
		
		if (v == null)
		{
			LayoutInflater vi = ((Activity)callback).getLayoutInflater();
			v = vi.inflate(R.layout.review_list_item, null);
		}

		if (review != null)
		{
			RatingBar ratingBar = (RatingBar)v.findViewById(R.id.ratingBar);
			TextView textNickName = (TextView)v.findViewById(R.id.textNickName);
			TextView textTitle = (TextView)v.findViewById(R.id.textTitle);
			TextView textDescription = (TextView)v.findViewById(R.id.textDescription);
			
			ImageButton imgbtnThumbsUp = (ImageButton)v.findViewById(R.id.imgbtnThumbsUp);
			ImageButton imgbtnThumbsDown = (ImageButton)v.findViewById(R.id.imgbtnThumbsDown);
			Button btnReport = (Button)v.findViewById(R.id.btnReportThis);
			RelativeLayout layoutButtons = (RelativeLayout)v.findViewById(R.id.layoutButtons);

			
			// Visibility is set in both branches because a recycled row may still carry another
			// record's state.
			if ((canVote == false) || (review.isCompleted() == true))
			{
				layoutButtons.setVisibility(View.GONE);
			}
			else
			{
				layoutButtons.setVisibility(View.VISIBLE);
			}
			
			ratingBar.setRating(reviews[position].getPosition());
			textNickName.setText(reviews[position].getTitle());
			textTitle.setText(reviews[position].getText());
			textDescription.setText(reviews[position].getImageUrl() + " - " + reviews[position].getCaption());

			// The tags carry the position so that the shared listener classes know which record
			// was clicked. New listeners are attached on every bind.
			imgbtnThumbsUp.setTag(Integer.valueOf(position));
			imgbtnThumbsDown.setTag(new Integer(position));
			btnReport.setTag(new Integer(position));

			imgbtnThumbsUp.setOnClickListener(new ThumbsUpListener(ReviewAdapter.this));
			imgbtnThumbsDown.setOnClickListener(new ThumbsDownListener(ReviewAdapter.this));
			btnReport.setOnClickListener(new ReportListener(ReviewAdapter.this));
		}
		
		return v;		
	}
}
