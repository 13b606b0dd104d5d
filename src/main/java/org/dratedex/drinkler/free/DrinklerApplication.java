/*
 * Application subclass for the free edition that also holds shared static helpers: edition flags,
 * fraction text for quantities, description cleanup, SHA-1 hex hashing, quote escaping, menu
 * handling that launches activities, and an inline CSS block. The instance work runs through
 * initialize, which first installs or upgrades the bundled database and then unpacks drink images
 * from a zipped asset into app storage. getInstance builds its object with new and caches it in a
 * static field; it does not return the object Android creates for the application.
 */
package org.dratedex.drinkler.free;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.dratedex.drinkler.AboutActivity;
import org.dratedex.drinkler.MainActivity;
import org.dratedex.drinkler.RefreshActivity;
import org.dratedex.drinkler.SettingsActivity;
import org.dratedex.drinkler.storage.AppPreferences;
import org.dratedex.drinkler.storage.DatabaseHelper;
import org.dratedex.drinkler.storage.InstallationId;

public class DrinklerApplication extends Application {
	public boolean ready = false;
	public int counter = 0;
	
	/**
	 * Target schema version: an installed database reporting a lower version is reinstalled by
	 * ensureDatabaseExists.
	 */
	public static int databaseVersion = 2;
	
	private static DrinklerApplication instance = null;

    public static  boolean isProVersion() {
    	return false;
    }

	public static boolean isFreeVersion() {
		return true;
	}

    /**
     * Splits off the integer part and maps the remainder to the largest eighth or third whose
     * threshold it reaches. For example, 1.5 gives ipart 1 and dec 0.5, which becomes "1 1/2". A
     * remainder under 0.07 adds nothing, so 3.0 yields "3 " with a trailing space and 0.0 yields
     * "". For negative input ipart is not above zero and dec is absolute, so -1.5 yields just
     * "1/2".
     */
    public static String formatFraction(float f) {
		int ipart = (int)f;
		float dec = Math.abs(ipart - f);
		
		String result  =  "";
		if (ipart > 0)
			result += ipart + " ";
		
		if (dec >= 0.85f)
			result += "7/8";
		else if (dec >= 0.7f)
			result += "3/4";
		else if (dec >= 0.65f)
			result += "2/3";
		else if (dec >= 0.6f)
			result += "5/8";
		else if (dec >= 0.45f)
			result += "1/2";
		else if ( dec >= 0.355f)	
			result += "3/8";
		else if (dec >= 0.29f)
			result += "1/3";
		else if (dec >= 0.2f)
			result += "1/4";
		else if (dec >= 0.07f)
			result += "1/8";
		return result;
	}
    
    public static String cleanDescription(String description) {
    	// Paragraph ends and breaks become CRLF, and two entities are decoded; opening paragraph
    	// tags are simply dropped.
    	String result = description.replace("<p>", "").replace("</p>", "\r\n").replace("<br/>", "\r\n").replace("&apos;", "'").replace("&quot;", "\"");
    	
    	// Everything from the first "Video:" onward is cut off; text without it is returned whole.
    	int dp = result.indexOf("Video:");
    	if (dp != -1)
    		result = result.substring(0, dp);
    	
    	return result;
    }
    /**
     * Writes each byte as two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
     * becomes 40 characters.
     */
    private static String toHex(byte[] bytes) {
    	StringBuilder sb = new StringBuilder();
    	for (byte b : bytes) {
    		int halfbyte = (b >>> 4) & 0x0F;
    		int two_halfs = 0;
    		// The do-while runs exactly twice per byte: the first pass emits the high nibble, then
    		// halfbyte is reloaded with the low nibble for the second pass.
    		do { 
   				sb.append( (char) ((halfbyte <= 9) ? ('0' + halfbyte) : ('a' + (halfbyte - 10))));
    			halfbyte = b & 0x0F;
    			
    		} while( two_halfs++ < 1 ); 
    	}
    	return sb.toString();
    }
    
