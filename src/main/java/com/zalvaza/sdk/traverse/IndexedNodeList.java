/*
 * A Vector keeps insertion order while a Hashtable maps each node to its position.
 */
package com.zalvaza.sdk.traverse;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Candidate nodes in document order, each with its 1-based position among its matching siblings.
 */
public class IndexedNodeList {
    private final Vector nodes = new Vector();
    private final Hashtable positions = new Hashtable();

    /**
     * A node already present is ignored and keeps its first position; a null node throws from
     * Hashtable.
     */
    public void add(DomNode node, int position) {
        if (!positions.containsKey(node)) {
            positions.put(node, Integer.valueOf(position));
            nodes.addElement(node);
        }
    }

    /**
     * Returns 0 for a node not in the list, a value no real position takes since positions start
     * at 1.
     */
    public int position(Object node) {
        Integer position = (Integer) positions.get(node);
        return position == null ? 0 : position.intValue();
    }

    public Enumeration elements() {
        return nodes.elements();
    }

    public void removeAllElements() {
        nodes.removeAllElements();
        positions.clear();
    }
}
