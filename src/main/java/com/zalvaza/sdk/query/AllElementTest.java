/*
 * Stateless node test; accept calls the visitor's AllElementTest overload.
 */
package com.zalvaza.sdk.query;

/**
 * Every element child: {@code *}.
 */
public class AllElementTest implements NodeTest {

    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }
}
