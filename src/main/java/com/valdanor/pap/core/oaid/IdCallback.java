/*
 * A single-method callback, so an anonymous class or a lambda can implement it.
 */
package com.valdanor.pap.core.oaid;

/**
 * Receives the OAID once a provider has read it.
 */
public interface IdCallback {

    void onIdFetched(String oaid);
}
