/*
 * Keeps a pool of reusable query objects that hold SQL text and typed argument values. Callers
 * fill one through the bind methods, and bindTo replays those values onto a real statement.
 * acquire takes the smallest pooled object whose capacity covers the requested argument count, or
 * builds a new one. release puts it back under its capacity and trims the pool. Every pool access
 * locks on the pool map itself.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class PooledQuery implements SupportSQLiteQuery, SupportSQLiteProgram {

    /**
     * Once the pool holds more than 15 entries, trimming cuts it back to 10.
     */
    private static final int MAX_POOL = 15;
    private static final int MAX_CACHE = 10;

    /**
     * The map is keyed by capacity, so it keeps at most one object per capacity. Putting a second
     * object with the same capacity replaces the first.
     */
    static final TreeMap pool = new TreeMap();
    private volatile String sql;
    int argCount;
    final int capacity;
    private final int[] bindTypes;
    final long[] longArgs;
    final double[] doubleArgs;
    final String[] stringArgs;
    final byte[][] blobArgs;

    private PooledQuery(int capacity) {
        this.capacity = capacity;
        // Binding indices start at 1, so each array gets one extra slot and index capacity is the
        // last usable one.
        int size = capacity + 1;

        bindTypes = new int[size];
        longArgs = new long[size];
        doubleArgs = new double[size];
        stringArgs = new String[size];
        blobArgs = new byte[size][];
    }

    public static PooledQuery acquire(String query, int argCount) {
        synchronized (pool) {
            final Map.Entry<Integer, PooledQuery> e =
                    pool.ceilingEntry(argCount);
            if (e != null) {
                final Integer key = e.getKey();
                pool.remove(key);
                PooledQuery q = e.getValue();
                q.initialize(query, argCount);
                return q;
            }
        }
        PooledQuery q = new PooledQuery(argCount);
        q.initialize(query, argCount);
        return q;
    }

    private static void trimPool() {
        if (pool.size() > MAX_POOL) {
            // Entries are removed from the largest capacity down; with 16 entries, 6 are dropped
            // and 10 remain.
            int d = pool.size() - MAX_CACHE;
            final Iterator iterator = pool.descendingKeySet().iterator();
            while (d-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }

    @Override
    public void bindDouble(int index, double value) {
        bindTypes[index] = 3;
        doubleArgs[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        bindTypes[index] = 2;
        longArgs[index] = value;
    }

    @Override
    public void bindTo(SupportSQLiteProgram stmt) {
        for (int i = 1; i <= argCount; i++) {
            // Type codes are 1 null, 2 long, 3 double, 4 string and 5 blob. Code 0, written by
            // clearBindings, matches no case, so that index is skipped.
            switch (bindTypes[i]) {
                case 1: {
                    stmt.bindNull(i);
                    break;
                }

                case 2: {
                    stmt.bindLong(i, longArgs[i]);
                    break;
                }

                case 3: {
                    stmt.bindDouble(i, doubleArgs[i]);
                    break;
                }

                case 4: {
                    stmt.bindString(i, stringArgs[i]);
                    break;
                }

                case 5: {
                    stmt.bindBlob(i, blobArgs[i]);
                    break;
                }
            }
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        bindTypes[index] = 5;
        blobArgs[index] = value;
    }

    void initialize(String query, int argCount) {
        sql = query;
        this.argCount = argCount;
    }

    @Override
    public void bindString(int index, String value) {
        bindTypes[index] = 4;
        stringArgs[index] = value;
    }

    @Override
    public int getArgCount() {
        return argCount;
    }

    @Override
    public void clearBindings() {
        java.util.Arrays.fill(bindTypes, 0);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void close() {
        // No-op.
    }

    @Override
    public void bindNull(int index) {
        bindTypes[index] = 1;
    }

    public void release() {
        synchronized (pool) {
            pool.put(capacity, this);
            trimPool();
        }
    }
}
