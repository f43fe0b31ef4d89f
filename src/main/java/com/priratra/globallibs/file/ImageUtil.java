/*
 * Shrinks, rotates and re-encodes images addressed by a Uri, and answers MIME-type questions about
 * Uris. resizeImage first reads only the image bounds and asks shouldResizeImage whether any work
 * is needed. If so, it picks a power-of-two subsample so the decode stays small, scales the result
 * exactly to the target size, applies the EXIF rotation and writes a temp file whose extension
 * matches the chosen encoder. Failures it catches along that path return the source Uri instead of
 * a new one. getBitmap is a separate in-memory path with its own coarser sample rule and the same
 * rotation step, while the public static maxWidth and quality feed the shorter resizeImage
 * overloads.
 */
package com.priratra.globallibs.file;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.priratra.globallibs.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtil {
    /**
     * Default width cap in pixels for the overloads that take no ImageOption; a value of 0 or less
     * leaves the width unchanged in getImageDimensBasedOnConstraints. Because it is public and
     * static, a change applies to every later call.
     */
    public static int maxWidth = 1000;
    /**
     * Default quality (0 to 100) passed to Bitmap.compress. Any value other than 100 makes
     * shouldResizeImage re-encode even when no scaling is needed, though PNG output ignores it
     * because PNG is lossless.
     */
    public static int quality = 75;
    public static String fileNamePrefix = "rn_image_picker_lib_temp_";

    /// <summary>
    /// 重置图片的尺寸，不需要缩小或压缩时返回原图
    /// </summary>
    public static Uri resizeImage(Uri sourceUri) {
        // Builds the options from the static defaults and looks up the FileInfo itself, so the
        // output extension and encoder follow that info's mimeType.
        ImageOption imageOption = new ImageOption();
        imageOption.maxWidth = maxWidth;
        imageOption.quality = quality;
        FileInfo fileInfo = FileUtil.getFileInfo(sourceUri);
        return resizeImage(sourceUri, fileInfo, imageOption);
    }

    /**
     * Same defaults as the one-argument form, for callers that already hold the FileInfo and can
     * skip the lookup.
     */
    public static Uri resizeImage(Uri sourceUri, FileInfo fileInfo) {
        ImageOption imageOption = new ImageOption();
        imageOption.maxWidth = maxWidth;
        imageOption.quality = quality;
        return resizeImage(sourceUri, fileInfo, imageOption);
    }

    /**
     * 重置图片的尺寸，不需要缩小或压缩时返回原图
     */
    public static Uri resizeImage(Uri sourceUri, FileInfo fileInfo, ImageOption imageOption) {
        // Bounds come from a first stream opened inside getBmpOptions; the pixels are decoded
        // later from a second stream opened below, because the bounds pass reads and closes its
        // own stream.
        BitmapFactory.Options options = getBmpOptions(sourceUri);
        //如果不需要缩小返回
        if (!shouldResizeImage(options.outWidth, options.outHeight, imageOption)) {
            return sourceUri;
        }
        InputStream inputStream;
        try {
            inputStream = FileUtil.getInputStream(sourceUri);
        } catch (FileNotFoundException e) {
            AppUtil.e(e);
            return sourceUri;
        }
        // For a 4000x3000 image with maxWidth 1000, the target is 1000x750.
        int[] dimensions = getImageDimensBasedOnConstraints(options.outWidth, options.outHeight, imageOption);
        int newWidth = dimensions[0];
        int newHeight = dimensions[1];

        // Continuing 4000x3000 to 1000x750, the halves are 2000x1500. At factor 1 both exceed the
        // target; at factor 2 the height half is 750, which is not above 750, so the loop stops at
        // 2 and the decoder produces 2000x1500.
        int scaleFactor = calculateInSampleSize(options, newWidth, newHeight);
        // A new Options object replaces the bounds-only one so the next decode returns pixels; the
        // sample factor is the only setting carried over.
        options = new BitmapFactory.Options();
        options.inSampleSize = scaleFactor;

        options.inJustDecodeBounds = false;
        // Read before decoding; on API 24 and below this is always 0, so no rotation is applied
        // there.
        int degrees = getOrientationDegree(sourceUri);

        //this will load the input to memory
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        // An image the platform cannot decode is handed back as it is.
        if (bmp == null) {
            return sourceUri;
        }
        Matrix matrix = new Matrix();
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        // A power-of-two decode rarely lands on the exact target, so a scale is added. In the
        // example, 1000/2000 and 750/1500 both give 0.5.
        if (bmpWidth != newWidth || bmpHeight != newHeight) {
            float scaleWidth = ((float) newWidth) / bmpWidth;
            float scaleHeight = ((float) newHeight) / bmpHeight;
            matrix.setScale(scaleWidth, scaleHeight);
        }
        // postRotate runs after the scale, so the rotation acts on the already-resized image. For
        // 90 or 270 degrees the output width and height swap, so 1000x750 becomes 750x1000.
        matrix.postRotate(degrees);
        //get new bmp from original bpm
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
        // getBitmapCompressFormat writes a gif as JPEG, so it gets a .jpg extension.
        String fileType = getFileTypeFromMime(fileInfo.mimeType);
        File tmpFile = FileUtil.createTmpFile(fileType);
        Uri destinationUri = FilePathUtil.file2Uri(tmpFile);
        OutputStream out;
        try {
            out = FileUtil.getOutStream(destinationUri);
            // The encoder matches the extension chosen above, so a PNG source stays PNG and
            // everything else is written as JPEG.
            bmp.compress(getBitmapCompressFormat(fileInfo.mimeType), imageOption.quality, out);
            // Both streams are closed only after encoding; an IOException from opening or closing
            // a stream returns the source Uri instead of the temp file's Uri.
            inputStream.close();
            out.close();

        } catch (IOException e) {
            AppUtil.e(e);
            return sourceUri;
        }
        return destinationUri;
    }

    /**
     * Returns the largest power of two for which both halved sides, divided by the factor, are
     * still above the request, so the decoded bitmap stays larger than the target on both sides.
     * It returns 1 when the image already fits. For example, 1200x900 requested as 1000x750 gives
     * halves of 600x450, which are not above the target, so the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 获取图片的options，设置inJustDecodeBounds = true，这样只会读取图片的宽高
     */
    public static BitmapFactory.Options getBmpOptions(Uri sourceUri) {
        // With inJustDecodeBounds set, decodeStream fills outWidth, outHeight and outMimeType
        // without allocating pixels. If opening or closing the stream throws, the error is logged
        // and the options are returned as they stand.
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            InputStream inputStream = FileUtil.getInputStream(sourceUri);
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();
        } catch (IOException e) {
            AppUtil.e(e);
        }
        return options;
    }

    /**
     * 获取jpeg的旋转角度
     */
    static int getOrientationDegree(Uri sourceUri) {
        //不大于24
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            return 0;
        }
        int degrees = 0;
        try {
            InputStream inputStream = FileUtil.getInputStream(sourceUri);
            ExifInterface exifInterface = new ExifInterface(inputStream);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations are mapped. Mirrored orientations, ORIENTATION_NORMAL
            // and a missing tag all stay at 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
            inputStream.close();
        } catch (IOException e) {
            AppUtil.e(e);
        }
        return degrees;
    }

    /**
     * 获取限制之后的宽高
     */
    static int[] getImageDimensBasedOnConstraints(int oriWidth, int oriHeight, ImageOption imageOption) {
        int newWidth = oriWidth;
        int newHeight = oriHeight;
        //按最大宽度等比缩放
        if (imageOption.maxWidth > 0 && imageOption.maxWidth < newWidth) {
            newHeight = (int) ((imageOption.maxWidth / (float) newWidth) * newHeight);
            newWidth = imageOption.maxWidth;
        }
        return new int[]{newWidth, newHeight};
    }

    /**
     * With quality 100 and maxWidth 1000, an 800-wide image returns false and a 1200-wide one
     * returns true. Any quality other than 100 returns true whatever the width.
     */
    static boolean shouldResizeImage(int oriWidth, int oriHeight, ImageOption imageOption) {
        // maxWidth 0 means no width limit: with quality 100 the image is left untouched, with
        // lower quality it is only re-encoded.
        if (imageOption.maxWidth == 0 && imageOption.quality == 100) {
            return false;
        } else return imageOption.maxWidth < oriWidth || imageOption.quality != 100;
    }

    /**
     * Only image/png stays PNG; image/jpeg, null and every other MIME type, GIF and WebP included,
     * are encoded as JPEG.
     */
    static Bitmap.CompressFormat getBitmapCompressFormat(String mime) {
        if (mime == null) {
            return Bitmap.CompressFormat.JPEG;
        }
        switch (mime) {
            case "image/jpeg":
                return Bitmap.CompressFormat.JPEG;
            case "image/png":
                return Bitmap.CompressFormat.PNG;
            default:
                return Bitmap.CompressFormat.JPEG;
        }
    }

    /**
     * Temp-file extension, kept in step with getBitmapCompressFormat: png for image/png and jpg
     * for everything else, null included.
     */
    static String getFileTypeFromMime(String mime) {
        if (mime == null) {
            return "jpg";
        }
        switch (mime) {
            case "image/png":
                return "png";
            case "image/gif":
                return "jpg";
            default:
                return "jpg";
        }
    }

    /**
     * Takes the extension at the end of the Uri string and maps it through MimeTypeMap; the result
     * is null when no mapping exists.
     */
    static String getMimeTypeFromFileUri(Uri uri) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * 判断是否是图片
     */
    public static boolean isImageType(Uri uri, Context context) {
        return isContentType("image/", uri, context);
    }

    static boolean isVideoType(Uri uri, Context context) {
        return isContentType("video/", uri, context);
    }

    /**
     * This is a substring test, so image/png matches image/; a null MIME type counts as no match.
     */
    static boolean isContentType(String typePart, Uri uri, Context context) {
        String mime = getMimeType(uri, context);
        return mime != null && mime.contains(typePart);
    }

    /**
     * file: Uris are judged by their extension alone; any other scheme is asked of the
     * ContentResolver, whose answer may be null.
     */
    static String getMimeType(Uri uri, Context context) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            mimeType = getMimeTypeFromFileUri(uri);
        } else {
            mimeType = context.getContentResolver().getType(uri);
        }

        return mimeType;
    }

    /// <summary>
    /// 根据URI自动获取图片对象
    /// </summary>
    public static Bitmap getBitmap(Uri uri) {
        // The pixel stream is opened before getBmpOptions reads the bounds from a second stream of
        // its own; a stream that can't be opened makes the method return null.
        InputStream inputStream = null;
        try {
            inputStream = FileUtil.getInputStream(uri);
        } catch (FileNotFoundException e) {
            AppUtil.e(e);
        }
        if (inputStream == null) return null;
        //获取options
        BitmapFactory.Options options = getBmpOptions(uri);
        //计算采样率
        options.inJustDecodeBounds = false;
        // Unlike resizeImage, the sample rate here ignores ImageOption and is derived from the
        // longer side alone.
        options.inSampleSize = calculateSampleSize(options);
        Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
        try {
            inputStream.close();
        } catch (IOException e) {
            AppUtil.e(e);
        }

        int degree = ImageUtil.getOrientationDegree(uri);
        // Returns the bitmap unrotated when the degree is 0, which includes all devices on API 24
        // and below, or when it could not be decoded.
        if (degree > 0 && bmp != null)
            return rotate(bmp, degree);
        else return bmp;
    }

    /// <summary>
    /// 根据图片大小计算采样率
    /// </summary>
    private static int calculateSampleSize(BitmapFactory.Options options) {
        // Divides the longer side by 1000 using integer division, so 4000x3000 gives 4, 2500x1000
        // gives 2, and sides of 1000 or less give 1. The decoder rounds a non-power-of-two down,
        // so a 3500-wide image gets 3 here but decodes at half size.
        int sampleSize = 1;
        int oriHeight = options.outHeight;
        int oriWidth = options.outWidth;
        int baseLen = 1000;
        if (oriHeight > baseLen || oriWidth > baseLen) {
            if (oriHeight > oriWidth)
                sampleSize = oriHeight / baseLen;
            else sampleSize = oriWidth / baseLen;
        }
        return sampleSize >= 1 ? sampleSize : 1;
    }

    /**
     * 图片旋转指定角度
     */
    public static Bitmap rotate(Bitmap bmp, int degree) {
        // Builds a new bitmap through a rotation matrix; createBitmap fits the bounds to the
        // turned image, so 90 or 270 degrees swaps width and height.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // 创建新的图片
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
                bmp.getHeight(), matrix, true);
    }
}
