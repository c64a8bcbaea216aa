/*
 * Mutable state of the file box kept between calls: the folder path is built by addFolder and
 * unwound by getParentPath, the items are refilled with clearItems and addItem, and setBanWords
 * loads the folderFilter ban list.
 */
package kr.co.valreto.android.orangefilev2.common;

import java.util.ArrayList;

import kr.co.valreto.android.orangefilev2.download2.FileItem;

/**
 * Where the file box stands on a server: the folders opened from its root, the listed items and
 * the server's address and settings. A category above 0 marks a server or folder whose names the
 * name filter leaves alone. The search uses it as its file-type filter, which takes every type
 * (type 0) unless set.
 */
public class FileBoxState {
    public boolean isRoot = true;
    public String serverName = "";
    public String ip = "";
    public String port = "";
    public String serverInfo = "";
    public String serverDetail = "";
    public String freeExtensions = "";
    public int folderCost = 0;
    public int folderCategory = 0;
    public int serverCategory = 0;
    private int fileType = 0;
    public ArrayList<String> folderFilter = new ArrayList<String>();
    private final ArrayList<String> folders = new ArrayList<String>();
    private final ArrayList<FileItem> items = new ArrayList<FileItem>();

    public void addFolder(String folder) {
        // Empty names are skipped, so they never add an empty level to the path.
        if (!folder.equals("")) {
            folders.add(folder);
        }
    }

    /** The opened folders joined by '\', "" at the root. */
    public String getPath() {
        StringBuilder path = new StringBuilder();
        for (String folder : folders) {
            // A separator goes only between names: ["a", "b"] gives "a\b", and a single folder
            // gives just its name.
            if (path.length() > 0) {
                path.append("\\");
            }
            path.append(folder);
        }
        return path.toString();
    }

    /** Leaves the last opened folder and returns the path left. */
    public String getParentPath() {
        // At the root nothing is removed and "" is returned.
        if (!folders.isEmpty()) {
            folders.remove(folders.size() - 1);
        }
        return getPath();
    }

    public void clearItems() {
        items.clear();
    }

    public void addItem(FileItem item) {
        items.add(item);
    }

    public ArrayList<FileItem> getItems() {
        // The live list, not a copy, so changes made by the caller show up here.
        return items;
    }

    public boolean checkServerCategory(int category) {
        // Reads only its argument, not serverCategory.
        return category > 0;
    }

    public boolean checkFolderCategory(int category) {
        return category > 0;
    }

    /** The server's comma-separated banned words for folder names. */
    public void setBanWords(String banWords) {
        folderFilter.clear();
        // Blank words are dropped and the rest trimmed: "a, ,b " gives ["a", "b"], and "" gives an
        // empty list.
        for (String word : banWords.split(",")) {
            if (!word.trim().equals("")) {
                folderFilter.add(word.trim());
            }
        }
    }

    public boolean matches(int type) {
        return fileType == 0 || fileType == type;
    }

    public String getTypeCode() {
        return Integer.toString(fileType);
    }
}