    public static DrinklerApplication getInstance() {
    	if (instance == null)
    		instance = new DrinklerApplication();
    	
    	return instance;
    }
    
    /**
     * Same dispatch with no help URL supplied.
     */
    public static boolean handleMenuItem(Activity owner, MenuItem item) {
    	return handleMenuItemWithUrl(owner, item, null);
    }
    
    public static boolean handleMenuItemWithUrl(Activity owner, MenuItem item, String helpUrl) {
    	Intent intent;

        boolean result = true;
    	// Returns true for the five handled ids and false for any other, letting the caller fall
    	// back to its own handling.
    	switch (item.getItemId()) {
            case R.id.menu_home:
                intent = new Intent(owner, MainActivity.class);
                // CLEAR_TOP returns to an existing MainActivity in the task and finishes the
                // activities stacked above it, rather than piling a new home screen on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                owner.startActivity(intent);
                break;
            case R.id.menu_settings:
                intent = new Intent(owner, SettingsActivity.class);
                owner.startActivity(intent);
                break;
            case R.id.menu_refresh:
                intent = new Intent(owner, RefreshActivity.class);
                owner.startActivity(intent);
                break;
            case R.id.menu_about:
                intent = new Intent(owner, AboutActivity.class);
                owner.startActivity(intent);
                break;
            case R.id.menu_help:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(helpUrl));
                owner.startActivity(intent);
                break;
            default:
                result = false;
        }

