/*
 * Room generates the SQL for these queries. The type constants are spliced into the query text, so
 * favourites and history share one table and are told apart by type.
 */
package com.velritec.officefileviewer.data;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

/**
 * Lists come newest first: the row inserted last leads.
 */
@Dao
public interface UserFileDao {
    @Insert
    void insertUserFile(UserFile userFile);

    /**
     * Matches rows of every type, so a file's favourite and history entries both follow the move;
     * deleteFile likewise removes both.
     */
    @Query("UPDATE UserFile SET filePath = :target WHERE filePath = :src")
    void moveFile(String src, String target);

    @Query("DELETE FROM UserFile WHERE filePath = :filePath")
    void deleteFile(String filePath);

    @Query("SELECT * FROM UserFile WHERE type = " + UserFile.TYPE_FAVOR + " AND filePath = :filePath LIMIT 1")
    UserFile getFavFile(String filePath);

    @Query("DELETE FROM UserFile WHERE type = " + UserFile.TYPE_FAVOR + " AND filePath = :filePath")
    void deleteFavFile(String filePath);

    /**
     * Order is by id, not lastTime, so re-opening a file moves it up only if a new row is
     * inserted.
     */
    @Query("SELECT * FROM UserFile WHERE type = " + UserFile.TYPE_FAVOR + " ORDER BY id DESC")
    List<UserFile> getFavList();

    @Query("SELECT * FROM UserFile WHERE type = " + UserFile.TYPE_HISTORY + " AND filePath = :filePath LIMIT 1")
    UserFile getHistoryFile(String filePath);

    @Query("DELETE FROM UserFile WHERE type = " + UserFile.TYPE_HISTORY + " AND filePath = :filePath")
    void deleteHistoryFile(String filePath);

    @Query("SELECT * FROM UserFile WHERE type = " + UserFile.TYPE_HISTORY + " ORDER BY id DESC")
    List<UserFile> getHistoryList();
}
