/*
 * Shows one record from a cursor-backed list: its classification with an "n of m" position, name,
 * ratings, bookmark state, picture with the artist's name, ingredient rows and an HTML
 * description. onStart calls loadDrinkList, which starts a LoadComponentTask only while the cursor
 * is null, and onResume calls loadCurrentDrink, which draws only once a cursor is present. When
 * the picture is not stored locally, displayDrink starts an ImageDownloadTask and returns early.
 * onResult then clears that task and redraws. A single static progress dialog is shared by the
 * three task kinds and is closed only when all of their references are null.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.dratedex.drinkler.data.Recipe;
import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;
import org.dratedex.drinkler.image.ImageDownloadTask;
import org.dratedex.drinkler.network.ResultCallback;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;

/**
 * Acts as the ResultCallback for the image download, so onResult receives the task's JSON reply
 * and redraws the current record.
 */
public class ComponentDetailActivity extends Activity implements ResultCallback {
	/**
	 * Set to true by onResult after a failed download and not reset anywhere in this class, so
	 * later redraws of this instance skip the automatic download.
	 */
	private boolean imageDownloadFailed = false;

	protected DatabaseHelper database = null;
	protected Recipe drink = null;  
	protected ArrayList ingredients = null;

  protected RatingBar myRatingBar;
  protected RatingBar userRatingBar;
	protected RelativeLayout mainLayout = null;
	protected LinearLayout recipeLayout = null;
	protected ScrollView scrollView = null;
  
  // UI Views
 	TextView attributionView;
 	TextView classificationView;
 	TextView nameView;
 	TextView recipeEmptyView;
 	TextView submittedByView;
 	TextView reviewCountView;
 	TextView photoCountView;
 	WebView webView;
 	
 	ImageView bookmarkView;
 	ImageView drinkImageView;
  ImageView facebookImageView;
  ImageView spareImageView;

  /**
   * Zero-based row index into the cursor, taken from the intent extras or the saved state and
   * shown to the user as position+1.
   */
  int position;
  
  // -- These variables gain their value from the Intent extras. -- //
  String query;

 	// -- These are the variables relating to the drink list data. -- //
 	Cursor cursor;
 	SQLiteDatabase db;

	/**
	 * Static, so it is shared by every instance of this activity; onDestroy dismisses it and sets
	 * it back to null.
	 */
	protected static ProgressDialog progressDialog = null;

	// -- Gesture and Touch Variables. -- //
	GestureDetector gestureDetector;
	View.OnTouchListener scrollTouchListener;
	
 	/**
 	 * A non-null task field marks that task as running, and dismissProgress keeps the dialog open
 	 * while any of the three fields is set.
 	 */
 	protected UpdateBookmarkTask bookmarkTask = null;
 	protected ImageDownloadTask imageTask = null;
 	protected LoadComponentTask drinkListTask = null;
 	
 	/**
 	 * Load the individual drink data for the current position of the 
 	 * cursor.
 	 */
  final void loadCurrentDrink() {
  	// -- Load the details for the current drink. -- //
  	if (cursor != null) {
  		database = new DatabaseHelper(this);
  		// Moves the cursor to the chosen row before it is passed to the Recipe constructor.
  		cursor.moveToPosition(position);
  		drink = new Recipe(cursor);
  		// displayDrink calls size() on this list and casts each element to Ingredient, so it must
  		// be non-null and may hold only Ingredient objects.
  		ingredients = database.getRecipesForComponent(drink.getName());
  		displayDrink();
  	}
  }
  
