package com.velritec.officefileviewer.data;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A file the user starred or opened, kept by path; type tells which list it belongs to.
 */
@Entity
public class UserFile {
    /**
     * Saved as plain ints in the type column; changing a value orphans rows already stored with
     * it.
     */
    public static final int TYPE_FAVOR = 1;
    public static final int TYPE_HISTORY = 2;
    public static final int TYPE_RECENT = 3;

    /**
     * Ids grow with each insert, which the DAO's ORDER BY id DESC relies on for newest first.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String filePath;
    public long lastTime;
    public int type;

    public UserFile(String filePath, long lastTime, int type) {
        this.filePath = filePath;
        this.lastTime = lastTime;
        this.type = type;
    }
}
