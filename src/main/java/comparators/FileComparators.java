/*
 * One comparator compares File.getName values with String.compareTo, and seven public names refer
 * to that same instance. The comparison is case-sensitive: uppercase letters sort before
 * lowercase, so "B.png" comes before "a.png".
 */
package comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name (String order, so "10.png" comes before "2.png").
 */
public class FileComparators {

    public static final Comparator<File> ORDER = (a, b) -> a.getName().compareTo(b.getName());
    public static final Comparator<File> BY_NAME = ORDER;
    public static final Comparator<File> FILE_ORDER = ORDER;
    public static final Comparator<File> NAME_ORDER = ORDER;
    public static final Comparator<File> COMPARATOR = ORDER;
    public static final Comparator<File> INSTANCE = ORDER;
    public static final Comparator<File> comparator = ORDER;
}
