package kr.co.valreto.android.orangefilev2.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

import kr.co.valreto.android.orangefilev2.R;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

/**
 * prefs is static but assigned by the constructor, so one StorageHelper must be built before any
 * method that reads DOWNLOAD_PATH. The constructor also sets activity, which getStoragePath needs to
 * show a toast.
 */
public class StorageHelper {
	
    static boolean externalReadable = false;
    static boolean externalWritable = false;
    public static Activity activity = null;
    
	public static Preferences prefs;
	
	/**
	 * StorageHelper.
	 * 
	 * @param Activity
	 */
    public StorageHelper(Activity _activity) {
    	prefs = Preferences.getInstance(_activity);
    	activity = _activity;
    }
    
    /**
	 * getAvailableSpace
	 * 
	 * @return long available space in byte unit.
	 */
	public static long getAvailableSpace(String path){
	    // getStoragePath gives "" while the storage is away: nothing is free then.
	    if (path.equals("")) return 0;
	    File root = new File(path);
	    StatFs stat = new StatFs(root.getPath());
	    long blockSize = stat.getBlockSize();
	    long availSize = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow int. For example, 1,000 blocks
        // of 4096 bytes give 4,096,000 bytes.
        return availSize * blockSize;
	}
	
	/**
	 * getStoragePath
	 * 
	 * @return String
	 */
	public static String getStoragePath(boolean forWrite) {
		// The flags are refreshed first. forWrite asks for writable storage, otherwise readable
		// storage is enough.
		checkStorageState();

		if (isExternalWritable() && forWrite) {
			 return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if (isExternalReadable() && !forWrite) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		} else if (isExternalWritable() || isExternalReadable()) {
			Toast.makeText(activity.getApplicationContext(), "저장메모리 사용권한을 확인해주세요.", Toast.LENGTH_LONG).show();
			return "";
		} else {
			Toast.makeText(activity.getApplicationContext(), "저장메모리 상태를 확인해주세요.", Toast.LENGTH_LONG).show();
			return "";
		}
	}
	
    
    /**
	 * isExternalReadable
	 * 
	 * @return boolean external storage read state
	 */
    public static boolean isExternalReadable() {
        return externalReadable;
    }
	
	
    /**
	 * isExternalWritable
	 * 
	 * @return boolean external storage write able
	 */
    public static boolean isExternalWritable() {
        return externalWritable;
    }
	
	
    /**
	 * checkStorageState
	 * 
	 * @return void check if mounted
	 */
    public static void checkStorageState() {
        String state = Environment.getExternalStorageState();

        // Any other state clears both flags. They start out false.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
        	externalReadable = externalWritable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
        	externalReadable = true;
        	externalWritable = false;
        } else {
        	externalReadable = externalWritable = false;
        }
    }
    
 
	/**
	 * getLocalFileSize.
	 * 
	 * @return long
	 */
	public static long getLocalFileSize(String filename) {

		long ret = 0;
		String path = StorageHelper.prefs.getString("DOWNLOAD_PATH", "");
		// With no saved path, the folder defaults to the readable storage root plus /Orangefile.
		// That value is saved while the storage is there, so later calls reuse it.
		if( "".equals(path) ) {
			String root = getStoragePath(false);
			path = root + "/Orangefile";
			if (!root.equals("")) StorageHelper.prefs.putString("DOWNLOAD_PATH", path);
		}
		try {
			File fs = new File(path);
			
			if(!fs.exists()) 
				fs.mkdirs();
			

			File f=new File(path + "/" + filename);
			
			// Returns 0 for a missing file and on any exception. The folder is created if it is
			// absent.
			ret=f.length();

	    } catch (Exception e) {
            Logger.error("getLocalFileSize #1 : " + e.getMessage());
	    }

	    return ret;

	}
	
	
	public static void deleteDownloadFile(DownloadItem item) { 
		
		String dwnpath = StorageHelper.prefs.getString("DOWNLOAD_PATH", ""); 
		// A non-empty item.extra5 overrides the saved download path. If neither is set,
		// nothing is deleted.
		if(item.extra5!=null && !item.extra5.equals("")) 
			dwnpath = item.extra5; 
			
		if(!dwnpath.equals("")) { 
			try { 
				
				File f1 = new File(dwnpath+"/"+item.localFileName); 
				f1.delete(); 
				Logger.log("File Delete : " + dwnpath+"/"+item.localFileName);
				
			} catch(Exception e) { 
				
				Logger.log("File Delete Exception : " + e.getMessage());
			} 
		} 
	}
	
	/**
	 * isPackageInstalled.
	 * 
	 * @return boolean
	 */
	public static boolean isPackageInstalled(String packagename, Context cx) {
		PackageManager pm = cx.getPackageManager();
		try {
			// Only the lookup matters here: NameNotFoundException means the package is not
			// installed. The name is trimmed first.
			pm.getPackageInfo(packagename.trim(), PackageManager.GET_META_DATA);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	
	public static boolean hasEnoughSpace(long filesize) {
		
		String path = getStoragePath(false);
		long space =getAvailableSpace(path);
		
		// The comparison is strict, so a file exactly the size of the free space is rejected. Free
		// space is measured at the storage root, not in the download folder.
		if(filesize < space) 
			return true;
		else
			return false;
	}
	
	public static String trimOrEmpty(String value) {
		if(value != null)
			return value.trim();	
		else
			return "";
	}
	
	
	/**
	 * public formatSize 
	 * 
	 */
	public static String formatSize(long size) {
	    String hrSize = null;
	    
	    // Thresholds are exclusive and binary. For example, 1024 shows as "1024B", 1,048,576 as
	    // "1024.0KB" and 1,572,864 as "1.5MB". The default locale sets the decimal mark.
	    if (size > 1024 * 1024) {
	    	float temp = (float)size/(1024f * 1024f);
	    	hrSize = String.format("%.1fMB", temp);
	    } else if (size > 1024) {
	    	float temp = (float)size/1024.f;
	    	hrSize = String.format("%.1fKB", temp);
	    } else {
	    	hrSize = String.format("%dB", size); 
	    }
	    return hrSize;
	}
	
	/**
	 * public formatSizeKb 
	 * 
	 */
	public static String formatSizeKb(long size) {
		String hrSize = null;
	    
	    if (size > 1024) {
	    	float temp = (float)size/1024.f;
	    	// %.0f rounds half up, so 1536 bytes shows as "2KB".
	    	hrSize = String.format("%.0fKB", temp);
	    } else {
	    	hrSize = String.format("%dB", size); 
	    }
	    return hrSize;
	}
	
	
	/**
	 * public isFileExist 
	 * 
	 */
	public static boolean isFileExist(String fn) {
		boolean ret = false;
		String path = StorageHelper.prefs.getString("DOWNLOAD_PATH", "");
		// Uses the same download-folder fallback as getLocalFileSize and saves it.
		if( "".equals(path) ) {
			String root = getStoragePath(false);
			path = root + "/Orangefile";
			if (!root.equals("")) StorageHelper.prefs.putString("DOWNLOAD_PATH", path);
		}
		try {
			File f=new File(path + "/" + fn);

			if(f.exists()) {
				ret = true;
			} 
	    } 
		catch (Exception e) {
			Logger.log("isFileExist : " + e.getMessage());
	    }

	    return ret;
	}
	
	/**
	 * public getDownloadPath 
	 * 
	 */
	public static String getDownloadPath() {
		String path = StorageHelper.prefs.getString("DOWNLOAD_PATH", "");
		if( "".equals(path) ) {
			String root = getStoragePath(false);
			path = root + "/Orangefile";
			if (!root.equals("")) StorageHelper.prefs.putString("DOWNLOAD_PATH", path);
		}
		return path;
	}
	
	/**
	 * public getFileExtension 
	 * 
	 */
	public static String getFileExtension(String filename) {
		String extension = "";
		// With no dot, lastIndexOf returns -1 and the whole name becomes the extension. For
		// example, "a.tar.gz" gives "gz".
		extension = filename.substring(filename.lastIndexOf(".")+1).toLowerCase();
		return extension;
	}
	
	/**
	 * public readAssetText: reads an asset file, lines joined without separators.
	 * 
	 */
	public static String readAssetText(String filename, Context context) {
		StringBuilder buf = new StringBuilder();
		InputStream json = null;
		BufferedReader in = null;
		InputStreamReader isr = null;
		
	    try {
	    	// Lines are joined without newlines, using the default charset. On an error, whatever
	    	// was read so far is returned, possibly "".
	    	json = context.getResources().getAssets().open(filename, AssetManager.ACCESS_UNKNOWN);
	        isr = new InputStreamReader(json);
	        in = new BufferedReader(isr);
	        String str;

	        while ((str = in.readLine()) != null) {
	            buf.append(str);
	        }

	    } catch (Exception e) {
	        Logger.log("readAssetText " + filename + " : " + e.getMessage());
	    }
	    
	    finally {
	    	try {
	    		if(isr!=null) isr.close();
	    		if(json!=null) json.close();
	    		if(in!=null) in.close();
			} catch (Exception e) {
			}
	    }
	    return buf.toString();
	}
	
	/**
	 * public getIconResource 
	 * 
	 */
	public static int getIconResource(String filename) {
		String ext = "";
		// Extensions that match none of the lists keep the unknown icon.
		int iRet = R.drawable.icon_unknown;
		
		ext = filename.substring(filename.lastIndexOf(".")+1).toLowerCase();
		
		// Whole entries only: "p" or an empty extension matches none.
		if(",avi,mp4,mkv,rm,rmvb,wmv,asf,".indexOf("," + ext + ",")>-1)
			iRet = R.drawable.icon_video;
		else if(",jpg,jpeg,gif,png,bmp,".indexOf("," + ext + ",")>-1)
			iRet = R.drawable.icon_picture;
		else if(",smi,srt,ass,".indexOf("," + ext + ",")>-1)
			iRet = R.drawable.icon_text;
		else if(",zip,alz,rar,".indexOf("," + ext + ",")>-1)
			iRet = R.drawable.icon_zip;
		
		return iRet;
	}
}
