/*
 * Static file helpers that join folder and name with "/", log any exception's stack trace through
 * Logger, and return false or 0 instead of throwing.
 */
package kr.co.valreto.android.orangefilev2.common;

import java.io.File;

public class StorageUtil {
	
	
	/**
	 * create file .
	 * 
	 * @return true false
	 */
	public static boolean createFile(String folder, String downloadFileName) {
		boolean ret = false;
		try {
			
			File newFile = new File(folder + "/" + downloadFileName);

			// An existing file is left untouched and gives false.
			if(newFile.exists() == false) {

				newFile.createNewFile();
				ret = true;
			}
			
			

	    } catch (Exception e) {
	    	Logger.log("Storage createFile : " + AppConfig.getStackTrace(e));
	    }

	    return ret;
	}

	/**
	 * get local file size.
	 * 
	 * @return long file size
	 */
	public static long getLocalFilesize(String path, String filename) {

		long ret = 0;
		try {
			File fs = new File(path);
			
			// A missing folder is created here as a side effect, so an absent file yields length 0
			// and its folder exists afterwards.
			if(!fs.exists()) 
				fs.mkdirs();
			

			File f=new File(path + "/" + filename);
			
			ret=f.length();

	    } catch (Exception e) {
	    	Logger.log("Storage getLocalFilesize : " + AppConfig.getStackTrace(e));
	    }

	    return ret;

	}
	
	
	/**
	 * check file existance.
	 * 
	 * @return true false
	 */
	public static boolean isFileExist(String filePath, String fileName) {
		boolean ret = false;
		try {
			File f=new File(filePath + "/" + fileName);

			if(f.exists()) {
				ret = true;
			} 
	    } 
		catch (Exception e) {
			Logger.log("Storage isFileExist : " + AppConfig.getStackTrace(e));
	    }

	    return ret;
	}
}
