/*
 * Walks a directory tree depth-first on the caller's thread, handing each accepted file to the
 * listener. Each run takes a fresh number from scanId. stop() or a newer start bumps that number,
 * and the running walk checks it before every entry and unwinds without calling scanComplete.
 */
package com.velritec.officefileviewer.utils;

import android.os.Environment;

import com.velritec.officefileviewer.Consts;
import com.velritec.officefileviewer.X5FileUtils;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Walks a folder tree and reports each file that the callback filter accepts. stop() ends a running
 * scan: it reports nothing more, not even scanComplete.
 */
public class ScanFileUtil {
    public static class Companion {
        public static String getExternalStorageDirectory() {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public interface ScanFileListener {
        void scanBegin();

        void scanComplete(long time);

        void scanningCallBack(File file);
    }

    public static class FileFilterBuilder {
        private String[] exts = new String[0];

        public FileFilterBuilder scanDocumentFiles() {
            exts = Consts.SUPPORT_EXT;
            return this;
        }

        public FilenameFilter build() {
            // Copied to a local so the built filter keeps the extensions chosen so far. Without
            // scanDocumentFiles the list is empty.
            String[] accepted = exts;
            return (dir, name) -> X5FileUtils.isExt(new File(dir, name), accepted);
        }
    }

    private final String rootPath;
    private FilenameFilter filter;
    private ScanFileListener listener;
    private volatile int scanId;

    public ScanFileUtil(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setCallBackFilter(FilenameFilter filter) {
        this.filter = filter;
    }

    public void setScanFileListener(ScanFileListener listener) {
        this.listener = listener;
    }

    public synchronized void stop() {
        scanId++;
    }

    /**
     * Scans on the calling thread.
     */
    public void startAsyncScan() {
        int id;
        synchronized (this) {
            id = ++scanId;
        }
        // Read once, so a listener set mid-scan serves only the next run; setScanFileListener has
        // to come before this call.
        ScanFileListener l = listener;
        long start = System.currentTimeMillis();
        l.scanBegin();
        if (scan(new File(rootPath), id, l)) {
            l.scanComplete(System.currentTimeMillis() - start);
        }
    }

    private boolean scan(File dir, int id, ScanFileListener l) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-directory; that branch counts as
        // finished, not cancelled.
        if (files == null) return true;
        for (File f : files) {
            // Example: this run holds id 1 and stop() makes scanId 2. The next check returns
            // false, every enclosing call returns false too, and scanComplete is skipped.
            if (id != scanId) return false;
            if (f.isDirectory()) {
                if (!scan(f, id, l)) return false;
            } else if (filter == null || filter.accept(dir, f.getName())) {
                l.scanningCallBack(f);
            }
        }
        return true;
    }
}
