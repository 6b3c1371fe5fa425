/*
 * One overload per concrete test and predicate class, chosen by each class's accept.
 */
package com.zalvaza.sdk.query;

/**
 * Visits the node tests and predicates of a query's steps.
 */
public interface QueryVisitor {

    void visit(AllElementTest test);

    void visit(ElementTest test);

    void visit(TruePredicate predicate);

    void visit(PositionPredicate predicate);
}
