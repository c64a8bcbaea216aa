/*
 * Orders FileItem entries by serverNick with the default locale's Collator, so the order follows
 * that locale's text rules rather than raw character codes.
 */
package kr.co.valreto.android.orangefilev2.download2;

import java.text.Collator;
import java.util.Comparator;

final class ServerNickComparator implements Comparator<FileItem>
{
    private final Collator collator = Collator.getInstance();

    @Override
    public int compare(FileItem object1, FileItem object2) 
    {
        return collator.compare(object1.serverNick, object2.serverNick);
     }
}
