package org.dratedex.drinkler;

import android.preference.ListPreference;
import android.preference.Preference;

/**
 * Shows a preference's new value as its summary; a list shows the entry chosen.
 */
class PreferenceSummaryListener implements Preference.OnPreferenceChangeListener {
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		String stringValue = value.toString();
		if (preference instanceof ListPreference) {
			ListPreference listPreference = (ListPreference) preference;
			int index = listPreference.findIndexOfValue(stringValue);
			preference.setSummary(index >= 0 ? listPreference.getEntries()[index] : null);
		} else {
			preference.setSummary(stringValue);
		}
		return true;
	}
}
