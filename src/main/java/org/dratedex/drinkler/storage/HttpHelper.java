/*
 * Fetches remote content over HTTP: it saves a URL to a file, downloads into the app's private
 * files, GETs JSON or text, and POSTs form or multipart data for a JSON reply. An HttpHelper is
 * built once with a timeout and its instance methods then reuse the client it holds; saveURLToFile
 * is static and needs no instance. The JSON methods read the whole reply line by line and either
 * parse it or turn HTML pages, error arrays and exceptions into an object with action, result,
 * message and value keys. getText reports failures in-band as text that starts with "-- ERROR: ".
 */
package org.dratedex.drinkler.storage;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one Apache DefaultHttpClient; every request method except saveURLToFile goes through it,
 * so the connect and read timeouts given here apply to all of them.
 */
public class HttpHelper {

	private DefaultHttpClient client = null;

	/**
	 * timeOut is in milliseconds, as HttpConnectionParams takes it, and 0 means no limit.
	 */
	public HttpHelper(int timeOut) {

		HttpParams params = new BasicHttpParams();
		// The same value limits connecting and each wait for data, so a server that stops sending
		// after connecting is cut off too.
		HttpConnectionParams.setConnectionTimeout(params,timeOut);
		HttpConnectionParams.setSoTimeout(params,timeOut);
		client = new DefaultHttpClient(params);
	}
	
	/**
	 * Copies the body at url into filename in 10240-byte chunks and returns true, or logs and
	 * returns false on any IO failure. An empty body still returns true, and an existing file of
	 * that name is left unchanged.
	 */
	public static boolean saveURLToFile(String url, String filename) {

		boolean ret = true;
	
		URL urlObj;
		InputStream inputStream = null;

		FileOutputStream fos = null;
		
		int num = 10240;
		
		try {
			urlObj = new URL(url);

			inputStream = urlObj.openStream();
			
			byte[] byteArray = new byte[num];
			fos = null;

			int n = inputStream.read(byteArray);
			
	        // the output file is only created when the download has data
	        if (n != -1) {
	        	// FileOutputStream truncates an existing file of this name, so earlier content is
	        	// replaced, not appended to.
	        	fos = new FileOutputStream(filename);
	        }
	        
	        while (n != -1) {
	        	if (fos != null) {
	        		fos.write(byteArray,0,n);
	        	}
	        	n = inputStream.read(byteArray);
	        }
	        
	        if (fos != null) {
	        	fos.flush();
	        	fos.close();
	        }
	        inputStream.close();
			
		}
		catch (FileNotFoundException fnfEx) {
	        // Can come from the output path that cannot be opened or from the connection. This
	        // catch and the MalformedURLException one must stay above the IOException catch, since
	        // both types extend IOException.
	        Log.e("kkd","HttpHelper.saveURLToFile() : File Not Found exception - " + fnfEx.getMessage() + ", URL = " + url + ", fileName = " + filename);
			ret = false;
		} catch (MalformedURLException muEx) {
	        Log.e("kkd","HttpHelper.saveURLToFile() : Malformed URL exception - " + muEx.getMessage() + ", URL = " + url + ", fileName = " + filename);
			ret = false;
		} catch (IOException ioEx) {	
	        Log.e("kkd","HttpHelper.saveURLToFile() : IOException - " + ioEx.getMessage() + ", URL = " + url + ", fileName = " + filename);
			ret = false;
		};

	    return ret;
	}
	
	/**
	 * Always returns "temp.txt", even when the download failed, so the caller cannot tell success
	 * from the return value; a failed download leaves no file there. The file sits in the app's
	 * private files directory.
	 */
	public String downloadToTempFile(Context context, String url) {

		int num = 65536;

	    String fName = "temp.txt";
		
		try {
			
			HttpGet method = new HttpGet(url);

			method.setHeader("Content-type", "application/text");
			method.setHeader("Accept", "text/plain");

			// Whatever the status code, the response body is written to the file.
			HttpResponse responseGet = client.execute(method);

			HttpEntity resEntityGet = responseGet.getEntity();

			InputStream inputStream = null;

			byte[] byteArray = new byte[num];

			FileOutputStream fos = null;

			inputStream = resEntityGet.getContent();

			// MODE_PRIVATE replaces any earlier temp.txt, so each call overwrites the previous
			// download.
			fos = context.openFileOutput(fName, Context.MODE_PRIVATE);
		
			int n = inputStream.read(byteArray);

			while (n != -1) {
				fos.write(byteArray,0,n);
				n = inputStream.read(byteArray);
			}
			
			fos.close();		
			inputStream.close();

		} catch (MalformedURLException e) {
			Log.e("KKX","MalformedURLException in doHTTPGetFile");
			context.deleteFile(fName);
		} catch (ConnectTimeoutException cte) {
			// ConnectTimeoutException is an IOException too, so its catch has to come before the
			// IOException one.
			Log.e("KKX","ConnectTimeoutException in doHTTPGetFile");
			context.deleteFile(fName);
		} catch (OutOfMemoryError omError) {
			// OutOfMemoryError is an Error, not an Exception, so it needs its own catch to reach
			// the file cleanup.
			Log.e("KKX","out of memory in doHTTPGetFile");
			context.deleteFile(fName);
		} catch (IOException ioEx) {
			Log.e("KKX","IOException in doHTTPGetFile");
			context.deleteFile(fName);
		}

		return fName;
	}
	

