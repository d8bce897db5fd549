/*
 * Stores download tasks in the download_file table of an SQLite database named download, with one
 * row per (id, type) pair. Text fields are URL-encoded on insert and decoded by
 * DownloadTask.fromCursor on load. The state is saved as an integer code. Every method opens the
 * database itself and closes it before returning.
 */
package app.download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.download.core.DownloadTask;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** 下载数据库操作 */
final class DownloadDatabase extends SQLiteOpenHelper implements DownloadStorage {

    private DownloadDatabase(Context context, String name) {
        // The schema is version 1 with the default cursor factory. Raising the version runs
        // onUpgrade, which drops every stored task.
        super(context, name, null, 1);
    }

    /** 创建数据库操作类 */
    public static DownloadStorage create(Context context) {
        return new DownloadDatabase(context.getApplicationContext(), "download");
    }

    /** 创建数据库表 */
    private static void createTable(SQLiteDatabase db) {
        // The composite primary key (id, type) matches DownloadTask's identity, so a second row
        // for the same pair would be rejected, which is why insert deletes first.
        db.execSQL("create table if not exists download_file (" +
                "id LONG NOT NULL" +//  任务唯一标识符
                ",name TEXT" +// 任务名称
                ",file_url TEXT" +// 下载地址
                ",icon_url TEXT" +// 图标地址
                ",save_path TEXT" +// 存储路径
                ",time LONG" +// 创建时间
                ",size LONG" +// 任务大小 单位Byte
                ",size_loaded LONG" +// 已下载大小 单位Byte
                ",state INTEGER NOT NULL" +// 任务状态
                ",type INTEGER NOT NULL" +// 任务类型
                ",extra TEXT" +// 额外字段1
                ",extra2 TEXT" +// 额外字段2
                ",extra3 TEXT" +// 额外字段3
                ",PRIMARY KEY(id, type)" +
                ");");
    }

    /** 删除数据库表 */
    private static void dropTable(SQLiteDatabase db) {
        db.execSQL("drop table if exists download_file");
    }

    /** 返回数据库中的所有任务 */
    @Override
    public final List loadAll() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        List tempList = null;

        try {
            cursor = db.query("download_file", null, null, null, null, null, null);
            // move(0) leaves the cursor before the first row, so the loop below visits each row
            // once.
            cursor.move(0);
            tempList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadTask task = DownloadTask.fromCursor(cursor);
                // Rows that fromCursor cannot read come back null and are skipped.
                if (task != null) {
                    tempList.add(task);
                }
            }
            return tempList;
        } catch (Exception e) {
            // On a failure, the tasks read so far are returned, or null if the query itself threw.
            return tempList;
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
    }

    /**
     * @param task the DownloadTask to be saved into database
     */
    @Override
    public final void insert(DownloadTask task) {
        // delete opens and closes its own connection, so the row for this (id, type) is gone
        // before the new one is written, and insert acts as a replace.
        delete(task);// 删除之前的记录防止重复添加
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("id", task.taskId);
        // Encoding uses the platform default charset. For example, a name of my file.apk is stored
        // as my+file.apk and decoded back on load.
        cv.put("name", URLEncoder.encode(task.name));
        cv.put("file_url", URLEncoder.encode(task.fileUrl));
        // A null icon or extra leaves that column null, and fromCursor turns null extras into
        // empty strings.
        if (task.iconUrl != null)
            cv.put("icon_url", URLEncoder.encode(task.iconUrl));
        cv.put("time", task.time);
        cv.put("size_loaded", task.sizeLoaded);
        cv.put("size", task.size);
        cv.put("save_path", URLEncoder.encode(task.savePath));
        cv.put("type", task.type);
        if (task.extra != null)
            cv.put("extra", URLEncoder.encode(task.extra));
        if (task.extra2 != null)
            cv.put("extra2", URLEncoder.encode(task.extra2));
        if (task.extra3 != null)
            cv.put("extra3", URLEncoder.encode(task.extra3));
        // These codes must stay in step with fromCursor and with the state=3 filter in
        // loadCompleted.
        switch (task.state) {
            case Waiting:
                cv.put("state", 5);
                break;
            case Error:
                cv.put("state", 1);
                break;
            case Pause:
                cv.put("state", 4);
                break;
            case Downloading:
                cv.put("state", 2);
                break;
            case Complete:
                cv.put("state", 3);
                break;
            default:
                cv.put("state", 1);
                break;
        }
        db.insert("download_file", null, cv);
        db.close();
    }

    /** @return return all completed tasks in database */
    @Override
    public final List loadCompleted() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = null;
        List tempList = null;
        try {
            // Code 3 is Complete, so only finished tasks are returned.
            cursor = db.query("download_file", null, "state=3", null, null, null, null);
            cursor.move(0);
            tempList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadTask task = DownloadTask.fromCursor(cursor);
                if (task != null) {
                    tempList.add(task);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null)
                cursor.close();
            db.close();
        }
        // Errors are swallowed, so the result may be partial or null.
        return tempList;
    }

    /**
     * Delete the DownloadTask from database.
     *
     * @param task The DownloadTask to be deleted.
     */
    @Override
    public final void delete(DownloadTask task) {
        if (task != null) {
            SQLiteDatabase db = getWritableDatabase();
            // Only the row with both this id and this type is removed, and a null task does
            // nothing.
            db.delete("download_file", "id=? AND type=?",
                    new String[]{String.valueOf(task.taskId), String.valueOf(task.type)});
            db.close();
        }
    }

    /** Update the DownloadTask in database. */
    @Override
    public final void update(DownloadTask task) {
        // Only time, sizes and state are rewritten. Name, paths and extras keep their stored
        // values, and if no row matches, nothing changes.
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("time", task.time);
        cv.put("size_loaded", task.sizeLoaded);
        cv.put("size", task.size);
        switch (task.state) {
            case Waiting:
                cv.put("state", 5);
                break;
            case Error:
                cv.put("state", 1);
                break;
            case Pause:
                cv.put("state", 4);
                break;
            case Downloading:
                cv.put("state", 2);
                break;
            case Complete:
                cv.put("state", 3);
                break;
            default:
                cv.put("state", 1);
                break;
        }
        db.update("download_file", cv, "id=? AND type=?",
                new String[]{String.valueOf(task.taskId), String.valueOf(task.type)});
        db.close();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Dropping the table first means creation always starts from an empty table.
        dropTable(db);
        createTable(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all stored tasks and recreates the table.
        dropTable(db);
        createTable(db);
    }
}
