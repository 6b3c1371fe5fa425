/*
 * Configured through chained setters after with(); launch then runs once and reads the source
 * bounds into a FileInfo. It decides whether to compress and reports through OnCompressListener:
 * first onCompressStart, then either onCompressed with the result file and the FileInfo, or
 * onCompressError with whatever was thrown. load must be called before launch, because only load
 * sets path.
 */
package com.rentalio.util.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.rentalio.mode.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image compressor: decodes the image scaled down so its longer side is at most 1280 px and writes
 * it as a JPEG into the target dir under the renamed name. Files of at most ignoreBy KB, and files
 * the filter rejects, are handed on as they are. Runs on the calling thread.
 */
public class Compressor {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private String path;
    private String targetDir;
    /**
     * Threshold in KB; 100 means files up to 102400 bytes are returned unchanged.
     */
    private int ignoreSize = 100;
    private CompressionPredicate predicate;
    private RenameListener renameListener;
    private OnCompressListener compressListener;

    /**
     * Output defaults to the app's cache directory; setTargetDir replaces it.
     */
    private Compressor(Context context) {
        if (context != null) {
            targetDir = context.getCacheDir().getAbsolutePath();
        }
    }

    public static Compressor with(Context context) {
        return new Compressor(context);
    }

    public Compressor load(String path) {
        this.path = path;
        return this;
    }

    public Compressor setTargetDir(String targetDir) {
        this.targetDir = targetDir;
        return this;
    }

    // KB
    public Compressor ignoreBy(int size) {
        this.ignoreSize = size;
        return this;
    }

    public Compressor filter(CompressionPredicate predicate) {
        this.predicate = predicate;
        return this;
    }

    public Compressor setRenameListener(RenameListener listener) {
        this.renameListener = listener;
        return this;
    }

    public Compressor setCompressListener(OnCompressListener listener) {
        this.compressListener = listener;
        return this;
    }

    public void launch() {
        if (compressListener != null) {
            compressListener.onCompressStart();
        }
        try {
            File source = new File(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decode fills outWidth and outHeight without allocating pixels; both are
            // -1 when the file cannot be decoded.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            FileInfo fileInfo = new FileInfo();
            fileInfo.setSrcWidth(options.outWidth);
            fileInfo.setSrcHeight(options.outHeight);
            fileInfo.setSrcSize(source.length());

            File result = source;
            boolean wanted = predicate == null || predicate.apply(path);
            // The 1024L keeps the product in long, so a large ignoreBy such as 3000000 KB does not
            // overflow int.
            if (wanted && source.length() > ignoreSize * 1024L) {
                result = compress(options.outWidth, options.outHeight);
            }
            if (compressListener != null) {
                compressListener.onCompressed(result, fileInfo);
            }
        } catch (Throwable e) {
            if (compressListener != null) {
                compressListener.onCompressError(e);
            }
        }
    }

    private File compress(int width, int height) throws IOException {
        int sampleSize = 1;
        // Doubles until the longer side fits, e.g. 4000x3000: 4000, then 2000, then 1000 ≤ 1280,
        // giving sampleSize 4 and a 1000x750 bitmap; undecodable bounds of -1 leave it at 1.
        while (Math.max(width, height) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + path);
        }
        // A null or empty name from the listener falls back to the current time in milliseconds
        // plus ".jpg".
        String name = renameListener == null ? null : renameListener.rename(path);
        if (TextUtils.isEmpty(name)) {
            name = System.currentTimeMillis() + ".jpg";
        }
        File dir = new File(targetDir);
        // The mkdirs result is ignored; a directory that cannot be created surfaces as the
        // FileOutputStream exception.
        dir.mkdirs();
        File target = new File(dir, name);
        FileOutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            out.close();
            bitmap.recycle();
        }
        return target;
    }
}
