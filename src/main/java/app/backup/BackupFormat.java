/*
 * Holds the backup separators and escape mark; escapedChars and escapeCodes pair by index.
 */
package app.backup;

import java.util.concurrent.atomic.AtomicInteger;

public final class BackupFormat {
    static {
        new AtomicInteger(1);
    }

    public static String fieldSeparator = ";";
    public static String rowSeparator = "\n";
    public static String escapeMark = "+";
    // Characters escaped in backup fields and their replacements
    public static final String[] escapedChars = { escapeMark, fieldSeparator, rowSeparator };
    /**
     * The mark is replaced first, so plus signs added by later codes stay single.
     */
    public static final String[] escapeCodes = {
            escapeMark + "S", escapeMark + "P", escapeMark + "N"
    };
}
