/*
 * Builds the settings screen and picks one of two layouts. The simple layout is used below
 * Honeycomb or on screens smaller than xlarge. In that layout onBuildHeaders loads nothing, and
 * onPostCreate stacks three preference XML files into one list, with category titles between them,
 * then binds summaries for five keys. On larger screens the headers come from pref_headers and the
 * activity shows them as multiple panes.
 */
package org.dratedex.drinkler;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import java.util.List;

import org.dratedex.drinkler.free.R;

public class SettingsActivity extends PreferenceActivity 
{
	/**
	 * One listener is shared by every preference bound in setupPreferences.
	 */
	private static Preference.OnPreferenceChangeListener summaryChangeListener = new PreferenceSummaryListener();
	
	@Override
	@SuppressWarnings("deprecation")
	public void onBuildHeaders(List<Header> target)
	{
		if (!isSimplePreferences(this)) 
		{
			loadHeadersFromResource(R.xml.pref_headers, target);
		}
	}
	
	private void setupPreferences()
	{
		if (isSimplePreferences(this))
		{
			addPreferencesFromResource(R.xml.pref_general);
			// A plain PreferenceCategory serves as a section title; the order of the add calls
			// sets the order the sections appear in.
			PreferenceCategory fakeHeader = new PreferenceCategory(this);
			fakeHeader.setTitle(R.string.pref_header_notifications);
			getPreferenceScreen().addPreference(fakeHeader);
			addPreferencesFromResource(R.xml.pref_notification);
			fakeHeader = new PreferenceCategory(this);
			fakeHeader.setTitle(R.string.pref_header_data_sync);
			getPreferenceScreen().addPreference(fakeHeader);
			addPreferencesFromResource(R.xml.pref_data_sync);

			bindPreferenceSummary(findPreference("example_text"));
			bindPreferenceSummary(findPreference("image_cache_size"));
			bindPreferenceSummary(findPreference("max_records_returned"));
			bindPreferenceSummary(findPreference("notifications_new_message_ringtone"));
			bindPreferenceSummary(findPreference("sync_frequency"));
		}
	}

	/**
	 * Reads the current value as a string from the default shared preferences, using "" when the
	 * key is unset, and calls the listener once so a summary shows before the user changes
	 * anything.
	 */
	@SuppressWarnings("deprecation")
	private static void bindPreferenceSummary(Preference preference)
	{
		// Set the listener to watch for value changes.
		preference.setOnPreferenceChangeListener(summaryChangeListener);

		// Trigger the listener immediately with the preference's current value.
		summaryChangeListener.onPreferenceChange(
			preference,
			PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}

	private static boolean isXLargeScreen(Context context)
	{    
		// The mask isolates the screen-size bits of screenLayout, which are then compared against
		// the xlarge constant.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

	private static boolean isSimplePreferences(Context context)
	{
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !isXLargeScreen(context);
	}

	@Override
	public boolean onIsMultiPane() 
	{
		// True only on an xlarge screen running Honeycomb or later, which is when headers are
		// used.
		return isXLargeScreen(this) && !isSimplePreferences(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) 
	{
		super.onPostCreate(savedInstanceState);
		// Preferences are added after onPostCreate so that they go into the screen the superclass
		// has already set up.
		setupPreferences();
	}
}
