/*
 * Immutable once built; all three parts are read only through the getters.
 */
package com.zalvaza.sdk.query;

/**
 * One step of a query: a node test, a predicate, and whether it reaches all descendants ({@code //}).
 */
public class QueryStep {
    private final boolean recursive;
    private final NodeTest nodeTest;
    private final Predicate predicate;

    /**
     * No part is checked for null; the getters return exactly what was passed.
     */
    public QueryStep(boolean recursive, NodeTest nodeTest, Predicate predicate) {
        this.recursive = recursive;
        this.nodeTest = nodeTest;
        this.predicate = predicate;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public NodeTest getNodeTest() {
        return nodeTest;
    }

    public Predicate getPredicate() {
        return predicate;
    }
}
