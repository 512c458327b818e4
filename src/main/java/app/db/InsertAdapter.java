/*
 * Base for a Room insert statement that is compiled once and reused: subclasses write one entity's
 * values into it in bind, and insert runs it.
 */
package app.db;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public abstract class InsertAdapter extends SharedSQLiteStatement {
    public InsertAdapter(RoomDatabase db) {
        super(db);
    }

    protected abstract void bind(SupportSQLiteStatement stmt, Object entity);

    public final void insert(Object entity) {
        final SupportSQLiteStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } finally {
            // The finally block hands the statement back even when binding or the insert throws.
            release(stmt);
        }
    }
}
