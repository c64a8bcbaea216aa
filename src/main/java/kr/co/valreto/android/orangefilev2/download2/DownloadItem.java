/*
 * Holds one download entry as public fields that DownloadDatabase fills and the list views read;
 * sizes are kept as decimal strings. updateProgress measures the file on disk and turns that into
 * a percentage, and dump writes the main fields to the log.
 */
package kr.co.valreto.android.orangefilev2.download2;

import kr.co.valreto.android.orangefilev2.common.Logger;
import kr.co.valreto.android.orangefilev2.common.StorageHelper;

public class DownloadItem {

	public int rowId = 0;
	public boolean coop = false;
	public String userId = "";
	public String serverNick = "";
	public String serverIp = "";
	public String serverPort = "";
	public String serverPath = "";
	public String secureKey = "";
	public String folder = "";
	public String folderAttr = "";
	public String fileName = "";
	public String localFileName = "";
	/**
	 * Total size in bytes as a decimal string; several callers pass it to Long.parseLong, so it
	 * must stay numeric.
	 */
	public String fileSize = "0";
	public String fileSizeRead = "0";
	public String reserved1 = "";
	public String status = "";
	/**
	 * A value above 0 marks an orange entry, which DownloadDatabase may give a prefixed local
	 * name.
	 */
	public int orange = 0;
	public int reserved2 = 0;
	public int progress = 0;
	public boolean checked = false;
	public String fileType = "page";
	public String startDate = "";
	public String endDate = "";
	/**
	 * Mirrors dn_status: insert writes 1, and queryByStatus treats values below 2 as unfinished.
	 */
	public int statusCode = 0;
	public String extra1 = "0";
	public String extra2 = "";
	public String coopType = "";
	public String extra4 = "";
	public String extra5 = "";
	public String extra = "";
	public boolean localOnly = false;
	public boolean downloading = false;
	public String reserved3 = "";

	/**
	 * Reads the size on disk of fileName, not localFileName, into fileSizeRead and sets a
	 * whole-number percentage. For example, 250 of 1000 bytes gives 25. If fileName is empty,
	 * fileSizeRead keeps its old value and the progress becomes 0.
	 */
	public void updateProgress() {
		long fileSizeLong = 0;
		if (!fileName.equals("")) {
			fileSizeLong = StorageHelper.getLocalFileSize(fileName);
			this.fileSizeRead = Long.toString(fileSizeLong);
		}

		long totalSize = Long.parseLong(fileSize);
		// A zero total leaves progress unchanged and avoids dividing by zero.
		if (totalSize > 0)
			setProgress((int) ((fileSizeLong * 100) / totalSize));
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setFileSizeRead(String fileSizeRead) {
		this.fileSizeRead = fileSizeRead;
	}

	public void setChecked(boolean chk) {
		checked = chk;
	}

	public boolean isChecked() {
		return checked;
	}

	public void dump() {
		Logger.print("=====================================================");
		Logger.print("Download Item Print");
		Logger.print("=====================================================");
		Logger.print("USER ID : " + this.userId );
		Logger.print("SERVER NICK : " + this.serverNick);
		Logger.print("SERVER IP : " + this.serverIp);
		Logger.print("SERVER PORT : " + this.serverPort);
		// Prints a non-empty key as four asterisks; a null or empty key is printed as it is.
		Logger.print("SECURE KEY : " + (this.secureKey == null || this.secureKey.length() == 0 ? this.secureKey : "****"));
		Logger.print("FOLDER : " + this.folder);
		Logger.print("FOLDER ATTR : " + this.folderAttr);
		Logger.print("FILE NAME : " + this.fileName);
		Logger.print("FILE SIZE : " + this.fileSize);
		Logger.print("FILE SIZE READ : " + this.fileSizeRead);
		Logger.print("FILE ICON : " + this.fileType);
		Logger.print("ORANGE : " + this.orange);
		Logger.print("STATUS : " + this.status);
		Logger.print("EXTRA : " + this.extra);
		Logger.print("IS COOP : " + this.coop);
		Logger.print("PBAR : " + this.progress);
		Logger.print("=====================================================");
	}
}
