/*
 * Keeps steps in the order passed to the constructor; no arguments give an empty query.
 */
package com.zalvaza.sdk.query;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A step query, its steps applied in order from the root.
 */
public class Query {
    private final Vector steps = new Vector();

    public Query(QueryStep... steps) {
        for (QueryStep step : steps) {
            this.steps.addElement(step);
        }
    }

    /**
     * Enumerates the stored Vector directly rather than a snapshot.
     */
    public Enumeration getSteps() {
        return steps.elements();
    }
}
