/*
 * Manages the app's SQLite database, which is installed by copying a packaged asset over the
 * database file rather than by schema creation, so onCreate and onUpgrade do nothing. Most read
 * methods open a database, copy cursor rows into lists or model objects, log and swallow any
 * exception, and close the database before returning. Other methods return SQL strings that
 * callers run later, for example through runQuery, which leaves the cursor and database to the
 * caller. Writes go through executeUpdate, and executeScript applies a script one statement at a
 * time with transaction markers handled separately.
 */
package org.dratedex.drinkler.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.dratedex.drinkler.data.Category;
import org.dratedex.drinkler.data.Course;
import org.dratedex.drinkler.data.Feed;
import org.dratedex.drinkler.data.Ingredient;
import org.dratedex.drinkler.data.Recipe;
import org.dratedex.drinkler.free.DrinklerApplication;

public class DatabaseHelper extends SQLiteOpenHelper {
	private static String DATABASE_NAME = "drinks.sqlite";
	private static String DATABASE_ASSET_NAME = "drinks.jpeg";
	private String databasePath = null;
	private String databaseDir = null;
	private AppPreferences preferences = null;
	private Context context;
	private SQLiteDatabase database;
	
	
	public DatabaseHelper(Context context) {
		// Version 2 is the number the helper compares with the file's stored version on each open.
		super(context, DATABASE_NAME, null, 2);
		this.context = context;
		databasePath = context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
		databaseDir = context.getDatabasePath(DATABASE_NAME).getParent();
		preferences = new AppPreferences(context);
	}

