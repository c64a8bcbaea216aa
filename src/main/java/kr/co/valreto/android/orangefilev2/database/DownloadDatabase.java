/*
 * Keeps a table of download records in a local SQLite database. A caller opens the store, inserts
 * an entry when a download starts, updates its status and end time as it goes, and reads back
 * lists of entries by status. Each entry read back is rebuilt as a DownloadItem with a local file
 * name and a progress value. Rows are looked up, updated and deleted by file name, not by the
 * generated row number. Every data method uses the handle that open sets, so open must run first
 * and close last; the constructor also initialises Preferences, which updateStatus reads.
 */
package kr.co.valreto.android.orangefilev2.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.co.valreto.android.orangefilev2.common.AppConfig;
import kr.co.valreto.android.orangefilev2.common.Preferences;
import kr.co.valreto.android.orangefilev2.download2.DownloadItem;

public class DownloadDatabase
{
	/**
	 * Used both to build the helper in open and to initialise Preferences in the constructor.
	 */
	private final Context context;
	
	private DatabaseHelper helper;
	private SQLiteDatabase database;
	/**
	 * Gives a 14-digit stamp with no separators: four-digit year, then two digits each for month,
	 * day, 24-hour hour, minute and second; FinishedItemView cuts the end time at these positions.
	 */
	private SimpleDateFormat dateFormat;
	
	public DownloadDatabase(Context context) {
		this.context = context;
		this.dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		
		Preferences.init(this.context);
	}
	
	/**
	 * Creates the table on first use. When the version rises, it drops the table and recreates it,
	 * so every stored row is lost.
	 */
	class DatabaseHelper extends SQLiteOpenHelper
	{
		public DatabaseHelper(Context context)
		{
			// Schema version 2; raising this number makes onUpgrade run on existing installs.
			super(context, "orangefilev2", null, 2);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE org_download_list (no INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"user_id TEXT NOT NULL, " +
					"orange INTEGER default 0, " +
					"secure_key TEXT, " +
					"server_nick TEXT, " +
					"server_ip TEXT, " +
					"server_port TEXT, " +
					"dn_folder TEXT, " +
					"dn_folderattr TEXT, " +
					"dn_filename TEXT, " +
					"dn_filesize LONG default 0, " +
					"dn_sdatetime TEXT, " +					
					"dn_edatetime TEXT, " +
					"dn_status INTEGER, " +
					"dn_order INTEGER DEFAULT 0," +
					"dn_1 TEXT, " +
					"dn_2 TEXT, " +
					"dn_3 TEXT, " +
					"dn_4 TEXT, " +
					"dn_5 TEXT)");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			if (oldVersion >= newVersion)
				return;
			
			// Dropping before onCreate is required, because CREATE TABLE without IF NOT EXISTS
			// would fail on the existing table.
			db.execSQL("DROP TABLE IF EXISTS org_download_list");			
			onCreate(db);			
		}
	}	
	
	/**
	 * Records a new download with the current time as start, an empty end time and status 1, and
	 * leaves dn_order at its default of 0. Returns true only when SQLite returns a positive row
	 * id; a failed insert returns -1.
	 */
	public boolean insert(DownloadItem downloadItem) 
	{
		ContentValues cv = new ContentValues();
		cv.put("user_id", downloadItem.userId);
		cv.put("orange", downloadItem.orange);		// orange flag
		cv.put("secure_key", downloadItem.secureKey);
		cv.put("server_nick", downloadItem.serverNick);
		cv.put("server_ip", downloadItem.serverIp);
		cv.put("server_port", downloadItem.serverPort);
		cv.put("dn_folder", downloadItem.folder);
		cv.put("dn_folderattr", downloadItem.folderAttr);
		cv.put("dn_filename", downloadItem.fileName);
		// fileSize must hold decimal digits; an empty or non-numeric string throws
		// NumberFormatException before anything is written.
		cv.put("dn_filesize", Long.parseLong(downloadItem.fileSize));
		cv.put("dn_sdatetime", dateFormat.format(new Date(System.currentTimeMillis())));
		cv.put("dn_edatetime", "");
		cv.put("dn_status", 1);
		cv.put("dn_1", downloadItem.extra1);
		cv.put("dn_2", downloadItem.extra2);
		// coopType goes into dn_3; both item views show the cooperation label when it equals "C".
		cv.put("dn_3", downloadItem.coopType);
		cv.put("dn_4", downloadItem.extra4);
		cv.put("dn_5", downloadItem.extra5);
		
		return database.insert("org_download_list", null, cv) > 0;
	}
	
