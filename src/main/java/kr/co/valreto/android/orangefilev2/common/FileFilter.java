/*
 * Matches folder names, file names and paths against word lists by substring after removing hidden
 * names; every check ends in containsAny, so an empty list matches nothing.
 */
package kr.co.valreto.android.orangefilev2.common;

import java.util.ArrayList;

/**
 * Name rules of the file box and the search. Hidden names are cut out of a name before it is
 * compared, and a filter matches a name that contains it. Wildcard filters are written "*word".
 */
public class FileFilter {
    private String strip(ArrayList<String> hiddenNames, String name) {
        for (String hidden : hiddenNames) {
            if (!hidden.equals("")) {
                // Every occurrence is removed, in list order: hidden "_" turns "a_b" into "ab",
                // which a filter "ab" then matches.
                name = name.replace(hidden, "");
            }
        }
        return name;
    }

    private boolean containsAny(ArrayList<String> words, String name) {
        for (String word : words) {
            // Empty words are skipped, since "" would otherwise match every name.
            if (!word.equals("") && name.contains(word)) {
                return true;
            }
        }
        return false;
    }

    public boolean matchesFolder(ArrayList<String> folderFilter, ArrayList<String> hiddenNames, String name) {
        return containsAny(folderFilter, strip(hiddenNames, name));
    }

    /** wildcard true checks the wildcard filters, false the normal ones. */
    public boolean matchesName(ArrayList<String> wildcardFilters, ArrayList<String> normalFilters, ArrayList<String> hiddenNames, String name, boolean wildcard) {
        String stripped = strip(hiddenNames, name);
        if (!wildcard) {
            return containsAny(normalFilters, stripped);
        }
        ArrayList<String> words = new ArrayList<String>();
        for (String filter : wildcardFilters) {
            // Drops the first character, the '*'; a filter of just "*" becomes "" and matches
            // nothing, and an empty filter string makes substring throw.
            words.add(filter.substring(1));
        }
        return containsAny(words, stripped);
    }

    public boolean isSkipped(ArrayList<String> skipNames, ArrayList<String> hiddenNames, String path) {
        return containsAny(skipNames, strip(hiddenNames, path));
    }
}
