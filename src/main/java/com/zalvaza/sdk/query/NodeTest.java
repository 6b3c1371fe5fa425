/*
 * Double dispatch: each implementation's accept calls the visit overload for its own class.
 */
package com.zalvaza.sdk.query;

/**
 * Selects the candidate nodes of a step.
 */
public interface NodeTest {

    void accept(QueryVisitor visitor);
}
