/*
 * Supplies cached responses for editor page requests. getCache first looks for a bundled asset
 * whose path is the request URL's path under the local asset folder. If there is none and the URL
 * contains the fonts marker, it downloads the file once into the app cache directory and serves it
 * from there on later requests. When neither source has the file it returns null so the WebView
 * loads from the network; otherwise the MIME type is picked from the URL.
 */
package com.priratra.globallibs.doceditor;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.priratra.globallibs.AppUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

public class FontCache {
    private static final String local_asset_dir = "office_editor";
    private static String[] url_match = new String[]{
            "/fonts/",
    };
    private static String url_prefix = ".vendor.example/";
    private static String cache_url_prefix = "-cache.vendor.example/";
    private static String fontdir = "webviewfontcache_oo64_gloabl";

    static final String HTML_MIME = "text/html";
    static final String CSS_MIME = "text/css";
    static final String COMMON_MIME = "application/octet-stream";
    static final String PNG_MIME = "image/png";
    static final String JS_MIME = "application/javascript";
    static final String WASM_MIME = "application/wasm";
    static final String SVG_MIME = "image/svg+xml";

    /**
     * The marker must occur after index 0, which holds for any absolute URL because the scheme
     * comes first.
     */
    public static boolean isMatchCDN(String url) {
        for (int i = 0; i < url_match.length; i++) {
            int f = url.indexOf(url_match[i]);
            if (f > 0) {
                return true;
            }
        }
        return false;
    }

    public static String getLocalFilePath(String url) {
        URL urlobj = null;
        try {
            urlobj = new URL(url);
        } catch (MalformedURLException e) {
            AppUtil.e(e);
            return null;
        }

        return urlobj.getPath();
    }

    public static WebResourceResponse getCache(Context ctx, String url) {
        InputStream content = getLocalAsset(ctx, url);

        if (content == null && isMatchCDN(url)) {
            content = preloadAsset(ctx, url);
        }

        if (content == null) {
            AppUtil.d("not found:" + url);
            return null;
        }

        try {
            String type = COMMON_MIME;
            // Every response is labelled gzip, whatever its source.
            String encoding = "gzip";

            // The first matching substring wins, so order matters: a .json URL contains .js and is
            // served as JavaScript, and .html matches .htm.
            if (url.indexOf(".wasm") > 0) {
                type = WASM_MIME;
            } else if (url.indexOf(".js") > 0) {
                type = JS_MIME;
            } else if (url.indexOf(".png") > 0) {
                type = PNG_MIME;
            } else if (url.indexOf(".css") > 0) {
                type = CSS_MIME;
            } else if (url.indexOf(".svg") > 0) {
                type = SVG_MIME;
            } else if (url.indexOf(".htm") > 0) {
                type = HTML_MIME;
            }

            return new WebResourceResponse(type, encoding, content);
        } catch (Exception e) {
            AppUtil.e(e);
            return null;
        }
    }

    public static InputStream preloadAsset(Context ctx, String url) {
        String fontfile = null;
        try {
            fontfile = URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            AppUtil.e(e);
        }
        if (fontfile == null) {
            return null;
        }

        String folder = ctx.getCacheDir() + "/" + fontdir + "/";
        String file = folder + fontfile;
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // An existing file is trusted as complete; download writes it only by renaming a finished
        // temp file.
        if (!new File(file).exists()) {
            download(url, file);
        } else {
            AppUtil.d("use local cache:" + file);
        }

        try {
            // A failed download leaves no file, so this returns null and the request falls through
            // to the network.
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            AppUtil.e(e);
            return null;
        }
    }

    static InputStream getLocalAsset(Context ctx, String url) {
        String path = getLocalFilePath(url);

        if (path == null) {
            return null;
        }

        String realpath = local_asset_dir + path;

        try {
            // A missing asset throws, and it is reported as null rather than as an error.
            InputStream input = ctx.getAssets().open(realpath);
            if (input == null) {
                return null;
            }
            AppUtil.d("found local asset:" + realpath);
            return input;
        } catch (IOException e) {
            AppUtil.d("local asset has not : " + e.getMessage());
            return null;
        }
    }

    static void download(String url, String localpath) {
        try {
            // The host prefix is rewritten to the cache host before fetching; the stored file name
            // still comes from the original URL.
            String loadurl = url.replaceFirst(url_prefix, cache_url_prefix);
            AppUtil.d("download url:" + loadurl);

            URL _url = new URL(loadurl);
            URLConnection connection = _url.openConnection();
            InputStream inputStream = connection.getInputStream();

            // Bytes go to a temp file first, and a leftover temp file from an interrupted attempt
            // is deleted.
            String downloading_path = localpath + "_downloading";
            File temp = new File(downloading_path);
            if (temp.exists()) {
                temp.delete();
            }

            byte[] buffer = new byte[8192];
            int bytesRead;
            try (InputStream in = inputStream; OutputStream fileOutputStream = new FileOutputStream(downloading_path)) {
                while ((bytesRead = in.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
            }

            // The rename publishes the file only after the copy finishes.
            temp.renameTo(new File(localpath));

            AppUtil.d("move sucessed : " + localpath);

        } catch (Exception e) {
            AppUtil.e(e);
        }
    }
}
