/*
 * Stateless predicate; accept calls the visitor's TruePredicate overload.
 */
package com.zalvaza.sdk.query;

/**
 * Keeps every candidate (a step without a predicate).
 */
public class TruePredicate implements Predicate {

    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }
}
