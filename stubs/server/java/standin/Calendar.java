/*
 * Stand-in for the device's calendar provider (authority com.android.calendar), which Robolectric has
 * not (test side only, not in the app): one calendar, and the events the app inserts kept in a list;
 * a delete by title and start removes them. The start command and the tests register it.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Calendar extends ContentProvider {
    public final List<ContentValues> events = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
        cursor.addRow(new Object[]{1});
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.getPath().endsWith("events")) {
            events.add(values);
        }
        return Uri.withAppendedPath(uri, String.valueOf(events.size()));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int n = events.size();
        for (ContentValues e : new ArrayList<>(events)) {
            if (e.getAsString("title").equals(args[0]) && e.getAsString("dtstart").equals(args[2])) {
                events.remove(e);
            }
        }
        return n - events.size();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
