/*
 * Collects a photo submission for a component: photographer, bartender and note fields plus a
 * preview image. The component name comes from the launching intent's "componentName" extra. An
 * image returned under request code 1 with RESULT_OK is decoded through MediaStore, shown in
 * photoView, and kept in photo and photoUri. getImagePath turns a content Uri into a file path
 * through the MediaStore DATA column. The select, cancel and OK buttons get listener objects that
 * are handed the activity.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class SubmitPhotoActivity extends Activity
{
	Button selectPhotoButton;
	Button okButton;
	
	EditText photographerEdit;
	EditText bartenderEdit;
	
	protected String componentName = null;
	
	Button cancelButton = null;
	
	ImageView photoView = null;
	EditText noteEdit = null;
	
	Bitmap photo = null;
	Uri photoUri = null;
	
	protected static ProgressDialog progressDialog;
	
	/**
	 * Queries the Uri for the DATA column alone and reads it from the first row; the finally block
	 * closes the cursor even when getColumnIndexOrThrow throws because the column is absent.
	 */
	public String getImagePath(Uri uri)
	{
		String selectedImagePath = null;
		
		String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null); 
    
        try
        {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();

            selectedImagePath = cursor.getString(column_index);
        }
        finally
        {
            cursor.close();
        }
		
		return selectedImagePath;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Results with any other request code, or without RESULT_OK, are ignored.
		if ((requestCode == 1) && (resultCode == RESULT_OK))
		{
			// photoUri is replaced before decoding, so it holds the new Uri even when decoding
			// fails and photo and the preview keep their earlier values.
			photoUri = data.getData();
			if (photoUri != null)
			{
				try
				{
					photo = MediaStore.Images.Media.getBitmap(getContentResolver(), photoUri);
					photoView.setImageBitmap(photo);
				}
				catch(Exception e)
				{
					// A decode failure is only printed; the screen stays as it was.
					e.printStackTrace();
				}
			}
		}
	}	
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_submit_photo);
		
		// Expects the launching intent to carry extras with a "componentName" value, which is cast
		// to String.
		componentName = (String)getIntent().getExtras().get("componentName");
		
		selectPhotoButton = (Button) findViewById(R.id.btnSelectPhoto);
		okButton = (Button) findViewById(R.id.btnOK);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		photographerEdit = (EditText) findViewById(R.id.editPhotographer);
		bartenderEdit = (EditText) findViewById(R.id.editBartender);
		noteEdit = (EditText) findViewById(R.id.editNote);
		photoView = (ImageView) findViewById(R.id.imageView1);
		
		selectPhotoButton.setOnClickListener(new PhotoSelectListener(this));
		cancelButton.setOnClickListener(new FinishPhotoClickListener(this));
		okButton.setOnClickListener(new SubmitPhotoClickListener(this));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		getMenuInflater().inflate(R.menu.menu_minimal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) 
	{
		return DrinklerApplication.handleMenuItem(this, item);
	}
}
