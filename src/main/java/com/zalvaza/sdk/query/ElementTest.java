/*
 * Node test matching one tag name, dispatched to the visitor's ElementTest overload.
 */
package com.zalvaza.sdk.query;

/**
 * Element children with one tag name. The name is interned, since tag names are compared by
 * reference.
 */
public class ElementTest implements NodeTest {
    private final String tagName;

    public ElementTest(String tagName) {
        // A null tag name throws NullPointerException here.
        this.tagName = tagName.intern();
    }

    public String getTagName() {
        return tagName;
    }

    @Override
    public void accept(QueryVisitor visitor) {
        visitor.visit(this);
    }
}
