/*
 * Gives the app a random identifier kept across launches. The first call in a process reads it
 * from an INSTALLATION file in the files directory, writing a new UUID there first if the file is
 * missing, and caches it for later calls.
 */
package org.dratedex.drinkler.storage;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {

	private static String installationId = null;
	
	/**
	 * synchronized keeps two first calls from racing on the file; any failure is rethrown
	 * unchecked, so this never returns null.
	 */
	public synchronized static String getInstallationId(Context context) {

		if (InstallationId.installationId == null) {

			File installation = new File(context.getFilesDir(), "INSTALLATION");

			try {
				if (!installation.exists())
					writeNewInstallationId(installation);

				InstallationId.installationId = readFileAsString(installation);

			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		}
		return InstallationId.installationId;
	}

	private static String readFileAsString(File file)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(file, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();
		return new String(bytes);
	}

	private static void writeNewInstallationId(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);
		String installationId = UUID.randomUUID().toString();
		out.write(installationId.getBytes());
		out.close();
	}

}
