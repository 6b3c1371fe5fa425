/*
 * Holder that Compressor.launch fills from a bounds-only decode and File.length before any
 * compression, then passes to OnCompressListener with the result. Width and height are -1 when the
 * file cannot be decoded, and size is 0 when the file is missing.
 */
package com.rentalio.mode;

/**
 * Source image facts taken before compression: width, height and size in bytes.
 */
public class FileInfo {
    private int srcWidth;
    private int srcHeight;
    private long srcSize;

    public int getSrcWidth() {
        return srcWidth;
    }

    public void setSrcWidth(int srcWidth) {
        this.srcWidth = srcWidth;
    }

    public int getSrcHeight() {
        return srcHeight;
    }

    public void setSrcHeight(int srcHeight) {
        this.srcHeight = srcHeight;
    }

    public long getSrcSize() {
        return srcSize;
    }

    public void setSrcSize(long srcSize) {
        this.srcSize = srcSize;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "srcWidth=" + srcWidth +
                ", srcHeight=" + srcHeight +
                ", srcSize=" + srcSize +
                '}';
    }
}
