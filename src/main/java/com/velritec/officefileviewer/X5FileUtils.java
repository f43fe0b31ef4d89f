/*
 * Keeps an in-memory catalogue of document files found on external storage and links it to
 * favourite and history rows in the app database. scanDocs clears five shared lists, then a
 * background scan fills them, filing each file into the all-files list and at most one type list,
 * and sorts them newest first when done. Readers take copies under the class lock; rename and
 * delete edit the lists in place and push the change to the database on a new thread. Scan
 * completion and database changes both announce themselves with EVENT_FILELIST_LOADED, while
 * uploads report through their own events.
 */
package com.velritec.officefileviewer;

import android.content.Context;
import android.net.Uri;

import com.velritec.officefileviewer.data.MyDatabase;
import com.velritec.officefileviewer.data.UserFile;
import com.velritec.officefileviewer.data.UserFileDao;
import com.velritec.officefileviewer.utils.ScanFileUtil;
import com.priratra.globallibs.AppInfo;
import com.priratra.globallibs.AppStorage;
import com.priratra.globallibs.AppUtil;
import com.priratra.globallibs.base.BaseActivity;
import com.priratra.globallibs.business.JobMgr;
import com.priratra.globallibs.event.AppEvent;
import com.priratra.globallibs.listener.IUploadListener;
import com.priratra.globallibs.permission.PermissionTool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class X5FileUtils {

    /**
     * 保存文件
     *
     * @param cx       Context
     * @param fileuri  Uri
     * @param filePath String
     */
    public static void savefile(Context cx, Uri fileuri, String filePath) {
        // If openInputStream throws FileNotFoundException, the call ends with no file written and
        // no signal to the caller.
        InputStream inputstream = null;
        try {
            inputstream = cx.getContentResolver().openInputStream(fileuri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        BufferedOutputStream outputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(inputstream);
            // Opening with append false truncates any file already at filePath, so a repeat save
            // replaces it.
            outputStream = new BufferedOutputStream(new FileOutputStream(filePath, false));
            byte[] buffer = new byte[1024];
            int byteCount = bufferedInputStream.read(buffer);

            // Copies in 1024-byte chunks until read returns -1; an IOException midway leaves a
            // partial file on disk and is only printed.
            while (byteCount != -1) {
                outputStream.write(buffer, 0, byteCount);
                byteCount = bufferedInputStream.read(buffer);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedInputStream != null) bufferedInputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static File getTBSFileDir(Context cx) {
        // The platform creates the app-specific TBSFile directory if needed and returns null when
        // shared storage is unavailable.
        return cx.getExternalFilesDir("TBSFile");
    }

    public static boolean copyAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            // An asset path that lists children is treated as a directory and copied recursively,
            // with each child name appended to both the source and target paths; one that lists
            // none is opened as a single file.
            if (fileNames.length > 0) { // 如果是目录
                new File(newPath).mkdirs();
                for (String fileName : fileNames) {

                    copyAssets(context, oldPath + "/" + fileName, newPath + "/" + fileName);

                }
                return true;
            } else { // 如果是文件
                try (InputStream is = context.getAssets().open(oldPath);
                     FileOutputStream fos = new FileOutputStream(new File(newPath))) {
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) { // 循环从输入流读取 buffer字节
                        fos.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
                    }
                    fos.flush(); // 刷新缓冲区
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String getSuffix(String filename) {
        String suffix = "";
        int pos = -1;

        // Returns the text after the last dot: "a.tar.gz" gives "gz", ".bashrc" gives "bashrc",
        // while "notes.", "notes", an empty name and null all give "".
        if ((null != filename) && (filename.length() > 0)) {
            pos = filename.lastIndexOf('.');
            if ((pos > -1) && (pos < (filename.length() - 1))) {
                suffix = filename.substring(pos + 1);
            }
        }

        return suffix;
    }

    static class FileDescComparator implements Comparator<File> {
        @Override
        public int compare(File f1, File f2) {
            // Sorts newest first by taking the sign of the long difference rather than casting it
            // to int, which could overflow; for f1 modified at 1000 and f2 at 2000, time is 1000,
            // so 1 is returned and f1 sorts after f2.
            long time = f2.lastModified() - f1.lastModified();
            if (time > 0)
                return 1;
            else if (time < 0) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Created once on the first scanDocs and reused with its root directory and document filter;
     * later calls only stop it and swap in a new listener.
     */
    static ScanFileUtil scanFileUtil;

    /**
     * Every scanned file goes into allFiles and into at most one of the four type lists; a file
     * matching no type set stays only in allFiles. All five lists are guarded by the X5FileUtils
     * class lock.
     */
    static List<File> allFiles = new ArrayList<>();
    static List<File> wordFiles = new ArrayList<>();
    static List<File> excelFiles = new ArrayList<>();
    static List<File> pptFiles = new ArrayList<>();
    static List<File> pdfFiles = new ArrayList<>();

    /**
     * Restarts the scan from scratch. Any running scan is stopped and all lists are cleared before
     * the new listener is set. Results arrive on the scan thread, and event 20001 is sent once the
     * lists are sorted. The lists change under the class lock, and readers get copies made under it.
     */
    public static void scanDocs() {
        if( scanFileUtil == null ){
            scanFileUtil = new ScanFileUtil(ScanFileUtil.Companion.getExternalStorageDirectory());
            FilenameFilter filenameFilter = new ScanFileUtil.FileFilterBuilder().scanDocumentFiles().build();
            scanFileUtil.setCallBackFilter(filenameFilter);
        }
        scanFileUtil.stop();
        synchronized (X5FileUtils.class) {
            allFiles.clear();
            wordFiles.clear();
            excelFiles.clear();
            pptFiles.clear();
            pdfFiles.clear();
        }
        scanFileUtil.setScanFileListener(new ScanFileUtil.ScanFileListener(){

            @Override
            public void scanBegin() {

            }

            @Override
            public void scanComplete(long time) {
                AppUtil.d("scanComplete : " + time + ", file size = " + allFiles.size());
                synchronized (X5FileUtils.class) {
                    // Sorting happens only here, so until a scan completes the lists hold files in
                    // the order they were found.
                    Collections.sort(allFiles,new FileDescComparator());
                    Collections.sort(wordFiles,new FileDescComparator());
                    Collections.sort(excelFiles,new FileDescComparator());
                    Collections.sort(pptFiles,new FileDescComparator());
                    Collections.sort(pdfFiles,new FileDescComparator());
                }

                AppEvent.getInstance().send(Consts.EVENT_FILELIST_LOADED);
            }

            @Override
            public void scanningCallBack(File file) {
                AppUtil.d(file.getAbsolutePath());
                synchronized (X5FileUtils.class) {
                    allFiles.add(file);
                    // The type checks run in the order word, excel, ppt, pdf, so a name matching
                    // more than one set lands only in the first match.
                    if( isExt(file, Consts.WORD_EXTS) ) wordFiles.add(file);
                    else if( isExt(file,Consts.EXCEL_EXTS)) excelFiles.add(file);
                    else if( isExt(file,Consts.PPT_EXTS)) pptFiles.add(file);
                    else if( isExt(file,Consts.PDF_EXTS)) pdfFiles.add(file);
                }

            }
        });
        //分配线程去扫描
        AppUtil.newThread(new Runnable() {
            @Override
            public void run() {
                scanFileUtil.startAsyncScan();
            }
        });
    }

    /**
     * Returns a copy of the shared list, which changes during a scan.
     */
    public static synchronized List<File> getDocs() {
        return new ArrayList<>(allFiles);
    }

    public static synchronized List<File> getDocs(String[] exts){
        if( exts == null )
        {
            return new ArrayList<>(allFiles);
        }
        // Arrays do not override equals, so this is an identity test: only the very Consts arrays
        // select a type list, and any other array, even one with equal contents, gets a copy of
        // allFiles.
        if( exts.equals(Consts.WORD_EXTS) ) return new ArrayList<>(wordFiles);
        else if( exts.equals(Consts.EXCEL_EXTS) ) return new ArrayList<>(excelFiles);
        else if( exts.equals(Consts.PPT_EXTS) ) return new ArrayList<>(pptFiles);
        else if( exts.equals(Consts.PDF_EXTS) ) return new ArrayList<>(pdfFiles);
        return new ArrayList<>(allFiles);
    }

    public static List<File> getDocs(String[] exts, int max) {
        List<File> files = getDocs(exts);
        // max is clamped to the list size, so asking for 10 of 4 files returns 4. After a
        // completed scan the lists are sorted, so the result is the newest max files. A negative
        // max makes the ArrayList constructor throw.
        if( max >= files.size() ){
            max = files.size();
        }
        List<File> rt = new ArrayList<>(max);
        for(int i=0;i<max;i++){
            rt.add(files.get(i));
        }

        return rt;
    }

    public static boolean isExt(File f,String[] exts){
        String name = f.getName();
        for(int i=0;i<exts.length;i++){
            String ext = exts[i];
            // The match is case-sensitive and includes the dot, so "report.docx" matches "docx"
            // while a file named just "docx" does not.
            if( name.endsWith("."+ext)){
                return true;
            }
        }
        return false;
    }

    public static void toggleStarFile( File f ){
        // The favourite row is read and then written on the calling thread, so the caller waits
        // for both database calls.
        if( checkStarFile(f) ){
            unstarFile(f);
        }
        else{
            starFile(f);
        }
    }

    public static void starFile(File file){
        UserFileDao userFileDAO = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        String filePath = file.getAbsolutePath();
        UserFile starred = userFileDAO.getFavFile(filePath);
        // A path that is already starred returns early, with no new row and no event.
        if( starred != null ){
            return ;
        }

        // The stored time is the file's modification time, which File.lastModified reports as 0
        // for a missing file.
        long lastTime = file.lastModified();
        UserFile userFile = new UserFile( filePath, lastTime,UserFile.TYPE_FAVOR);
        userFileDAO.insertUserFile(userFile);
        AppEvent.getInstance().send(Consts.EVENT_FILELIST_LOADED);
    }

    public static void unstarFile(File file){
        String filePath = file.getAbsolutePath();
        UserFileDao userFileDAO = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        userFileDAO.deleteFavFile(filePath);
        AppEvent.getInstance().send(Consts.EVENT_FILELIST_LOADED);
    }

    public static boolean checkStarFile(File f) {
        UserFileDao userFileDao = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        UserFile starred = userFileDao.getFavFile(f.getAbsolutePath());
        if( starred==null ){
            return false;
        }
        return true;
    }

    public static List<File> getStarFiles() {
        UserFileDao userFileDao = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        // Paths come back as new File objects in the order the DAO returns them; nothing checks
        // that they still exist on disk.
        List<UserFile> fileList = userFileDao.getFavList();

        List<File> target = new ArrayList<>();

        for(int i=0;i<fileList.size();i++){
            UserFile userFile = fileList.get(i);
            File file = new File(userFile.filePath);
            target.add(file);
        }

        return target;
    }

    public static void addHistory(String fpath){
        UserFileDao dao = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        File file = new File(fpath);
        // The DAO work runs on a new thread. The old row is removed before the insert, so a
        // reopened path is stored once rather than twice.
        AppUtil.newThread(new Runnable() {
            @Override
            public void run() {
                UserFile existing = dao.getHistoryFile(fpath);
                if( existing != null ){
                    dao.deleteHistoryFile(fpath);
                }

                long lastTime = file.lastModified();
                UserFile userFile = new UserFile( fpath, lastTime, UserFile.TYPE_HISTORY);
                dao.insertUserFile(userFile);
                AppEvent.getInstance().send(Consts.EVENT_FILELIST_LOADED);
            }
        });
    }

    public static synchronized void deleteDoc(File file){
        // Only the in-memory lists and, through updateUserFiles, the database rows change; the
        // file on disk is left untouched.
        allFiles.remove(file);
        wordFiles.remove(file);
        excelFiles.remove(file);
        pptFiles.remove(file);
        pdfFiles.remove(file);
        updateUserFiles(file, null);
    }

    /**
     * Moves the file's favourite and history rows to target, or drops them for a null target, on
     * a new thread; 20001 is sent afterwards.
     */
    static void updateUserFiles(File src, File target) {
        UserFileDao dao = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        // The caller returns before the database changes; the event is sent from the worker thread
        // once they are done.
        AppUtil.newThread(() -> {
            if (target == null) dao.deleteFile(src.getAbsolutePath());
            else dao.moveFile(src.getAbsolutePath(), target.getAbsolutePath());
            AppEvent.getInstance().send(Consts.EVENT_FILELIST_LOADED);
        });
    }

    /**
     * src is replaced in allFiles and in its type list, and in the favourites and history.
     */
    public static synchronized void renameDoc(File src,File target){
        for (List<File> files : Arrays.asList(allFiles, wordFiles, excelFiles, pptFiles, pdfFiles)) {
            // indexOf uses File.equals, which compares paths, and set puts the renamed file at the
            // old index, so it keeps its place in the current order.
            int idx = files.indexOf(src);
            if( idx >= 0 ) files.set(idx,target);
        }
        updateUserFiles(src, target);
    }

    public static List<File> getHistoryFiles() {
        UserFileDao dao = MyDatabase.getInstance(AppInfo.appContext).userFileDao();
        List<UserFile> fileList = dao.getHistoryList();

        List<File> target = new ArrayList<>();

        for(int i=0;i<fileList.size();i++){
            UserFile userFile = fileList.get(i);
            File file = new File(userFile.filePath);
            target.add(file);
        }

        return target;
    }

    public static int getIcon(File f) {
        // Uses the same check order as the scan's type split; any other extension gets the text
        // icon.
        if( isExt(f, Consts.WORD_EXTS) ) return R.drawable.icon_word;
        else if( isExt(f,Consts.EXCEL_EXTS)) return R.drawable.icon_excel;
        else if( isExt(f,Consts.PPT_EXTS)) return R.drawable.icon_ppt;
        else if( isExt(f,Consts.PDF_EXTS)) return R.drawable.icon_pdf;
        return R.drawable.icon_txt;
    }

    public static boolean hasScanPermission(BaseActivity activity) {
        // Both the stored consent flag and the PermissionTool storage check are needed; only the
        // presence of the key is tested, not its value.
        if( !AppStorage.contains(Consts.ALLOW_ACCESS) ) return false;
        if( !PermissionTool.hasManageStorage(activity) ) return false;

        return true;
    }

    public static void saveScanPermission() {
        AppStorage.putString(Consts.ALLOW_ACCESS,"1");
    }

    public static void uploadFile(Uri fileuri) {
        // Results arrive through app events rather than a return value: success carries the id
        // passed to onSuccess, while failure carries nothing.
        JobMgr.getInstance().uploadTempFile(fileuri, new IUploadListener() {
            @Override
            public void onSuccess(String fid) {
                // 上传成功
                AppEvent.getInstance().send(Consts.EVENT_FILE_UPLOAD_SUCCESS,fid);
            }

            @Override
            public void onFailure(Object result) {
                // 任务失败
                AppEvent.getInstance().send(Consts.EVENT_FILE_UPLOAD_FAILED);
            }
        });
    }

    public static void uploadFile(String path) {
        // Reports success and failure the same way as the Uri overload, but for a file path.
        JobMgr.getInstance().uploadTempFile(path, new IUploadListener() {
            @Override
            public void onSuccess(String fid) {
                // 上传成功
                AppEvent.getInstance().send(Consts.EVENT_FILE_UPLOAD_SUCCESS,fid);
            }

            @Override
            public void onFailure(Object result) {
                // 任务失败
                AppEvent.getInstance().send(Consts.EVENT_FILE_UPLOAD_FAILED);
            }
        });
    }
}
