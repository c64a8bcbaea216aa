/*
 * Immutable row data for the pickers, with a natural order by name.
 */
package kr.co.valreto.android.orangefilev2.download2;

/**
 * One row of the folder pickers: a folder or file with its size or item count, date, path and the
 * name of its icon drawable. Rows sort by name, ignoring case.
 */
public class FileEntry implements Comparable<FileEntry> {
    private final String name;
    private final String data;
    private final String date;
    private final String path;
    private final String image;

    public FileEntry(String name, String data, String date, String path, String image) {
        this.name = name;
        this.data = data;
        this.date = date;
        this.path = path;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns data as it was given, as already formatted text.
     */
    public String getSize() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getPath() {
        return path;
    }

    public String getIconName() {
        return image;
    }

    @Override
    public int compareTo(FileEntry other) {
        // Lowercases both names with the default locale: "apple" sorts before "Banana", and names
        // that differ only in case compare as 0.
        return name.toLowerCase().compareTo(other.name.toLowerCase());
    }
}
