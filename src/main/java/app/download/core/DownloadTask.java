/*
 * Holds the record of one download, identified by taskId together with type. Both equals and
 * hashCode use that pair, so DownloadCenter's list lookups and removals match on it. fromCursor
 * rebuilds a task from a download_file row by URL-decoding the text columns and turning the stored
 * state code back into a TaskState, which reverses the encoding that DownloadDatabase writes.
 */
package app.download.core;

import android.database.Cursor;

import java.net.URLDecoder;

/**
 * 任务实体类 负责记录下载信息
 */
public final class DownloadTask {
    public boolean active = true;// 是否活跃(false在下载列表中不显示)
    public boolean visible = true;// 是否在下载列表中显示
    public boolean savable = true;// 是否存储本地
    public long taskId;// 任务id 结合 type 共同作为uid
    public String name;// 任务名称
    public String fileUrl;// 下载链接
    public String iconUrl;// 图标链接
    public String savePath;// 存储路径
    public long time;// 创建时间
    public long sizeLoaded;// 已经下载的大小（单位Byte）
    public long size;// 下载总大小（单位Byte）
    public TaskState state;// 任务状态
    public String extra;// 额外字段1
    public String extra2;// 额外字段2
    public String extra3;// 额外字段3
    public int type;// 任务类型

    public DownloadTask() {
    }

    /**
     * 新建下载任务
     *
     * @param id       任务id
     * @param name     任务名
     * @param savePath 保存路径
     * @param fileUrl  文件链接
     * @param iconUrl  图标链接
     * @param type     类型
     * @param extra    额外字段1
     * @param extra2   额外字段2
     * @param extra3   额外字段3
     */
    public DownloadTask(long id, String name, String savePath, String fileUrl, String iconUrl,
                        int type, String extra, String extra2, String extra3) {
        this.taskId = id;
        // A null name, URL or save path becomes an empty string, while the three extras are stored
        // as given and may stay null.
        this.name = name != null ? name : "";
        this.fileUrl = fileUrl != null ? fileUrl : "";
        this.iconUrl = iconUrl != null ? iconUrl : "";
        this.type = type;
        this.savePath = savePath != null ? savePath : "";
        this.time = System.currentTimeMillis();// 当前系统时间 ms
        this.sizeLoaded = 0;
        this.size = 0;
        // DownloadCenter.start accepts Error, Pause and Waiting tasks, so a new task can be
        // started right away.
        this.state = TaskState.Error; // Initial state of DownloadTask is Error.
        this.extra = extra;
        this.extra2 = extra2;
        this.extra3 = extra3;
    }

    /** 从数据库 cursor 中取出任务 */
    public static DownloadTask fromCursor(Cursor cursor) {
        DownloadTask task;
        try {
            task = new DownloadTask();
            // Any exception while reading or decoding lands in the catch below, which returns
            // null, and DownloadDatabase then skips that row.
            task.taskId = cursor.getLong(cursor.getColumnIndex("id"));
            // name, file_url and save_path are decoded without a null check, so a null in any of
            // them throws and the whole row is dropped.
            task.name = URLDecoder.decode(cursor.getString(cursor.getColumnIndex("name")));
            task.fileUrl = URLDecoder.decode(cursor.getString(cursor.getColumnIndex("file_url")));
            task.size = cursor.getLong(cursor.getColumnIndex("size"));
            task.time = cursor.getLong(cursor.getColumnIndex("time"));
            task.sizeLoaded = cursor.getLong(cursor.getColumnIndex("size_loaded"));
            task.savePath = URLDecoder.decode(cursor.getString(cursor.getColumnIndex("save_path")));
            task.extra = cursor.getString(cursor.getColumnIndex("extra"));
            // A null extra becomes an empty string, so a loaded task never holds null extras.
            if (task.extra == null) {
                task.extra = "";
            } else {
                task.extra = URLDecoder.decode(task.extra);
            }
            task.extra2 = cursor.getString(cursor.getColumnIndex("extra2"));
            if (task.extra2 == null) {
                task.extra2 = "";
            } else {
                task.extra2 = URLDecoder.decode(task.extra2);
            }
            task.extra3 = cursor.getString(cursor.getColumnIndex("extra3"));
            if (task.extra3 == null) {
                task.extra3 = "";
            } else {
                task.extra3 = URLDecoder.decode(task.extra3);
            }
            task.type = cursor.getInt(cursor.getColumnIndex("type"));
            // cursor 中获取的字符串需要先解码
            if (cursor.getString(cursor.getColumnIndex("icon_url")) != null)
                task.iconUrl = URLDecoder.decode(cursor.getString(cursor.getColumnIndex("icon_url")));
            // The codes match DownloadDatabase: 1 Error, 2 Downloading, 3 Complete, 4 Pause, 5
            // Waiting. A stored 4 gives Pause, and an unknown code such as 0 falls back to Error.
            switch (cursor.getInt(cursor.getColumnIndex("state"))) {
                case 5:
                    task.state = TaskState.Waiting;
                    break;
                case 1:
                    task.state = TaskState.Error;
                    break;
                case 4:
                    task.state = TaskState.Pause;
                    break;
                case 2:
                    task.state = TaskState.Downloading;
                    break;
                case 3:
                    task.state = TaskState.Complete;
                    break;
                default:
                    task.state = TaskState.Error;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return task;
    }

    public final boolean equals(Object other) {
        // Equality compares the uid, taskId and type; tasks whose hash codes collide stay apart.
        return other instanceof DownloadTask && taskId == ((DownloadTask) other).taskId
                && type == ((DownloadTask) other).type;
    }

    /** 按照 uid 哈希 */
    public final int hashCode() {
        // The cast binds to taskId alone, so only its low 32 bits count before the multiply. For
        // example, taskId 7 with type 2 gives 70002.
        return (int) this.taskId * 10000 + this.type;
    }
}