  /**
   * Display the data from the current drink.
   */
  private void displayDrink() {
  	int numItems, ratingScore;
  	String temp;
  	
  	// -- Scroll the scroll view back to the top. -- //
  	scrollView.scrollTo(0, 0);
  	
  	// For example, at position 0 of a 12-row cursor the heading reads "<classification> (1 of
  	// 12)".
  	numItems = cursor.getCount();
  	
  	// -- Show the number of this item in the data collection and display that count. -- //
  	classificationView.setText(drink.getClassification()
  			+ " (" + (position+1) + " of " + numItems + ")");
  	
    nameView.setText(drink.getName());
    
    submittedByView.setText(getString(R.string.submitted_by) + " " + drink.getSubmittedBy());
    
    // The score is used only when the record has a rating title; otherwise the bar is set to 0.
    if (drink.getRatingTitle() != null) {
    	ratingScore = drink.getRatingScore();
    	myRatingBar.setRating(ratingScore);
    }
    else {
    	// -- Use 0.0 which will display as "not rated." -- //
    	myRatingBar.setRating(0f);
    }
    userRatingBar.setRating(drink.getAvgUserRating());
    reviewCountView.setText(drink.getNumUserRatings() + " " + getString(R.string._reviews));
    // Puts the photo count in place of the @@NUMIMAGES@@ placeholder in the resource string, e.g.
    // 3 photos turns the placeholder into "3".
    temp = getString(R.string.num_user_images).replace("@@NUMIMAGES@@", drink.getNumUserPhotos() + "");
    photoCountView.setText(temp);
    
    if (drink.isBookmarked()) {
    	bookmarkView.setImageResource(R.drawable.bookmark);
    }
    else {
    	bookmarkView.setImageResource(R.drawable.bookmark_unselected);
    }
    
    // -- Display the drink's image. -- //
    Bitmap b = null;
		String path = null;
		File d = null;
		String applicationPath = null;
		
		// Images are kept in the app's external files directory while storage is mounted, and in
		// internal storage otherwise.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			d = getExternalFilesDir(null);
		}
		else {			
			d = getFilesDir();
		}
    applicationPath = d.getPath();
		
  	// An image name needs more than four characters; a null name or one like "x.jp" falls through
  	// to the default drawable.
  	if (drink.getImageUrl() != null && drink.getImageUrl().length() > 4) {
			path = applicationPath + File.separator + drink.getImageUrl();
	  	// -- Check to see if the image has already been downloaded. -- //
	  	File f = new File(path);
	  	boolean fExists = f.exists();
	  	long fLength = f.length();
	  	// A file of 0 to 49 bytes counts as not downloaded, so a download is attempted again.
	  	if (fExists && fLength >= 50) {
	  		b = BitmapFactory.decodeFile(path);
	  	}
	  	else {
	  		// -- The image hasn't been downloaded, so do it now. -- //
		    
		    ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
		    NetworkInfo ni = cm.getActiveNetworkInfo();
		    // With no active or connecting network, b stays null and the image view is hidden
		    // below.
		    if (ni != null && ni.isConnectedOrConnecting()) {
		  		AppPreferences settings = new AppPreferences(this);
			  		if (!imageDownloadFailed) {
			  			// -- If the image task is already running, don't launch another. -- //
			  			if (imageTask == null) {
								if (progressDialog == null) {
								  progressDialog = new ProgressDialog(this);
								  progressDialog.setTitle(getString(R.string.working));
								  progressDialog.setMessage(getString(R.string.downloading_image));
								  progressDialog.setProgress(0);
								  progressDialog.setCancelable(false);
								  progressDialog.show();
								}
					  		imageTask = new ImageDownloadTask(this, drink.getImageUrl());
					  		imageTask.execute(new Void[0]);
					  		// Returning here skips the metadata, ingredient and description steps;
					  		// they run once onResult calls loadCurrentDrink after the download
					  		// ends.
					  		return;
			  			}
			  		}
		    }
	  	}
		}
  	else {
  		// -- Display a default image. -- //
			path = applicationPath + File.separator + "image_needed.jpg";
  		b = BitmapFactory.decodeResource(getResources(), R.drawable.image_needed);
  	}
		drinkImageView.setImageBitmap(b);
		attributionView.setText("");
		// b is null when no download was started or the file could not be decoded.
		if (b == null) {
			drinkImageView.setVisibility(View.GONE);
		}
		else {
			drinkImageView.setVisibility(View.VISIBLE);
			// -- Look for the artist in the image's metadata. -- //
			File image = new File(path);
			
			try {
				// Walks the image's metadata items and takes the first one whose keyword matches
				// "Artist", ignoring case, and appends its text to the image_by string.
				for (Iterator i = org.apache.sanselan.Sanselan.getMetadata(image).getItems().iterator(); i.hasNext(); ) {
					org.apache.sanselan.common.ImageMetadata.Item item = (org.apache.sanselan.common.ImageMetadata.Item) i.next();
					if (item.getKeyword().equalsIgnoreCase("Artist")) {
						String t = getString(R.string.image_by);
						t += item.getText();
						attributionView.setText(t);
						break;
					}
				}
			}
			catch (org.apache.sanselan.ImageReadException ex) {
				Log.e("kkd", "ComponentDetailActivity: " + ex.getMessage());
			}
			catch (IOException ex) {
				Log.e("kkd", "ComponentDetailActivity: " + ex.getMessage());
			}
			catch (NullPointerException ex) {
				// Reached when getMetadata finds nothing for the file; the image still shows, just
				// without an attribution.
				Log.e("kkd", "ComponentDetailActivity: no metadata for image " + path);
			}
		}

