package com.ellevel.glassmagnifier.magnifying.magnify.digital.Qrcodereader.util;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.AsyncTask;

import c2.l_2;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

import history.HistoryDao;
import history.HistoryDatabaseHelper;

/**
 * Both static fields are shared by all callers, and helper must be assigned before LoadHistoryTask
 * runs.
 */
public abstract class HistoryDatabase extends l_2 {

    public static HistoryDatabaseHelper helper; // Database helper
    public static HistoryDatabase instance; // Database instance

    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss"); // Date format

    /**
     * Get the history record DAO
     * @return history DAO object
     */
    public abstract HistoryDao historyDao();

    /**
     * AsyncTask for reading the history from the database
     */
    public static final class LoadHistoryTask extends AsyncTask<Void, Void, Void>
    {
        public LoadHistoryTask(HistoryDatabase db)
        {
            HistoryDao dao = db.historyDao();
        }

        /**
         * Read the history from the database
         * @param params Parameters passed
         * @return Outcome
         */
        @Override
        public final Void doInBackground(Void... params)
        {
            // Queries through the static helper, not the database passed to the constructor, so a
            // null helper throws here.
            Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT * FROM scanned ORDER BY scanned_id", null);

            Timestamp ts = new Timestamp(System.currentTimeMillis());
            // Only the first row is read; an empty table skips the block and the task returns
            // null.
            if (cursor.moveToNext())
            {
                String value = cursor.getString(1);
                final String dateString = HistoryDatabase.dateFormat.format(ts);
            }
            cursor.close();

            return null;
        }
    }

    public static l_2.b_2 refreshListener = new l_2.b_2() {
        @Override
        public final void a() {
            // Each refresh builds a new task because an AsyncTask instance can be executed only
            // once.
            new LoadHistoryTask(instance).execute();
        }
    };
}
