/*
 * Callbacks for one compression: first a start, then either the compressed file with its FileInfo
 * or the error.
 */
package com.rentalio.util.compress;

import com.rentalio.mode.FileInfo;

import java.io.File;

public interface OnCompressListener {
    void onCompressStart();

    void onCompressed(File compressFile, FileInfo fileInfo);

    void onCompressError(Throwable e);
}
