/*
 * Shared constants: event ids passed to addListener, MIME types and extensions for supported
 * documents, and the type strings that tell FileListActivity which pages to show.
 */
package com.velritec.officefileviewer;

public class Consts {
    public final static boolean USE_X5 = false;
    /**
     * Event ids are matched by value in addListener calls, so each must stay distinct from the
     * others.
     */
    public final static int EVENT_FILELIST_LOADED = 20001;
    public final static int EVENT_3RD_OPEN_FILE = 20002;
    public final static int EVENT_FILE_UPLOAD_SUCCESS = 20005;
    public final static int EVENT_FILE_UPLOAD_FAILED = 20006;
    public final static String ALLOW_ACCESS="allow_access";

    public final static String DOC_MIME = "application/msword";
    public final static String DOCX_MIME = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
    public final static String CSV_MIME = "text/comma-separated-values";
    public final static String CSV2_MIME = "text/csv";
    public final static String XLS_MIME = "application/vnd.ms-excel";
    public final static String XLSX_MIME = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
    public final static String PPT_MIME = "application/vnd.ms-powerpoint";
    public final static String PPTX_MIME = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
    public final static String PDF_MIME = "application/pdf";
    public final static String TXT_MIME = "text/plain";
    public final static String EPUB_MIME = "application/epub+zip";

    public final static String DOC_EXT = "doc";
    public final static String DOCX_EXT = "docx";
    public final static String CSV_EXT = "csv";
    public final static String XLS_EXT = "xls";
    public final static String XLSX_EXT = "xlsx";
    public final static String PPT_EXT = "ppt";
    public final static String PPTX_EXT = "pptx";
    public final static String PDF_EXT = "pdf";
    public final static String TXT_EXT = "txt";
    public final static String EPUB_EXT = "epub";

    /**
     * There are ten MIME types here against nine extensions below, because csv has two MIME
     * spellings, both listed, but only one extension.
     */
    public final static String[] SUPPORT_MIME = {
            DOC_MIME,
            DOCX_MIME,
            CSV_MIME,
            CSV2_MIME,
            XLS_MIME,
            XLSX_MIME,
            PPT_MIME,
            PPTX_MIME,
            PDF_MIME,
            TXT_MIME,
    };

    public final static String[] SUPPORT_EXT = {
            DOC_EXT,
            DOCX_EXT,
            CSV_EXT,
            XLS_EXT,
            XLSX_EXT,
            PPT_EXT,
            PPTX_EXT,
            PDF_EXT,
            TXT_EXT,
    };

    /**
     * These values travel as FileListActivity's type extra. There, All through PDF are also the
     * tab titles and are found by indexOf, so renaming one renames its tab and it is still
     * selected. Search and Fav are instead checked by equality.
     */
    public final static String LIST_SEARCH_STR = "search";
    public final static String LIST_ALL_STR = "All";
    public final static String LIST_FAV_STR = "Fav";
    public final static String LIST_WORD_STR = "Word";
    public final static String LIST_EXCEL_STR = "Excel";
    public final static String LIST_PPT_STR = "PPT";
    public final static String LIST_PDF_STR = "PDF";

    public final static int READER_CODE_COMMON = 5049;

    /**
     * Extension groups used as each list page's filter. csv falls in the Excel group, not a group
     * of its own.
     */
    public final static String[] WORD_EXTS = {
            DOC_EXT, DOCX_EXT
    };
    public final static String[] EXCEL_EXTS = {
            CSV_EXT, XLS_EXT, XLSX_EXT
    };
    public final static String[] PPT_EXTS = {
            PPT_EXT, PPTX_EXT
    };
    public final static String[] PDF_EXTS = {
            PDF_EXT
    };
}
