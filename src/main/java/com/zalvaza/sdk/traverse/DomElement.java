/*
 * Children form a singly linked list running from firstChild through nextSibling.
 */
package com.zalvaza.sdk.traverse;

/**
 * An element with its children as a linked list. The tag name is interned, since ElementTraverser
 * compares tag names by reference.
 */
public class DomElement extends DomNode {
    public final String tagName;
    public DomNode firstChild;

    public DomElement(String tagName) {
        this.tagName = tagName.intern();
    }

    /**
     * Walks to the last sibling on every call; a child that already has a nextSibling brings that
     * whole chain along.
     */
    public void appendChild(DomNode child) {
        if (firstChild == null) {
            firstChild = child;
            return;
        }
        DomNode last = firstChild;
        while (last.nextSibling != null) {
            last = last.nextSibling;
        }
        last.nextSibling = child;
    }
}
