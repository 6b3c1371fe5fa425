/*
 * nextSibling links siblings in order; null marks the last one.
 */
package com.zalvaza.sdk.traverse;

/**
 * A node of the tree ElementTraverser walks; nodes that are not elements are skipped by it.
 */
public class DomNode {
    public DomNode nextSibling;
}