	/**
	 * Must be called before any other data method; it returns this so it can be chained, as in new
	 * DownloadDatabase(ctx).open().
	 */
	public DownloadDatabase open()
	{
		helper = new DatabaseHelper(context);
		database = helper.getWritableDatabase();
		return this;
	}
	
	public void close()
	{
		// The database handle is closed before the helper. Only the helper is null-checked, so
		// close needs a prior open.
		database.close();
		SQLiteDatabase.releaseMemory();

		if (helper != null) 
			helper.close();
	}
	
	/**
	 * Returns the status of the first row whose name matches, or 0 when none does. The schema lets
	 * names repeat, so with duplicates the result is whichever row SQLite returns first.
	 */
	public int getStatus(String fileName)
	{
		final String sql = "select dn_status from org_download_list where dn_filename = ?";
		
		int status = 0;
		Cursor c = database.rawQuery(sql, new String[] {fileName});
		if (c != null && c.moveToFirst()) {
			status = c.getInt(0);
		}
		// The cursor is closed whether or not a row was found.
		if (c != null) c.close();
		
		return status;
	}
	
	/**
	 * Sets the status and end time on every row with this file name. It also stores the current
	 * DOWNLOAD_PATH preference in dn_5, or an empty string when that preference is unset.
	 */
	public void updateStatus(String fileName, int status) 
	{
		String downloadPath = Preferences.getString("DOWNLOAD_PATH", "");		
		database.execSQL("update org_download_list set dn_status=" + status + ", dn_edatetime='" + dateFormat.format(new Date(System.currentTimeMillis())) + "', dn_5=? where dn_filename = ?", new String[] {
				downloadPath,
				fileName
		});
	}
	
	/**
	 * Deletes every row carrying this file name, not just one.
	 */
	public void deleteByFileName(String value) {
		database.execSQL("delete from org_download_list where dn_filename = ?", new String[] {value});
	}
	
	/**
	 * Builds one DownloadItem per row with the given status, in the order SQLite returns them, and
	 * returns an empty list when none match.
	 */
	public ArrayList<DownloadItem> queryByStatus(int status) 
	{
		ArrayList<DownloadItem> downloadItemList = new ArrayList<DownloadItem>();			
		String sql = "select user_id, orange, secure_key, " +
				"server_nick, server_ip, server_port, " +
				"dn_folder, dn_folderattr, dn_filename, " +
				"dn_filesize, dn_sdatetime, dn_edatetime, dn_status, " +
				"dn_1, dn_2, dn_3, dn_4, dn_5 from org_download_list where dn_status=" + status;
		
		Cursor c = database.rawQuery(sql, null);
		if (c != null) {
			while(c.moveToNext())
			{
				DownloadItem item = new DownloadItem();
				item.userId = c.getString(0);
				item.orange = c.getInt(1);
				item.secureKey = c.getString(2);
				item.serverNick = c.getString(3);
				item.serverIp = c.getString(4);
				item.serverPort = c.getString(5);
				item.folder = c.getString(6);
				item.folderAttr = c.getString(7);
				item.fileName = c.getString(8);
				// The size is stored as an integer and turned back into the decimal string
				// DownloadItem expects.
				item.fileSize = Long.toString(c.getLong(9));
				item.startDate = c.getString(10);
				item.endDate = c.getString(11);
				item.statusCode = c.getInt(12);
				// The file type is not stored; it is worked out again from the name on every read.
				item.fileType = AppConfig.getFileType(item.fileName);
				item.extra1 = c.getString(13);
				item.extra2 = c.getString(14);
				item.coopType = c.getString(15);
				item.extra4 = c.getString(16);
				item.extra5 = c.getString(17);

				// For an orange row with status below 2 and a user id other than the two fixed
				// ids, a nick of "home" and a file of "a.pdf" give "_ORG[home]_a.pdf". All other
				// orange rows keep the plain name.
				if (item.orange > 0) {
					// unfinished downloads use a local name prefixed with "_ORG[server nick]_"
					if (item.statusCode < 2 && !item.userId.equals("sampleuser") && !item.userId.equals("demouser"))
						item.localFileName = String.format("%s[%s]_%s", "_ORG", item.serverNick, item.fileName);
					else
						item.localFileName = item.fileName;
				}
				else {
					// Non-orange rows keep the plain name and are flagged local only.
					item.localFileName = item.fileName;
					item.localOnly = true;
				}
				
				// Progress is measured again from the file on disk at read time, not taken from
				// the database.
				item.updateProgress();
				downloadItemList.add(item);				
			}
			c.close();
		}
		
		return downloadItemList;
	}
}
