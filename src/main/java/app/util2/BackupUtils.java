/*
 * Zips every entry of a fixed databases directory into one archive in a Backup folder under the
 * app's files directory, and unzips that archive back into the same directory to restore it. Both
 * directions get their paths from the same helpers, and any exception from the zip step is logged,
 * not thrown.
 */
package app.util2;

import android.content.Context;

import logging.Logger;

import java.io.File;

public class BackupUtils {
	private static File getDatabaseDir() {
	    String fileSep = File.separator;
	    String databasePath = String.format("%sdata%sdata%s%s%sdatabases%s", fileSep, fileSep, fileSep, "br.com.galdator.controller", fileSep, fileSep);
		return new File(databasePath);
	}
	
	public static File getBackupFile (Context context){
		return new File(getBackupDir(context), "backup_lanvato_5.66.1.zip");
	}
	
	public static void createBackup(Context context){
		File outputFile = getBackupFile(context);
		File dbDir = getDatabaseDir();
		
		File[] files = dbDir.listFiles(); 
		// listFiles gives null when the directory is missing or unreadable, and then no archive is
		// written.
		if (files == null) return;
		
		int i = 0;
		String[] filenames = new String[files.length];
		for (File file : files) {
			filenames[i++] = file.getAbsolutePath();
		}
		
		try {
			ZipUtils.zip(filenames, outputFile.getAbsolutePath());
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}

	public static File getBackupDir(Context context) {
		File dir = new File(context.getFilesDir(), "Backup");
		// mkdir returns false when the folder already exists, so only the first call logs.
		boolean wasSuccessful = dir.mkdir();
		if (wasSuccessful) {
			Logger.logInfo("Directory backup created");
		}
		return dir;
	}
	
	public static void restoreBackup (Context context){
		File backupFile = getBackupFile(context);
		File databaseDir = getDatabaseDir();
		
		try {
			ZipUtils.unzip(backupFile.getAbsolutePath(), databaseDir.getAbsolutePath());
		} catch (Exception e) {
			Logger.logThrowable(e);
		}
	}
}
