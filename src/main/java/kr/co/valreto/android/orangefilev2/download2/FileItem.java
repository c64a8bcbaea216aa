/*
 * Plain mutable record filled field by field; every string starts non-null, and size is text that
 * defaults to "0".
 */
package kr.co.valreto.android.orangefilev2.download2;

import java.util.Comparator;

/**
 * One row of the file box (a folder or a file of a server) or of the search results.
 */
public class FileItem {
    /**
     * One shared ServerNickComparator instance, so callers need not make their own.
     */
    public static final Comparator<FileItem> COMPARATOR = new ServerNickComparator();

    public boolean isFile = false;
    public boolean isRoot = false;
    public boolean isFree = false;
    public boolean isAudio = false;
    public boolean isServerMarked = false;
    public boolean isCategoryMarked = false;
    public boolean buddyFolder = false;
    public String name = "";
    public String serverName = "";
    public String serverNick = "";
    public String path = "";
    public String rootName = "";
    public String date = "";
    public String owner = "";
    public String size = "0";
    public int cost = 0;
    public int category = 0;
    public int fileType = 0;
    public int count = 0;
}
