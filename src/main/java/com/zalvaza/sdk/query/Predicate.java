/*
 * Each implementation's accept calls the QueryVisitor overload for its own class.
 */
package com.zalvaza.sdk.query;

/**
 * Decides whether a candidate node of a step is kept.
 */
public interface Predicate {

    void accept(QueryVisitor visitor);
}