 		// With no ingredients, both the recipe heading and the row container are hidden.
 		if (ingredients.size() == 0) {
 			recipeEmptyView.setVisibility(View.GONE);
 			recipeLayout.setVisibility(View.GONE);
 		}
 		else {
 			recipeLayout.setVisibility(View.VISIBLE);
 			// Rows left from the previously shown record are removed, because displayDrink runs
 			// again on every redraw.
 			recipeLayout.removeAllViewsInLayout();
 			View row = null;
 			String[] img = null;
 			String measure = null;
	    for (int i=0; i<ingredients.size(); i++) {
	    	org.dratedex.drinkler.data.Ingredient ingredient = (org.dratedex.drinkler.data.Ingredient) ingredients.get(i);
	  		// The displayed name is the last "/" segment of the classification, e.g. "A/B/C" shows
	  		// "C".
	  		img = ingredient.getClassification().split("/");
	  		measure = img[img.length-1];
	  		// A last segment starting with "Othe" is replaced by the description; otherwise a
	  		// non-empty description is added in parentheses, e.g. "Rum" with "dark" becomes "Rum
	  		// (dark)".
	  		if (measure.startsWith("Othe")) {
	  			measure = ingredient.getDescription();
	  		}
	  		else {
	  			// -- Append the ingredient's note in parentheses. -- //
	  			if (ingredient.getDescription() != null && ingredient.getDescription().length() > 0) {
	  				measure += " (" + ingredient.getDescription() + ")";
	  			}
	  		}
	  		// -- Tag the name view with the ingredient's path. -- //
	  		if (ingredient.getClassification().startsWith("Glass")) {
	  			row = getLayoutInflater().inflate(R.layout.recipe_glassware_list_item, null);
	  			TextView t = (TextView)row.findViewById(R.id.textName);
	  			t.setTag(ingredient.getClassification());
	  			
	  			// The measure text is added after the text the glassware layout already has in its
	  			// name view.
	  			String s = t.getText().toString();
	  			s += " " + measure;
	  			t.setText(s);
	  		}
	  		else {
		  		View itemRow = getLayoutInflater().inflate(R.layout.recipe_list_item, null);
		  		TextView t = (TextView)itemRow.findViewById(R.id.textName);
		  		t.setTag(ingredient.getClassification());
		  		
        	TextView textAmount = (TextView)itemRow.findViewById(R.id.textAmount);
					// The amount view and the unit view carry the same amount and unit tags and
					// share one UnitClickListener.
					textAmount.setTag(R.string.key_amount, ingredient.getAmount());
					textAmount.setTag(R.string.key_unit, ingredient.getUnitOfMeasure());
					UnitClickListener unitClickListener = new UnitClickListener(this);
		  		textAmount.setOnClickListener(unitClickListener);
        	TextView textUnitOfMeasure = (TextView)itemRow.findViewById(R.id.textUnitOfMeasure);
					textUnitOfMeasure.setTag(R.string.key_amount, ingredient.getAmount());
					textUnitOfMeasure.setTag(R.string.key_unit, ingredient.getUnitOfMeasure());
					textUnitOfMeasure.setOnClickListener(unitClickListener);
		  		t.setOnClickListener(new IngredientClassificationClickListener(this));

          // An amount of 0 leaves the amount blank and shows the fill_with text in place of a
          // unit.
          if (ingredient.getAmount() == 0) {
          	textAmount.setText("");
          	textUnitOfMeasure.setText(getString(R.string.fill_with));
          	t.setText(measure);
          }
          else {
          	textAmount.setText(DrinklerApplication.formatFraction(ingredient.getAmount()));
          	textUnitOfMeasure.setText(ingredient.getUnitOfMeasure());
          	t.setText(measure);
          }
	  			
		  		recipeLayout.addView(itemRow);
	  		}
	    }
	    if (row != null) {
		    // -- Glassware is always listed last. -- //
		    recipeLayout.addView(row);
	    }
 		}
 		String description = "<html><head><title>" + drink.getName() + "</title>" + DrinklerApplication.getStyleSheet() + "</head><body>" + drink.getDescription() + "</body></html>";
 		// -- If the drink classification is not a cocktail, show a link to purchase it. -- //
 		if (!drink.getClassification().startsWith("Cocktail")) {
 			database = new DatabaseHelper(this);
 			// -- Look up the vendor links for the current drink classification and component name. -- //
 			ArrayList list = database.getVendorLinks(drink.getClassification(), drink.getName());
 			if (list.size() > 0) {
	      String vendors = "<p>Purchase from:<br/>";
 				// Vendor entries are joined with ", ", e.g. ["A","B"] gives "<p>Purchase
 				// from:<br/>A, B".
 				for (int i=0; i<list.size(); i++) {
 					if (i > 0) vendors += ", ";
 					vendors += (String)list.get(i);
 				}
 				description += vendors;
 			}
 		}
 		