	// The prebuilt database ships as an asset and is copied over the database file
	private void copyDatabaseFromAssets() throws IOException {
		// Closes any handle this helper holds before the file underneath is overwritten.
		this.close();
		
		// The databases directory may not exist before the first open, and FileOutputStream cannot
		// create missing parent directories.
		File dir = new File(databaseDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		File file = context.getDatabasePath(DATABASE_NAME);

		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (Exception e) {
				Log.e(databaseDir + DATABASE_NAME, e.getMessage());
			}
		}
		
		Log.d("***", file.getAbsolutePath());
		InputStream is = context.getAssets().open(DATABASE_ASSET_NAME);
		String outFileName = file.getAbsolutePath();

		OutputStream os = new FileOutputStream(outFileName);

		try {
			// Copies in 10 KB chunks; read returns -1 at end of stream, which ends the loop.
			byte[] buffer = new byte[1024 * 10];
			int length;
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
		} finally {
			os.close();
			is.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

	/**
	 * Counts by fetching the whole cocktail query result and reading its row count; any failure
	 * yields 0.
	 */
	public int countComponents(String classification, ArrayList prohibited) {
		SQLiteDatabase db = this.getReadableDatabase();
		int numRecords = 0;
		String query = buildCocktailQuery(classification, prohibited);

		try {
			Cursor cursor = db.rawQuery(query, null);
			numRecords = cursor.getCount();
			cursor.close();
            db.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		return numRecords;
	}

	/**
	 * Returns null if the query throws; on success the caller must close the cursor and the
	 * database.
	 */
	public Cursor runQuery(SQLiteDatabase db, String query) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(query, null);
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}
		return cursor;
	}
	
	public String buildComponentQuery(String classification, String search) {

		// sqlEscapeString quotes the pattern and doubles any single quote, so the classification
		// is matched as a prefix.
		String query = "select * from component where classification like " + DatabaseUtils.sqlEscapeString(classification + "%") + " ";

		// A null or empty search adds no name filter, so every component in the classification is
		// returned.
		if ((search != null) && (search.length() > 0)) {
			query = query + "and name like " + DatabaseUtils.sqlEscapeString("%" + search + "%") + " ";
		}

		query = query + "order by name";
		return query;
	}

	public void installDatabase() throws IOException {
		copyDatabaseFromAssets();
	}

	/**
	 * Values in bindArgs replace ? placeholders in order; a failing statement is logged with its
	 * SQL and skipped, and the database is closed either way.
	 */
	public void executeUpdate(String sql, Object... bindArgs) {
		SQLiteDatabase db = this.getWritableDatabase();
		try {
			db.execSQL(sql, bindArgs);
		} catch (Exception e) {
			Log.e("KKX", "executeSQLUpdate " + e.getLocalizedMessage() + " SQL: " + sql);
		}
		db.close();
	}

	public void setBookmarked(String compName, boolean bookmarked) {
		// The flag is stored as 1 or 0, matching the bookmarked = 1 test in getBookmarkedQuery.
		executeUpdate("update component set bookmarked = " + (bookmarked ? 1 : 0) + " where name = '" + DrinklerApplication.escapeText(compName)
				+ "';");
	}

	public void updateRecipe(Recipe recipe) {
		String sql = "update component set ";
		sql += "tags = ?, ";
		// A null description is written as SQL null, while an empty string is written as an empty
		// quoted value.
		sql += "description = " + ((recipe.getDescription() == null) ? "null" : "'" + DrinklerApplication.escapeText(recipe.getDescription()) + "'") + ", ";
		sql += "avgUserRating = " + recipe.getAvgUserRating() + ", ";
		sql += "numUserRatings = " + recipe.getNumUserRatings() + ", ";
		sql += "numUserComments = " + recipe.getNumUserComments() + ", ";
		sql += "imageURL = ?, ";
		String ratingTitle = "null";
		String ratingComment = "null";

		// Null and empty rating texts both become SQL null, unlike the description above.
		if ((recipe.getRatingTitle() != null) && (recipe.getRatingTitle().length() > 0)) {
			ratingTitle = "'" + DrinklerApplication.escapeText(recipe.getRatingTitle()) + "'";
		}

		if ((recipe.getRatingDescription() != null) && (recipe.getRatingDescription().length() > 0)) {
			ratingComment = "'" + DrinklerApplication.escapeText(recipe.getRatingDescription()) + "'";
		}

		sql += "ratingTitle = " + ratingTitle + ", ";
		sql += "ratingDescription = " + ratingComment + ", ";
		sql += "ratingScore = " + recipe.getRatingScore();
		sql += " where _id = " + recipe.getRecordId();

		// Argument order must follow placeholder order: tags fills the first ?, the image URL the
		// second.
		executeUpdate(sql, recipe.getTags(), recipe.getImageUrl());
	}

	public Category[] getMainMenuItems(int maxLevel) {
		ArrayList mainMenu = new ArrayList(5);

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.query("mainmenu", null, null, null, null, null, null);
			Category item = null;
			while (cursor.moveToNext()) {
                item = new Category();
				item.setCategoryId(cursor.getInt(cursor.getColumnIndex("_id")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setSlug(cursor.getString(cursor.getColumnIndex("shortDesc")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("activity")));
				item.setLabel(cursor.getString(cursor.getColumnIndex("iconURL")));
				// Stored as true only when the column holds exactly 1.
				item.setFeatured((cursor.getInt(cursor.getColumnIndex("isProOnly")) == 1) ? true : false);

				boolean useMe = true;

				// Entry 1 is kept only for a negative maxLevel, entry 2 only for exactly 0, and
				// entry 65 only for 1 or more; with maxLevel 0, entries 1 and 65 are dropped and 2
				// is kept.
				if ((item.getCategoryId() == 1) && (maxLevel >= 0)) {
					useMe = false;
				}

				if ((item.getCategoryId() == 2) && (maxLevel != 0)) {
					useMe = false;
				}

				if ((item.getCategoryId() == 65) && (maxLevel < 1)) {
					useMe = false;
				}

				if (useMe) {
					mainMenu.add(item);
				}
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		// toArray fills the given one-slot array when the list fits it, so an empty menu returns
		// an array holding one null.
		Category[] items = new Category[1];
		items = (Category[])mainMenu.toArray(items);
		return items;
	}

	public String buildCocktailQuery(String classification, ArrayList prohibited) {
		// Selects components whose ids appear in cocktailLookup rows whose classification starts
		// with the given prefix.
		String query = "select * from component where component._id in (select _id from cocktailLookup where classification like "
				+ DatabaseUtils.sqlEscapeString(classification + "%") + " ";

		if ((prohibited != null) && (prohibited.size() > 0)) {
			for (int i = 0; i < prohibited.size(); i++) {
				// Each entry adds an AND condition that the recipe text contains it; with ["Gin",
				// "Lime"] a row must contain both.
				query += " and recipe like " + DatabaseUtils.sqlEscapeString("%" + (String)prohibited.get(i) + "%");
			}
		}

		query += ") order by name";
		return query;
	}



	public ArrayList getClassifications(int level) {
		ArrayList classifications = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String query = "select name from classification order by name";
			Cursor cursor = db.rawQuery(query, null);

			while (cursor.moveToNext()) {
				String className = cursor.getString(cursor.getColumnIndex("name"));
				// For a positive level, a name is kept only if it has at most that many
				// slash-separated parts: "Wine/Red" passes level 2 but not level 1; zero or
				// negative keeps every name.
				if (level > 0) {
					String[] pieces = className.split("/");
					if (pieces.length <= level)
						classifications.add(className);
				} else {
					classifications.add(className);
				}
			}

			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return classifications;
	}
	
	public ArrayList getVendorLinks(String categories, String compName) {
		ArrayList links = new ArrayList();
		
		// Only the first slash-separated part is used to match a vendor's categoryList, so
		// "Spirits/Gin" matches on "Spirits".
		String[] categoryArray = categories.split("/");
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		String query = "select _id, name, linkName, hrefTemplate from vendor where categoryList like ? order by rank, name";
		
		try {
			Cursor cursor = db.rawQuery(query, new String[] { "%" + categoryArray[0] + "%" });
			String hrefTemplate;
			String linkName;
			while (cursor.moveToNext()) {
				linkName = cursor.getString(cursor.getColumnIndex("linkName"));
				hrefTemplate = cursor.getString(cursor.getColumnIndex("hrefTemplate"));
				// The component name is URL-encoded before substitution, so "Gin Fizz" becomes
				// "Gin+Fizz" in the link.
				hrefTemplate = hrefTemplate.replace("@@COMPNAME@@", URLEncoder.encode(compName, "utf-8"));
				// The template supplies the anchor's attributes and the link name its text, giving
				// one HTML anchor string per vendor row.
				links.add("<a " + hrefTemplate + ">" + linkName + "</a>");
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return links;
		
	}

	public Course getClassification(String classification) {
		SQLiteDatabase db = this.getReadableDatabase();

        Course classObj = null;

		String query = "select * from classification where name = ?";

		try {
			Cursor cursor = db.rawQuery(query, new String[] { classification });
			// Only the first matching row is used; no match or a logged exception returns null.
			if (cursor.moveToNext()) {
                classObj = new Course();
                int classificationId = cursor.getInt(cursor.getColumnIndex("_id"));
                String className = cursor.getString(cursor.getColumnIndex("name"));
                String classDesc = cursor.getString(cursor.getColumnIndex("description"));
                String notes = cursor.getString(cursor.getColumnIndex("url"));
                long createDate = cursor.getLong(cursor.getColumnIndex("createDate"));
                long lastUpdate = cursor.getLong(cursor.getColumnIndex("lastUpdate"));
                classObj.setLevel(classificationId);
                classObj.setName(className);
                classObj.setDescription(classDesc);
                classObj.setNotes(notes);
                // Date(long) treats the stored values as milliseconds.
                classObj.setEndDate(new Date(createDate));
                classObj.setStartDate(new Date(lastUpdate));
			}
			else {
                classObj = null;
            }
			cursor.close();		
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}
		
		db.close();
		return classObj;
	}

	public void executeScript(SQLiteDatabase db, String sql) {
		try {
			// Markers must match exactly, ignoring case and including the semicolon; a script must
			// send BEGIN before COMMIT, and the database stays in a transaction until COMMIT
			// arrives.
			if (sql.equalsIgnoreCase("BEGIN TRANSACTION;")) {
				db.beginTransaction();
			} else if (sql.equalsIgnoreCase("COMMIT;")) {
				db.setTransactionSuccessful();
				db.endTransaction();
			} else {
				db.execSQL(sql);
			}
		} catch (Exception e) {
			// Errors are logged and swallowed, so the rest of a script keeps running after a bad
			// statement.
			Log.e("KKX", "executeSQLUpdate2 " + e.getLocalizedMessage() + " SQL: " + sql);
		}
	}

	public boolean databaseExists() {
		boolean exists = false;
		try {
			// Tests only that the file is present, not that it holds a valid database.
			exists = new File(databasePath).exists();
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
		return exists;
	}

	public int getDatabaseVersion() {
		int version = 0;
		// Opening through the helper first runs its version check against 2.
		SQLiteDatabase db = this.getReadableDatabase();
		version = db.getVersion();
		db.close();
		return version;
	}

	public ArrayList searchClassifications(String partialClassName) {
		ArrayList classifications = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String query = "select name from classification where name like ? order by name";

			Cursor cursor = db.rawQuery(query, new String[] { "%" + partialClassName + "%" });

			while (cursor.moveToNext()) {
				classifications.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return classifications;
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

	public long getLastModified() {
		long latest = 0, datapoint;
		SQLiteDatabase db = this.getReadableDatabase();
		// Takes the newest createDate or lastUpdate from each of six tables and keeps the largest.
		Cursor cursor = db.rawQuery("select MAX(createDate), MAX(lastUpdate) from component;", null);
		cursor.moveToNext();
		latest = Math.max(cursor.getLong(0), cursor.getLong(1));
		cursor.close();
		// Sets the floor at 0, so the result is never negative.
		latest = Math.max(latest, 0);

		cursor = db.rawQuery("select MAX(createDate), MAX(lastUpdate) from classification;", null);
		cursor.moveToNext();
		datapoint = Math.max(cursor.getLong(0), cursor.getLong(1));
		cursor.close();
		latest = Math.max(latest, datapoint);

		cursor = db.rawQuery("select MAX(createDate), MAX(lastUpdate) from recipe;", null);
		cursor.moveToNext();
		datapoint = Math.max(cursor.getLong(0), cursor.getLong(1));
		cursor.close();
		latest = Math.max(latest, datapoint);

		cursor = db.rawQuery("select MAX(createDate), MAX(lastUpdate) from unitOfMeasure;", null);
		cursor.moveToNext();
		datapoint = Math.max(cursor.getLong(0), cursor.getLong(1));
		cursor.close();
		latest = Math.max(latest, datapoint);

		cursor = db.rawQuery("select MAX(createDate), MAX(lastUpdate) from newsSource;", null);
		cursor.moveToNext();
		datapoint = Math.max(cursor.getLong(0), cursor.getLong(1));
		cursor.close();
		latest = Math.max(latest, datapoint);

		cursor = db.rawQuery("select MAX(createDate), MAX(lastUpdate) from appTip;", null);
		cursor.moveToNext();
		datapoint = Math.max(cursor.getLong(0), cursor.getLong(1));
		cursor.close();
		latest = Math.max(latest, datapoint);

		db.close();
		return latest;
	}

	public ArrayList getClassificationsByPrefix(String prefix) {
		ArrayList classifications = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		try {
			String query = "select name from classification where name like ? order by name";

			// Unlike searchClassifications, this matches only names that start with the prefix.
			Cursor cursor = db.rawQuery(query, new String[] { prefix + "%" });

			while (cursor.moveToNext()) {
				classifications.add(cursor.getString(cursor.getColumnIndex("name")));
			}
			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return classifications;
	}

	public ArrayList getRecipesForComponent(String componentName) {
		ArrayList result = new ArrayList();
		SQLiteDatabase db = getReadableDatabase();

		try {
			// Each recipe row for the component becomes one Ingredient built from the cursor's
			// current row.
			Cursor cursor = db.query("recipe", null, "componentName=?", new String[] { componentName }, null, null, null);
			while (cursor.moveToNext()) {
				result.add(new Ingredient(cursor));
			}

			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return result;
	}


	/**
	 * Removes every row from eight tables while keeping their schema; a later copy or sync has to
	 * refill them.
	 */
	public void clearAllTables() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("component", null, null);
		db.delete("recipe", null, null);
		db.delete("classification", null, null);
		db.delete("unitOfMeasure", null, null);
		db.delete("newsSource", null, null);
		db.delete("appTip", null, null);
		db.delete("cocktailLookup", null, null);
		db.delete("vendor", null, null);
		db.close();
	}

	public String getBookmarkedQuery() {
		return ("select * from component where bookmarked = 1 order by name");
	}

	public Recipe getComponent(String compName) {
		SQLiteDatabase db = getReadableDatabase();
        Recipe comp = null;
		try {
			// Only the first row with that name is used; a logged exception returns null.
			Cursor cursor = db.query("component", null, "name = ?", new String[] { compName }, null, null, null);
			cursor.moveToNext();			
			comp = new Recipe(cursor);
			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return comp;
	}

	public String getTopRatedQuery() {
		return ("select * from component where avgUserRating >= 4 order by avgUserRating desc, name");
	}

	
	public String getSearchQuery(String searchText) {
		// A single escaped pattern is reused for the name, classification, tags and description
		// tests, so any one match selects a row.
		String pattern = DatabaseUtils.sqlEscapeString("%" + searchText + "%");
		String sql = "select * from component where name like " + pattern;
		sql += " or classification like " + pattern;
		sql += " or tags like " + pattern;
		sql += " or description like " + pattern;
		sql += " order by name";
		return sql;
	}

	public String getRandomTip() {
		String tipText = "";
		try {
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery("select tip from appTip", null);
			int numTips = cursor.getCount();
			if (numTips > 0) {
				// nextInt(numTips) gives an index from 0 to numTips-1, so each tip is equally
				// likely; an empty table returns "".
				cursor.moveToPosition(new Random().nextInt(numTips));
				tipText = cursor.getString(0);
			}
			else
				tipText = "";
			cursor.close();
			db.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}
		return tipText;
	}

	public String getRatedQuery() {
		return ("select * from component where ratingScore >= 3;");
	}

	public String getRecommendedQuery() {
		return ("select * from component where recommended = 1 order by name;");
	}

	public void resetUserData() {
		// Clears per-user columns on every component row and leaves the shared recipe data alone.
		this.executeUpdate("update component set bookmarked = 0, recommended = 0, ratingScore = 0, ratingTitle = null, ratingDescription = null;");
	}

	public ArrayList getUnitsOfMeasure() {		
		ArrayList result = new ArrayList();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			Cursor cursor = db.query("unitOfMeasure", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				result.add(cursor.getString(cursor.getColumnIndex("name")));
			}

			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}

		db.close();

		return result;
	}

	public ArrayList getSubscribedNewsSources() {
		ArrayList result = new ArrayList();
		SQLiteDatabase db = this.getReadableDatabase();
		try {
			// Returns only rows whose subscribed column is 1, ordered by sortOrder, then by name.
			Cursor cursor = db.query("newsSource", null, "subscribed = ?", new String[] { "1" }, null, null, "sortOrder, name");
			while (cursor.moveToNext()) {
				result.add(new Feed(cursor));
			}

			cursor.close();
		} catch (Exception e) {
			Log.e("KKX", e.getLocalizedMessage());
		}
		db.close();
		return result;
	}

}
