package comparators;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by name (String order, so "10.png" comes before "2.png").
 */
public class FileComparators {

    public static final Comparator<File> ORDER = (a, b) -> a.getName().compareTo(b.getName());
}
