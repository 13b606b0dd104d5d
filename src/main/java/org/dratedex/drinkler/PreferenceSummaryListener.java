package org.dratedex.drinkler;

import android.preference.Preference;

/**
 * Shows a preference's new value as its summary.
 */
class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		// value must be non-null. Returning true lets the new value be stored.
		preference.setSummary(value.toString());
		return true;
	}
}
