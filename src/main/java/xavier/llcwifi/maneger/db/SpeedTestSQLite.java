/*
 * Stores speed-test results as text rows in one table of speedtest.db and reads them back newest
 * first. SQLiteOpenHelper opens or creates the file on the first getWritableDatabase or
 * getReadableDatabase call, and it runs onCreate only for a new file.
 */
package xavier.llcwifi.maneger.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the speed-test history in one table.
 */
public class SpeedTestSQLite extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "speedtest.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE = "speedtest";

    public SpeedTestSQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT id grows with each insert, which lets getAllGroups sort by insertion
        // order.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, time TEXT,"
                + " download TEXT, upload TEXT, ping TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addGroup(SpeedTestSQLiteData data) {
        ContentValues values = new ContentValues();
        // Fields that are null in data are stored as SQL NULL.
        values.put("date", data.date);
        values.put("time", data.time);
        values.put("download", data.download);
        values.put("upload", data.upload);
        values.put("ping", data.ping);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * All saved tests, newest first.
     */
    public List<SpeedTestSQLiteData> getAllGroups() {
        List<SpeedTestSQLiteData> list = new ArrayList<>();
        // The order of this projection fixes the column indices 0 to 4 that are read below.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"date", "time", "download", "upload", "ping"},
                null, null, null, null, "id DESC");
        // An empty table yields an empty list, never null.
        while (cursor.moveToNext()) {
            list.add(new SpeedTestSQLiteData(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
        }
        cursor.close();
        return list;
    }
}
