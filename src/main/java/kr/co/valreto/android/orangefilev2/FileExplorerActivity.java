/*
 * Folder picker screen. It opens at the save_dir extra, or at /storage/ when the intent has no
 * extras, shows that path and lists it. Unlike FileChooser, plain files are collected but never
 * added to the adapter, so only directories and the parent entry appear. listDirectory,
 * currentDir, pathText and fileAdapter are package-visible. This lets the item click listener and
 * the choose, new-folder and close listeners created in onCreate navigate and act on this
 * activity's state.
 */
package kr.co.valreto.android.orangefilev2;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.valreto.android.orangefilev2.download.FileArrayAdapter;
import kr.co.valreto.android.orangefilev2.download2.FileEntry;
import kr.co.valreto.android.orangefilev2.common.Preferences;

public class FileExplorerActivity extends AppCompatActivity {

    /**
     * Replaced whenever the intent carries any extras bundle.
     */
    private String saveDir = "/storage/";

    private ListView fileList;
    private Button chooseButton;
    private Button folderButton;
    private ImageView closeButton;
    TextView pathText;
    File currentDir;
    FileArrayAdapter fileAdapter;

    private Context context;

    /**
     * Built during construction with this activity, before onCreate runs.
     */
    private AdapterView.OnItemClickListener itemClickListener = new FileListItemClickListener(this);


    void listDirectory(File f) {
        // When the directory cannot be read, listFiles returns null. The loop then throws, the
        // exception is swallowed, and the screen shows only the parent entry.
        File[] dirs = f.listFiles();
        List<FileEntry> fileList = new ArrayList<FileEntry>();
        List<FileEntry> dirList = new ArrayList<FileEntry>();

        try {
            for (File file : dirs){
                Date lastModDate = new Date(file.lastModified());
                DateFormat formater = DateFormat.getDateTimeInstance();
                String date_modify = formater.format(lastModDate);
                if (file.isDirectory()) {
                    // An unreadable subdirectory counts as 0 items. The singular label is used
                    // only for zero or unreadable directories.
                    String numItem = String.valueOf(file.listFiles() != null ? file.listFiles().length : 0);
                    if (file.listFiles() == null || file.listFiles().length == 0 ) {
                        numItem = numItem + " item";
                    } else {
                        numItem = numItem + " items";
                    }
                    dirList.add(new FileEntry(file.getName(), numItem, date_modify, file.getAbsolutePath(), "directory_icon")); //isDir

                } else{
                    String numItem = file.length() + " Byte";
                    fileList.add(new FileEntry(file.getName(), numItem, date_modify, file.getAbsolutePath(), "file_icon"));
                }
            }
        } catch(Exception e){

        }

        Collections.sort(dirList);
        Collections.sort(fileList);

        // The parent entry goes first so it stays at the top after sorting.
        if(f.getParent() != null) {
            dirList.add(0,new FileEntry("상위폴더...", "Parent Directory", "", f.getParent(), "directory_up")); //isDir
        }

        // Every call builds a new adapter and sets it on the list view, replacing the previous
        // listing.
        fileAdapter = new FileArrayAdapter(getApplicationContext(), R.layout.file_view, dirList);
        // this.fileList is the ListView field, which the local list of plain files shadows inside
        // this method.
        this.fileList.setAdapter(fileAdapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileexplorer);

        context = getApplicationContext();
        Preferences.init(context);

        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // A bundle without the save_dir key still replaces the default, because getString
            // returns null for a missing key.
            saveDir = bundle.getString("save_dir");
        }

        fileList = (ListView)findViewById(R.id.file_explorer);
        fileList.setOnItemClickListener(itemClickListener);
        chooseButton = (Button)findViewById(R.id.btn_choice);
        folderButton = (Button)findViewById(R.id.btn_folder);
        closeButton = (ImageView)findViewById(R.id.btn_download_folder_close);
        pathText = (TextView)findViewById(R.id.download_path);
        pathText.setText(saveDir);
        pathText.setEllipsize(TextUtils.TruncateAt.END);

        // currentDir starts at the path shown in pathText, and the listeners read it later.
        currentDir = new File(saveDir);

        listDirectory(currentDir);

        chooseButton.setOnClickListener(new ConfirmPathListener(this));
        folderButton.setOnClickListener(new NewFolderClickListener(this));
        closeButton.setOnClickListener(new ExplorerCloseListener(this));
    }

}