        return result;
    }

    /**
     * Hashes the string's bytes in the platform default charset and returns lowercase hex; if
     * SHA-1 is unavailable the error is logged and null is returned.
     */
    public static String sha1(String s) {
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(s.getBytes());
            byte[] hash = digest.digest();
            result = DrinklerApplication.toHex(hash);
        }
        catch (NoSuchAlgorithmException e) {
            String msg = e.getMessage();
            Log.e("kkd", msg);
        }

        return result;
    }

    /**
     * First collapses runs of doubled quotes to single ones, so text that was already escaped is
     * not doubled twice, then doubles every quote and apostrophe and turns line endings into
     * <br/>. Example: "It''s" collapses to "It's" and comes back as "It''s".
     */
    public static String escapeText(String s) {
        while (s.contains("\"\"")) {
            s =  s.replaceAll("\"\"", "\"");
        }

        while (s.contains("''")) {
            s = s.replaceAll("''", "'");
        }
        // CRLF is replaced before the lone newline so a Windows line ending becomes one break, not
        // two.
        return s.replaceAll("\"", "\"\"")
                .replaceAll("\'", "\'\'")
                .replaceAll("\r\n", "<br/>")
                .replaceAll("\n\r", "<br/>")
                .replaceAll("\n", "<br/>");
    }

    /**
     * An existing database is reinstalled only when its stored version is below databaseVersion; a
     * missing one is installed and its last-modified time is recorded in preferences. That
     * timestamp is written only on first install, not on upgrade.
     */
    private void ensureDatabaseExists(Context context) {
        DatabaseHelper dbHelper = new DatabaseHelper(context);

        Log.d("KKX", "appInstanceID=" + InstallationId.getInstallationId(context));

        try {
            if (dbHelper.databaseExists()) {
                int dbVersion = dbHelper.getDatabaseVersion();
                if (dbVersion < databaseVersion) {
                    Log.d("KKDbg", "ensureDatabaseExists - database needs to be updated");
                    dbHelper.installDatabase();
                }
            } else {
                dbHelper.installDatabase();
                AppPreferences ap = new AppPreferences(context);
                ap.setLastDBUpdate(dbHelper.getLastModified());
            }
        }
        catch (IOException e) { }
        finally {
            // should always happen, no matter if exception occurs or not...
            dbHelper.close();
        }
    }

    private void extractImages(Context context) {
        String unpackedImageFile;
        File storageDir;
        // Uses the app's external files directory when external storage is mounted, otherwise
        // internal storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = context.getExternalFilesDir(null);
        } else {
            // use internal storage...
            storageDir = context.getFilesDir();
        }

        // The presence of this one image serves as the marker that extraction already ran; if it
        // exists the whole try block is skipped.
        unpackedImageFile = storageDir.getPath() + File.separator + "artillery.jpg";
        File f = new File(unpackedImageFile);
        if (!f.exists())
        try {
            Log.i("KKDbg", "Unzipping images from the drink_images.zip file...");
            InputStream is = context.getAssets().open("drink_images.zip");
            ZipInputStream zis = new ZipInputStream(is);
            byte[] buffer = new byte[10240];
            int n;

            // create a .nomedia file in the unzip folder to prevent the Android media scanner
            // from picking up the drink images from that folder.

            unpackedImageFile = storageDir.getPath() + File.separator + ".nomedia";
            // The .nomedia marker is written before any entries, so it exists even if unzipping
            // fails partway.
            FileOutputStream inoMedia = new FileOutputStream(unpackedImageFile);
            inoMedia.write(1);
            inoMedia.close();

            int total = 0;
            ZipEntry e;
            while ((e = zis.getNextEntry()) != null) {
                // Each entry is written to a file of the same name directly under storageDir,
                // overwriting any existing file.
                unpackedImageFile = storageDir.getPath() + File.separator + e.getName();
                FileOutputStream output = new FileOutputStream(unpackedImageFile);

                ++total;

                // read returns -1 at the end of the current entry, ending this copy loop before
                // moving to the next entry.
                while ((n = zis.read(buffer)) > 0) {
                    output.write(buffer, 0, n);
                }
                zis.closeEntry();
                output.close();
            }
            zis.close();
            Log.i("KKDbg", "Processed a total of " + total + " images from the ZIP file.");
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a complete style element meant to be placed in front of HTML content; the span
     * classes give each named tier its own text colour.
     */
    public static String getStyleSheet() {
        StringBuffer result = new StringBuffer("<style type='text/css'>")
                .append("body { margin: 0.5em; color: black; background-color: white; font-size: 12pt; }")
                .append("h1 { color: #ff0000; font-size: 16pt; font-weight: bold; }")
                .append("h2 { color: #ff0000; font-size: 14pt; font-weight: bold; }")
                .append("h3 { color: white; font-size: 12pt; font-weight: bold; }")
                .append("a { color: blue; font-size: 12pt; font-weight: bold; text-decoration: underline; }")
                .append("th { color: #ff0000; font-weight: bold; border-width: 1px; padding: 1px; border-style: inset; border-color: red;}")
                .append("th.right { text-align: right; padding-right: 5px; border-width: 1px; border-style: inset; border-color: gray;}")
                .append("th.center { text-align: center; padding-right: 5px; border-width: 1px; border-style: inset; border-color: gray;}")
                .append("td { color: #ffffff; border-width: 1px; padding: 1px; border-style: inset; border-color: white;}")
                .append("td.right { text-align: right; border-width: 1px; padding: 1px; border-style: inset; border-color: white;}")
                .append("td.center { text-align: center; border-width: 1px; padding: 1px; border-style: inset; border-color: white;}")
                .append("span.junk { color: silver; }")
                .append("span.normal { color: white; }")
                .append("span.fine { color: blue; }")
                .append("span.masterwork { color: #33FF33; }")
                .append("span.rare { color: yellow; }")
                .append("span.exotic { color: orange; }")
                .append("span.legendary { color: red; }")
                .append("span.transmuted { color: #9933FF; }")
                .append("</style>");

        return result.toString();
    }

    /**
     * Database setup runs before image extraction; both use the given context for storage and
     * assets.
     */
    public void initialize(Context context) {
        ensureDatabaseExists(context);
        extractImages(context);
    }

}
