/*
 * Shows a unit-of-measure help page. onCreate reads the unit name and amount from the launching
 * intent, shows them in a title line, and loads a WebView with HTML built by conversionHtml.
 * conversionHtml picks one builder per unit. Builders for measurable units convert the amount to
 * ounces first and derive the other rows from ounces through the small conversion helpers at the
 * end. Splashes, squeezes, parts, wedges and whole items get fixed explanatory text. Menu handling
 * goes through DrinklerApplication.
 */
package org.dratedex.drinkler;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.dratedex.drinkler.free.DrinklerApplication;
import org.dratedex.drinkler.free.R;

public class UnitOfMeasureActivity extends Activity {
	
	/**
	 * Compares unit case-insensitively against the localized unit strings, in order, and appends
	 * the output of the first builder that matches. The unit must not be null. An unrecognised
	 * unit yields only the heading. Ponies and shots reuse ouncesHtml, so 1 pony lists the same
	 * rows as 1 ounce.
	 */
	private String conversionHtml(float amount, String unit) {
		String html = "<h1>Common Conversions</h1>";
		if (unit.equalsIgnoreCase(getString(R.string.uom_dashes)))
			html += dashesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_drops)))
			html += dropsHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_jiggers)))
			html += jiggersHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_mls)))
			html += millilitersHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_ounces)))
			html += ouncesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_parts)))
			html += partsHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_ponys)))
			html += ouncesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_shots)))
			html += ouncesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_splashes)))
			html += splashesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_squeezes)))
			html += squeezesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_tablespoons)))
			html += tablespoonConversions(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_teaspoons)))
			html += teaspoonConversions(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_wedges)))
			html += wedgesHtml(amount);
		else if (unit.equalsIgnoreCase(getString(R.string.uom_whole)))
			html += wholeItemHtml(amount);
			
		return html;
	}
	
	private String wedgesHtml(float amount) {
		return "<p>Cut the item (usually a fruit) into wedges. A fruit is usually cut into 6 - 8 wedges.</p>";
	}
	
	private String wholeItemHtml(float amount) {
		return "<p>Use the whole item.</p>";
	}

	private String splashesHtml(float amount) {
		return "<p>A splash is an undefined unit of measure. Just add a small amount of liquid (enough to make a splash?) Its all a matter of judgement.</p>";
	}

	private String squeezesHtml(float amount) {
		return "<p>A squeeze is an undefined unit of measure. Just squeeze out as much juice as you would like. Its all a matter of judgement.</p>";
	}

	private String partsHtml(float amount) {
		return "<p>A &quot;part&quot; is a relative unit of measure. If the recipe says &quot;Use 2 parts gin to 1 part of vermouth&quot; that means you simply use twice as much gin as you do vermouth.</p>";
	}

	/**
	 * Lists an amount of ounces in eight other units. For example, 1.5 gives (int) 288.46 = 288
	 * drops, round(44.25) = 44 milliliters, 1 jigger, 3 tablespoons, 9 teaspoons, 0.1875 cups,
	 * 0.09375 pints and 0.0465 quarts, the last five before formatFraction.
	 */
	private String ouncesHtml(float amount) {
		String html = "<ul>";
		html += "<li>Drops:&nbsp;" + (int) ouncesToDrops(amount)
				+ "</li>";
		html += "<li>Milliliters:&nbsp;" + (int) ouncesToMilliliters(amount)
				+ "</li>";
		html += "<li>Jiggers:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToJiggers(amount)) + "</li>";
		html += "<li>Tablespoons:&nbsp;"
				+ DrinklerApplication.formatFraction(ouncesToTablespoons(amount)) + "</li>";
		html += "<li>Teaspoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTeaspoons(amount)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(amount)) + "</li>";
		html += "<li>Pints:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToPints(amount)) + "</li>";
		html += "<li>Quarts:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToQuarts(amount)) + "</li>";
		html += "</ul>";
		return html;
	}
	/**
	 * Converts jiggers to ounces at 1.5 each, then lists the ouncesHtml rows with Ounces in place
	 * of Jiggers. For example, 2 jiggers are 3 ounces, which gives round(88.5) = 89 milliliters
	 * and (int) 576.9 = 576 drops.
	 */
	private String jiggersHtml(float amount) {
		float ounces = jiggersToOunces(amount);
		String html = "<ul>";
		html += "<li>Drops:&nbsp;" + (int) ouncesToDrops(ounces)
				+ "</li>";
		html += "<li>Milliliters:&nbsp;" + (int) ouncesToMilliliters(ounces)
				+ "</li>";
		html += "<li>Ounces:&nbsp;"
			+ DrinklerApplication.formatFraction(ounces) + "</li>";
		html += "<li>Tablespoons:&nbsp;"
				+ DrinklerApplication.formatFraction(ouncesToTablespoons(ounces)) + "</li>";
		html += "<li>Teaspoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTeaspoons(ounces)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(ounces)) + "</li>";
		html += "<li>Pints:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToPints(ounces)) + "</li>";
		html += "<li>Quarts:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToQuarts(ounces)) + "</li>";
		html += "</ul>";
		return html;
	}
	
	/**
	 * Goes from drops to milliliters at 0.15 each, then to ounces at 29.5 mL per ounce. Dashes and
	 * milliliters are appended as raw floats, not through formatFraction; 6 drops give 1.0 dashes.
	 */
	private String dropsHtml(float amount) {
		float milliliters = dropsToMilliliters(amount);
		float ounces = millilitersToOunces(milliliters);
		String html = "<li>Dashes:&nbsp;" + dropsToDashes(amount) + "</li>";
		html += "<ul>";
		html += "<li>Milliliters:&nbsp;" + milliliters
				+ "</li>";
		html += "<li>Ounces:&nbsp;"
			+ DrinklerApplication.formatFraction(ounces) + "</li>";
		html += "<li>Jiggers:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToJiggers(ounces)) + "</li>";
		html += "<li>Tablespoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTablespoons(ounces)) + "</li>";
		html += "<li>Teaspoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTeaspoons(ounces)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(ounces)) + "</li>";
		html += "<li>Pints:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToPints(ounces)) + "</li>";
		html += "<li>Quarts:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToQuarts(ounces)) + "</li>";
		html += "</ul>";
		return html;
	}
	
	/**
	 * Drops come straight from milliliters at 0.15 mL each and go through formatFraction rather
	 * than an int cast. Every other row derives from ounces. For example, 29.5 mL is 1 ounce,
	 * giving 2 tablespoons, 6 teaspoons and 0.125 cups.
	 */
	private String millilitersHtml(float amount) { 
		float ounces = millilitersToOunces(amount);
		String html = "<ul>";
		html += "<li>Drops:&nbsp;" + DrinklerApplication.formatFraction(millilitersToDrops(amount))
				+ "</li>";
		html += "<li>Ounces:&nbsp;"
			+ DrinklerApplication.formatFraction(ounces) + "</li>";	
		html += "<li>Tablespoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTablespoons(ounces)) + "</li>";
		html += "<li>Teaspoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTeaspoons(ounces)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(ounces)) + "</li>";
		html += "<li>Pints:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToPints(ounces)) + "</li>";
		html += "<li>Quarts:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToQuarts(ounces)) + "</li>";
		html += "</ul>";
		return html;
	}
	/**
	 * Only drops, milliliters, ounces, tablespoons, teaspoons and cups are listed. Drops and
	 * milliliters print as raw floats, so 2 dashes show 12.0 drops.
	 */
	private String dashesHtml(float amount) { 
		// At 0.9 mL per dash, 2 dashes give 1.8 mL, or about 0.061 ounces.
		float milliliters = dashesToMilliliters(amount);
		float ounces = millilitersToOunces(milliliters);
		String html = "<ul>";
		html += "<li>Drops:&nbsp;" + dashesToDrops(amount)
				+ "</li>";
		html += "<li>Milliliters:&nbsp;" + milliliters
				+ "</li>";
		html += "<li>Ounces:&nbsp;"
			+ DrinklerApplication.formatFraction(ounces) + "</li>";
		html += "<li>Tablespoons:&nbsp;"
				+ DrinklerApplication.formatFraction(ouncesToTablespoons(ounces)) + "</li>";
		html += "<li>Teaspoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTeaspoons(ounces)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(ounces)) + "</li>";
		html += "</ul>";
		return html;
	}
	/**
	 * Halves tablespoons to get ounces. For example, 3 tablespoons are 1.5 ounces, giving 288
	 * drops, 44 milliliters, 1 jigger and 9 teaspoons.
	 */
	private String tablespoonConversions(float amount) { 
		float ounces = tablespoonsToOunces(amount);
		String html = "<ul>";
		html += "<li>Drops:&nbsp;" + (int) ouncesToDrops(ounces)
				+ "</li>";
		html += "<li>Milliliters:&nbsp;" + (int) ouncesToMilliliters(ounces)
				+ "</li>";
		html += "<li>Jiggers:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToJiggers(ounces)) + "</li>";
		html += "<li>Ounces:&nbsp;"
			+ DrinklerApplication.formatFraction(ounces) + "</li>";
		html += "<li>Teaspoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTeaspoons(ounces)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(ounces)) + "</li>";
		html += "<li>Pints:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToPints(ounces)) + "</li>";
		html += "<li>Quarts:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToQuarts(ounces)) + "</li>";
		html += "</ul>";
		return html;
	}
	
	/**
	 * Divides teaspoons by 6 to get ounces. For example, 3 teaspoons are 0.5 ounces, giving (int)
	 * 96.15 = 96 drops, round(14.75) = 15 milliliters and 1 tablespoon.
	 */
	private String teaspoonConversions(float amount) { 
		float ounces = teaspoonsToOunces(amount);
		String html = "<ul>";
		html += "<li>Drops:&nbsp;" + (int) ouncesToDrops(ounces)
				+ "</li>";
		html += "<li>Milliliters:&nbsp;" + (int) ouncesToMilliliters(ounces)
				+ "</li>";
		html += "<li>Jiggers:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToJiggers(ounces)) + "</li>";
		html += "<li>Ounces:&nbsp;"
			+ DrinklerApplication.formatFraction(ounces) + "</li>";
		html += "<li>Tablespoons:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToTablespoons(ounces)) + "</li>";
		html += "<li>Cups:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToCups(ounces)) + "</li>";
		html += "<li>Pints:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToPints(ounces)) + "</li>";
		html += "<li>Quarts:&nbsp;"
			+ DrinklerApplication.formatFraction(ouncesToQuarts(ounces)) + "</li>";
		html += "</ul>";
		return html;
	}
	
	
	/**
	 * Rounds to whole milliliters at 29.5 per ounce, so the (int) casts in the builders drop
	 * nothing further; 2 ounces give round(59.0) = 59.
	 */
	private float ouncesToMilliliters(float ounces) { return Math.round(29.5f * ounces); }
	/**
	 * No rounding here, unlike ouncesToMilliliters; 30 mL give about 1.017 ounces.
	 */
	private float millilitersToOunces(float milliliters) { return milliliters / 29.5f; }
	private float ouncesToPints(float ounces) { return (1/16.0f)  * ounces; }
	/**
	 * Uses a fixed factor of 0.031 per ounce, so 32 ounces give 0.992 quarts.
	 */
	private float ouncesToQuarts(float ounces) { return 0.031f  * ounces; }
	private float ouncesToCups(float ounces) { return (1/8.0f) * ounces; }
	/**
	 * Tablespoons and teaspoons use 2 and 6 per ounce, and the inverse methods below divide by the
	 * same factors, so a round trip returns the input up to float error.
	 */
	private float ouncesToTablespoons(float ounces) { return 2 * ounces; }
	private float ouncesToTeaspoons(float ounces) { return 6 * ounces; }
	
	private float tablespoonsToOunces(float tablespoons) { return tablespoons / 2; }
	private float teaspoonsToOunces(float teaspoons) { return teaspoons / 6; }
	/**
	 * 1 ounce gives about 192 drops, 0.15 mL each, as millilitersToDrops counts them.
	 */
	private float ouncesToDrops(float ounces) { return ounces / 0.0052f; }
	
	/**
	 * Six drops per dash, the same factor dashesToDrops uses.
	 */
	private float dropsToDashes(float drops) { return drops / 6f; }
	/**
	 * No rounding here. 3 gives 0.45.
	 */
	private float dropsToMilliliters(float drops) { return drops * 0.15f; }
	/**
	 * The inverse of dropsToMilliliters; 0.9 mL give about 6 drops.
	 */
	private float millilitersToDrops(float milliliters) { return milliliters / 0.15f; }
	/**
	 * 1 dash gives 6 × 0.15, which is 0.9 mL.
	 */
	private float dashesToMilliliters(float dashes) { return dashes * 6 * 0.15f; }
	private float dashesToDrops(float dashes) { return dashes * 6; }
	/**
	 * 1.5 ounces per jigger both ways; 3 ounces give 2 jiggers, and 2 jiggers give 3 ounces.
	 */
	private float ouncesToJiggers(float ounces) { return ounces / 1.5f; }
	private float jiggersToOunces(float jiggers) { return jiggers * 1.5f; }
	
	
	
	
	
		
	/**
	 * Expects the extras "name" and "amount". getExtras returns null when the intent carries no
	 * extras, so a launch without them fails here. A missing amount reads as 0.0.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_of_measure);
		
		Intent i = getIntent();
		Bundle  extras  =  i.getExtras();
		String un = extras.getString("name");
		float ua = extras.getFloat("amount");

		TextView textName = (TextView) findViewById(R.id.textName);
		WebView wv = (WebView) findViewById(R.id.webView1);
		
		// The float amount comes first, so an amount of 2 shows as "2.0 " followed by the unit
		// name.
		textName.setText(ua + " " + un);
		// The unit name becomes the page title, and the shared stylesheet from DrinklerApplication
		// goes in the head.
		wv.loadData("<html><head><title>" + un + "</title>" + DrinklerApplication.getStyleSheet() +
				"</head><body>" +
				conversionHtml(ua, un) +
				"</body></html>", "text/html", "utf-8");
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayout1);
		// A tap anywhere on the root layout is passed to a UnitOfMeasureCloseListener built with
		// this activity.
		rl.setOnClickListener(new UnitOfMeasureCloseListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_minimal, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item selection goes to the shared DrinklerApplication handler, and its return
		// value is passed back unchanged.
		return DrinklerApplication.handleMenuItem(this, item);
	}
}
