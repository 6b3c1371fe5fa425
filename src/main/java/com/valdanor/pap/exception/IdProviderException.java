/*
 * A checked exception, so callers must handle an id request that gives no result.
 */
package com.valdanor.pap.exception;

/**
 * Thrown when an identifier SDK answers without a usable id.
 */
public class IdProviderException extends Exception {

    public IdProviderException() {
        super();
    }
}