		// The page is loaded with a text/html MIME type and utf-8 encoding, and links in it are
		// handled by the HttpLinkWebViewClient set in onCreate.
		webView.loadData(description, "text/html", "utf-8");
  }

  /**
   * Launch the asynctask to load the drink list which holds the 
   * drink data.
   */
  protected void loadDrinkList() {
  	// Does nothing while a cursor exists; onActivityResult sets the cursor to null first to force
  	// a reload.
  	if (cursor == null) {
    	// An existing dialog, such as one still open for an image download, is reused rather than
    	// replaced.
    	if (progressDialog == null) {
    	  progressDialog = new ProgressDialog(this);
    	  progressDialog.setTitle(getString(R.string.working));
    	  progressDialog.setMessage(getString(R.string.loading_drink_list));
    	  progressDialog.setProgress(0);
    	  progressDialog.setCancelable(false);
    	  progressDialog.show();
    	}
    	drinkListTask = new LoadComponentTask(this);
  		drinkListTask.execute(new String[0]);
  	}
  }
  
  /**
   * Implement a callback for asynctasks to pass the JSON results 
   * back to this Activity. The JSON result is parsed and the result 
   * is used to set imageDownloadFailed to true if appropriate so that 
   * we don't try to download the image automatically.
   */
  @Override
	public void onResult(JSONObject json) {
  	// A reply with no "result" key is ignored: imageTask stays set and the dialog stays open.
  	String result = "FAIL";
  	
  	if (json.has("result")) {
  		try {
  			// This must run before dismissProgress, which closes the dialog only when imageTask is
  			// null.
  			imageTask = null;   // Clear the task reference so we can relaunch it if needed.
				dismissProgress();
				result = json.getString("result");
				if (result.equalsIgnoreCase("SUCCESS")) {
					loadCurrentDrink();
				}
				else {
					Toast.makeText(this, R.string.toast_error_downloading_image, Toast.LENGTH_SHORT).show();
					// The flag is set before the redraw so the displayDrink call that follows does
					// not start another download.
					imageDownloadFailed = true;
					loadCurrentDrink();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
  
  /**
   * Dismiss the ProgressDialog if it is visible and all asynctasks 
   * have finished their work.
   */
  protected void dismissProgress() {
		// Needs all three task references to be null and a dialog to exist, so a call made while
		// any task is still running leaves the dialog up.
		if (imageTask == null && bookmarkTask == null && drinkListTask == null && progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}	  	
  }
  
	@Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
  	super.onActivityResult(requestCode, resultCode, intent);
  	// Request code 2 with RESULT_OK drops the cursor and reloads the list, and code 3 with
  	// RESULT_OK opens RegisterActivity; any other result is ignored.
  	if (requestCode == 2 && resultCode == RESULT_OK) {
  		cursor = null;
  		loadDrinkList();
  	}
  	else if (requestCode == 3 && resultCode == RESULT_OK) {
    	Intent regIntent = new Intent(this, RegisterActivity.class);
    	startActivity(regIntent);
  	}
  }
  
  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_component_detail);
		
		// The launching intent must carry extras, with "query" and "position" in them.
		Bundle b = getIntent().getExtras();
		query = (String)b.get("query");
		position = b.getInt("position");
		
		// -- Get UI views. -- //
    
    mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
    scrollView = (ScrollView)findViewById(R.id.scrollView1);
    classificationView = (TextView)findViewById(R.id.textClassification);
    nameView = (TextView)findViewById(R.id.textName);
    submittedByView = (TextView)findViewById(R.id.textSubmittedBy);
    bookmarkView = (ImageView)findViewById(R.id.imageViewBookmark);
    attributionView = (TextView)findViewById(R.id.textAttribution);
    recipeEmptyView = (TextView)findViewById(R.id.textRecipe);
    drinkImageView = (ImageView)findViewById(R.id.imageDrink);
    facebookImageView = (ImageView)findViewById(R.id.imageFacebook);
    
    recipeLayout = (LinearLayout)findViewById(R.id.layoutRecipe);
    
    myRatingBar = (RatingBar)findViewById(R.id.ratingBarMy);
    userRatingBar = (RatingBar)findViewById(R.id.ratingBarUsers);
    reviewCountView = (TextView)findViewById(R.id.textNumUserReviews);
    photoCountView = (TextView)findViewById(R.id.textNumUserPhotos);
    
    Button readReviewsButton = (Button)findViewById(R.id.btnReadReviews);

    ImageView submitPhotoView = (ImageView)findViewById(R.id.imageSubmitPhoto);
    Button viewImagesButton = (Button)findViewById(R.id.btnViewUserImages);
    
    webView = (WebView)findViewById(R.id.webView1);

    WebSettings settings = webView.getSettings();
    // The WebView is allowed to read local files.
    settings.setAllowFileAccess(true);
    webView.setWebViewClient(new HttpLinkWebViewClient(this));

    myRatingBar.setOnTouchListener(new RateTouchListener(this));
    viewImagesButton.setOnClickListener(new ViewImagesClickListener(this));
    submitPhotoView.setOnClickListener(new AddPhotoClickListener(this));
    readReviewsButton.setOnClickListener(new ReadReviewsClickListener(this));
    facebookImageView.setVisibility(View.GONE);
    bookmarkView.setOnClickListener(new BookmarkClickListener(this));
    
    // The gesture detector is built with a SwipeGestureListener, and the scroll view gets its own
    // GestureTouchListener.
    gestureDetector = new GestureDetector(getApplicationContext(), new SwipeGestureListener(this));
    scrollTouchListener = new GestureTouchListener(this);
    scrollView.setOnTouchListener(scrollTouchListener);
	}
	
	@Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.menu_all, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Share text is the name, then one line per ingredient as "amount unit lastSegment" ending in
    // CRLF, then the directions heading, the cleaned description and a link that ends with the
    // record id. For example, 1.5, "oz" and "X/Rum" give "1.5 oz Rum", with the raw number rather
    // than formatFraction.
    if (item.getItemId() == R.id.menu_share) {
    	String s = null;
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			String msg = drink.getName() + ": ";
			String[] img = null;
			DatabaseHelper db = new DatabaseHelper(this);
			ArrayList a = db.getRecipesForComponent(drink.getName());
			for (int i=0; i<a.size(); i++) {
				img = ((org.dratedex.drinkler.data.Ingredient)a.get(i)).getClassification().split("/");
				msg += ((org.dratedex.drinkler.data.Ingredient)a.get(i)).getAmount() + " "
				       + ((org.dratedex.drinkler.data.Ingredient)a.get(i)).getUnitOfMeasure() + " "
				       + img[img.length-1];
				if (i < a.size()-1) {
					msg += "\r\n";
				}
				else {
					msg += "\r\n";
				}
			}
			msg += "\r\n" + getResources().getText(R.string.directions) + "\r\n";
			s = DrinklerApplication.cleanDescription(drink.getDescription());
			msg += s;
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, drink.getName());
			sendIntent.putExtra(Intent.EXTRA_TEXT, msg + "\r\nfrom http://www.mixology.example/viewDrink.php?id=" + drink.getRecordId());
			startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
      return true;
    }
    // Every other menu item goes to the shared application handler, together with a URL.
    return DrinklerApplication.handleMenuItemWithUrl(this, item, "http://youtu.be/8O6_yGesdvA");
  }

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		// Restores the row and query so that the later onResume redraw shows the same record.
		position = savedInstanceState.getInt("position");
		query = savedInstanceState.getString("query");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Draws the record at position; before a cursor exists this does nothing.
		loadCurrentDrink();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString("query", query);
		outState.putInt("position", position);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs before onResume, so a list load can start before the first loadCurrentDrink call.
		loadDrinkList();
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The dialog belongs to this window; a new instance shows its own.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
}
