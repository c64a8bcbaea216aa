/*
 * List screen that browses the device's file system, starting at /storage/, and returns the file
 * the user picks. listDirectory builds the entries for one directory: subdirectories first, then
 * files, each group sorted, with a ".." entry at the top when there is a parent. It puts them in a
 * new adapter. Tapping a directory or the parent entry moves currentDir there and lists it again.
 * Tapping a file finishes the activity with RESULT_OK.
 */
package kr.co.valreto.android.orangefilev2;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.valreto.android.orangefilev2.download.FileArrayAdapter;
import kr.co.valreto.android.orangefilev2.download2.FileEntry;
import kr.co.valreto.android.orangefilev2.common.Logger;

public class FileChooser extends ListActivity
{

	private File currentDir;
	private FileArrayAdapter fileAdapter;
	@Override
	public void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);

		currentDir = new File("/storage/");

		
		listDirectory(currentDir);
	}

	private void listDirectory(File f)
	{	
		// listFiles returns null for a directory that cannot be read. The loop then throws, the
		// exception is swallowed, and only the parent entry is listed.
		File[] dirs = f.listFiles();
		this.setTitle("Current Dir: " + f.getName());
		List<FileEntry> fileList = new ArrayList<FileEntry>();
		List<FileEntry> dirList = new ArrayList<FileEntry>();

		try
		{

			for (File file : dirs){
				Date lastModDate = new Date(file.lastModified());
				DateFormat formater = DateFormat.getDateTimeInstance();
				String date_modify = formater.format(lastModDate);
				if (file.isDirectory()) //isDir
				{
					// An unreadable subdirectory counts as 0 items. The singular label is used
					// only when the count is zero or the directory cannot be read.
					String numItem = String.valueOf(file.listFiles() != null ? file.listFiles().length : 0);
					if (file.listFiles() == null || file.listFiles().length == 0 )
					{ 
						numItem = numItem + " item";
					}
					else 
					{
						numItem = numItem + " items";
					}
					
					dirList.add(new FileEntry(file.getName(), numItem, date_modify, file.getAbsolutePath(), "directory_icon")); //isDir 
						
				}
				else{ 
					String numItem = file.length() + " Byte";
					fileList.add(new FileEntry(file.getName(), numItem, date_modify, file.getAbsolutePath(), "file_icon"));
				}

			}

		}catch(Exception e){

		}

		// Both lists use FileEntry's natural ordering, so directories stay ahead of files whatever
		// their names.
		Collections.sort(dirList);
		Collections.sort(fileList);

		dirList.addAll(fileList);

		if(f.getParent() != null){ 
			dirList.add(0,new FileEntry("..", "Parent Directory", "", f.getParent(), "directory_up")); //isDir
		} 
		
		Logger.log("Parent Dir : " + f.getParent());

		fileAdapter = new FileArrayAdapter(FileChooser.this,R.layout.file_view, dirList);
		setListAdapter(fileAdapter);
	}


	
	private void selectEntry(FileEntry fileEntry){
		Intent resultPath = new Intent();
		// GetPath is the directory being shown, not the file's own path, so the caller joins it
		// with GetFileName.
		resultPath.putExtra("GetPath", currentDir.toString());
		resultPath.putExtra("GetFileName", fileEntry.getName());
		setResult(RESULT_OK, resultPath);
		finish();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		FileEntry currentEntry = fileAdapter.getItem(position);
		if(currentEntry.getIconName().equalsIgnoreCase("directory_icon") || currentEntry.getIconName().equalsIgnoreCase("directory_up"))
		{ 
			String message;

			// An entry whose path is exactly "//" is only logged and does not change the
			// directory.
			if("//".equals(currentEntry.getPath()))
			{
				message = "Root";
			} 
			else {
				currentDir = new File(currentEntry.getPath());
				listDirectory(currentDir);
				message = "Current Dir : " + currentDir;

			}

			Logger.log(message);

		} else
			selectEntry(currentEntry);

	}


}
