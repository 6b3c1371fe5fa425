/*
 * Predicate holding one position number, dispatched to the visitor's PositionPredicate overload.
 */
package com.zalvaza.sdk.query;

/**
 * Keeps the candidate at a 1-based position: {@code [n]}.
 */
public class PositionPredicate implements Predicate {
    private final int position;

    public PositionPredicate(int position) {
        // Stored as given; zero or negative values are not rejected.
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }
}