	/**
	 * Returns the parsed JSON object reply, or an error object whose action is the url, result is
	 * ERROR and value is false, for an HTML page and for each caught exception. Null comes back
	 * only when that error object itself cannot be parsed.
	 */
	public JSONObject getJson(String url) {

		JSONObject retVal = null;

		BufferedReader reader = null;
		try {

			HttpGet method = new HttpGet(url);

			method.setHeader("Content-type", "application/json");
			method.setHeader("Accept", "application/json");

			HttpResponse responseGet = client.execute(method);

			HttpEntity resEntityGet = responseGet.getEntity();

			reader = new BufferedReader(
					new InputStreamReader(resEntityGet.getContent()));

			String inLine = "";
			String tempLine = "";

			// readLine drops each line ending and the loop puts back \r\n, so the text always ends
			// in \r\n; JSONObject skips that trailing whitespace.
			while ((tempLine = reader.readLine()) != null) {
				inLine += tempLine + "\r\n";
			}

			reader.close();

			// an HTML page instead of JSON: report its title as the error message
			if (inLine.contains("DOCTYPE")) {

				// A page without a <title> tag is reported with a fixed message.
				int titleStart = inLine.indexOf("<title>") + "<title>".length();
				// Example: for <title>Not Found</title> titleStart lands just past the opening tag
				// and the message is Not Found. With no <title>, indexOf gives -1, so titleStart
				// is 6 and the contains check picks the fixed text.
				int titleEnd = inLine.indexOf("</title>");
				inLine = (inLine.contains("<title>") && titleEnd >= titleStart) ? inLine.substring(titleStart, titleEnd) : "HTML received from the call";

				// The url is pasted into the JSON text unescaped; the title is quoted as a JSON
				// string.
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : "
								+ JSONObject.quote(inLine) + ", \"value\" : false}");

			} else {
				// A body that is neither a page with an uppercase DOCTYPE nor object text, such as
				// a page starting <!doctype html> or a JSON array, throws JSONException here. It
				// then becomes an error object carrying the parser's message.
				retVal = new JSONObject(inLine);
			}

		} catch (MalformedURLException e) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"The host name is invalid.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				// If the url breaks this error text, only the stack trace is printed and the
				// method returns null.
				jsonEx.printStackTrace();
			}
		} catch (ConnectTimeoutException cte) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"Timeout: Could not connect to the server.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (IOException ioEx) {
			try {
				// Here the message is the exception's own text, whereas both POST methods use a
				// fixed message for the same case.
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : " + JSONObject.quote(ioEx.getMessage()) + ", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (JSONException jsonEx) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : " + JSONObject.quote(jsonEx.getMessage()) + ", \"value\" : false}");

			} catch (JSONException jsonEx2) {
				jsonEx2.printStackTrace();
			}
		}

		return retVal;
	}

	/**
	 * Sends formParams URL-encoded as UTF-8 and returns the parsed reply, or an error object of
	 * the same shape as getJson. An HTML reply gets no title handling here and ends in the
	 * JSONException branch.
	 */
	public JSONObject postFormForJson(String url, List<NameValuePair> formParams) {

		JSONObject retVal = null;

		BufferedReader in = null;
		try {

			HttpPost method = new HttpPost(url);

			method.setHeader("Content-type", "application/x-www-form-urlencoded");
			method.setHeader("Accept", "application/json");

			method.setEntity(new UrlEncodedFormEntity(formParams, "UTF-8"));

			HttpResponse responseGet = client.execute(method);
			HttpEntity resEntityGet = responseGet.getEntity();

			in = new BufferedReader(
					new InputStreamReader(resEntityGet.getContent()));

			String inLine = "";
			String tempLine = "";

			while ((tempLine = in.readLine()) != null)	{
				inLine += tempLine + "\r\n";
			}//end while

			in.close();

			// a JSON array answer carries an error text, strip its brackets and quotes
			if (inLine.startsWith("[")) {

				inLine = inLine.trim();
				// After trim, cuts two characters from each end, e.g. ["bad login"] becomes bad
				// login. A reply shorter than four characters, such as [], gives an empty message.
				inLine = (inLine.length() >= 4) ? inLine.substring(2, inLine.length()-2) : "";

				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : "
								+ JSONObject.quote(inLine) + ", \"value\" : false}");
			}
			else {
				// An object reply is returned as it came, so any error fields the server sends
				// pass through unchanged.
				retVal = new JSONObject(inLine);
			}//end if

		} catch (MalformedURLException e) {
			try {
				retVal = new JSONObject("{ \"action\" : \""+url+"\", \"result\" : \"ERROR\", \"message\" : \"The host name is invalid.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}//end try
		} catch(ConnectTimeoutException cte){
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"Timeout: Could not connect to the server.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (IOException ioEx) {
			try {
				// Every other IO failure, including a read error after connecting, gets this same
				// fixed connect message.
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"IOException: Could not connect to the server.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (JSONException jsonEx) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : " + JSONObject.quote(jsonEx.getMessage()) + ", \"value\" : false }");
			} catch (JSONException e) {
				e.printStackTrace();
			}//end try
		}//end try

		return retVal;
	}

	/**
	 * Posts a multipart body and returns the parsed reply or the shared error object, handling
	 * HTML pages by their title as getJson does.
	 */
	public JSONObject postEntityForJson(String url, MultipartEntity content) {

		JSONObject retVal = null;

		BufferedReader in = null;
		try {

			HttpPost method = new HttpPost(url);

			// No Content-type is set here; the multipart entity supplies its own, which carries
			// the part boundary.
			method.setHeader("Accept", "application/json");

			method.setEntity(content);

			HttpResponse responseGet = client.execute(method);
			HttpEntity resEntityGet = responseGet.getEntity();

			in = new BufferedReader(
					new InputStreamReader(resEntityGet.getContent()));

			String inLine = "";
			String tempLine = "";

			while ((tempLine = in.readLine()) != null) {
				inLine += tempLine + "\r\n";
			}

			in.close();

			// Logs the whole raw reply at info level before any parsing.
			Log.i("kki",inLine);

			if (inLine.contains("DOCTYPE")) {

				int titleStart = inLine.indexOf("<title>") + "<title>".length();
				int titleEnd = inLine.indexOf("</title>");
				inLine = (inLine.contains("<title>") && titleEnd >= titleStart) ? inLine.substring(titleStart, titleEnd) : "HTML received from the call";

				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : "
								+ JSONObject.quote(inLine) + ", \"value\" : false}");
			} else {
				retVal = new JSONObject(inLine);
			}

		} catch (MalformedURLException e) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"The host name is invalid.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (ConnectTimeoutException cte) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"Timeout: Could not connect to the server.\", \"value\" : false}");
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (IOException ioEx) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : \"IOException: Could not connect to the server.\", \"value\" : false}");
				Log.e("kkx",retVal.toString());
			} catch (JSONException jsonEx) {
				jsonEx.printStackTrace();
			}
		} catch (JSONException jsonEx) {
			try {
				retVal = new JSONObject(
						"{ \"action\" : \"" + url + "\", \"result\" : \"ERROR\", \"message\" : " + JSONObject.quote(jsonEx.getMessage()) + ", \"value\" : false }");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return retVal;
	}

	/**
	 * Returns the body with each line ended by \r\n, or a text starting with "-- ERROR: " for an
	 * HTML page and for each caught failure. Callers can tell the two apart only by that prefix.
	 */
	public String getText(String url) {

		String retVal = "";

		BufferedReader in = null;
		try {

			HttpGet method = new HttpGet(url);

			method.setHeader("Content-type", "application/text");
			method.setHeader("Accept", "text/plain");

			HttpResponse responseGet = client.execute(method);
			HttpEntity resEntityGet = responseGet.getEntity();

			StringBuilder sb = new StringBuilder();
			InputStreamReader isr = new InputStreamReader(resEntityGet.getContent());

			in = new BufferedReader(isr);

			String inLine = "";

			while ((inLine = in.readLine()) != null) {
				sb.append(inLine);
				sb.append("\r\n");
			}
			in.close();

			retVal = sb.toString();

			if (retVal.contains("DOCTYPE")) {
				int titleStart = retVal.indexOf("<title>") + "<title>".length();
				int titleEnd = retVal.indexOf("</title>");
				if (retVal.contains("<title>") && titleEnd >= titleStart)
					inLine = retVal.substring(titleStart, titleEnd);

				// Any body containing DOCTYPE anywhere, even plain text that merely mentions the
				// word, is replaced by this fixed text.
				retVal = "-- ERROR: HTML received from the call";
			}

		} catch (MalformedURLException e) {
			// The message is appended as it stands, so an exception without one gives "-- ERROR:
			// null".
			retVal = "-- ERROR: " + e.getMessage();
		} catch (ConnectTimeoutException cte) {
			retVal = "-- ERROR: " + cte.getMessage();
		} catch (OutOfMemoryError omError) {
			retVal ="-- ERROR: " + omError.getMessage();
			Log.e("KKX","out of memory");
		} catch(IOException ioEx) {
			retVal = "-- ERROR: " + ioEx.getMessage();
		}

		return retVal;
	}
}
