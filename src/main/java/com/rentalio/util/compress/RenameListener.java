/*
 * Lets the caller choose the output name for each file that is compressed.
 */
package com.rentalio.util.compress;

/**
 * Gives the file name (in the target dir) of the compressed copy of filePath.
 */
public interface RenameListener {
    String rename(String filePath);
}
