/*
 * Checked by Compressor.launch before the size test; a null predicate means every file is a
 * candidate.
 */
package com.rentalio.util.compress;

/**
 * Decides whether the image at path is compressed; false hands the source file on unchanged.
 */
public interface CompressionPredicate {
    boolean apply(String path);
}
