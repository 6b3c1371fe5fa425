/*
 * Evaluates a step-based Query against a DOM tree by acting as the visitor for its node tests and
 * predicates. nodeStack holds the current node set, starting with the root. For each step, the
 * node test fills nodeIndex with candidates and their positions. The predicate then pushes one
 * flag per candidate, which decides whether that candidate joins the next set. Once construction
 * finishes, nodeStack holds the query's matches.
 */
package com.zalvaza.sdk.traverse;

import com.zalvaza.sdk.query.AllElementTest;
import com.zalvaza.sdk.query.ElementTest;
import com.zalvaza.sdk.query.PositionPredicate;
import com.zalvaza.sdk.query.Predicate;
import com.zalvaza.sdk.query.Query;
import com.zalvaza.sdk.query.QueryStep;
import com.zalvaza.sdk.query.QueryVisitor;
import com.zalvaza.sdk.query.TruePredicate;

import java.util.Enumeration;
import java.util.Vector;

public class ElementTraverser implements QueryVisitor {
    public static final Boolean TRUE_VALUE = new Boolean(true);
    public static final Boolean FALSE_VALUE = new Boolean(false);
    /**
     * Rebuilt by each node test. It pairs each candidate with its 1-based position among the
     * qualifying siblings under the same parent.
     */
    public final IndexedNodeList nodeIndex = new IndexedNodeList();
    public Vector nodeStack = new Vector();
    public Enumeration children = null;
    public Object current = null;
    /**
     * Each predicate visit pushes one value, which the constructor pops right after, so the stack
     * is empty between candidates.
     */
    public final BooleanStack flags = new BooleanStack();
    public Query query;
    public DomNode root;
    public boolean recursive;

    public static class BooleanStack {
        public Node top = null;

        public static class Node {
            public final Boolean value;
            public final Node next;

            public Node(Boolean value, Node next) {
                this.value = value;
                this.next = next;
            }
        }

        public BooleanStack() {
        }

        public void push(Boolean value) {
            this.top = new Node(value, this.top);
        }

        /**
         * Needs a preceding push: on an empty stack top is null, and this throws
         * NullPointerException.
         */
        public Boolean pop() {
            Node node = this.top;
            Boolean value = node.value;
            this.top = node.next;
            return value;
        }
    }

    // Applies each step of the query in turn, keeping the nodes whose predicate evaluates to true.
    public ElementTraverser(Query query, DomNode rootNode) {
        this.query = query;
        this.root = rootNode;
        Vector vector = new Vector(1);
        this.nodeStack = vector;
        vector.addElement(this.root);
        Enumeration steps = query.getSteps();
        while (steps.hasMoreElements()) {
            QueryStep step = (QueryStep) steps.nextElement();
            // Set before the node test, because the index methods read it to decide whether to
            // descend.
            this.recursive = step.isRecursive();
            this.children = null;
            step.getNodeTest().accept(this);
            // The candidates are taken before nodeStack is cleared. The node test therefore saw
            // the previous step's survivors, and the new set is built only from this step's
            // candidates.
            this.children = this.nodeIndex.elements();
            this.nodeStack.removeAllElements();
            Predicate predicate = step.getPredicate();
            while (this.children.hasMoreElements()) {
                this.current = this.children.nextElement();
                predicate.accept(this);
                if (this.flags.pop()) {
                    this.nodeStack.addElement(this.current);
                }
            }
        }
    }

    public final void indexChildren(DomElement element) {
        DomNode node = element.firstChild;
        // The counter is local to each parent, so positions restart at 1 under every element.
        // Non-element nodes are skipped and not counted: children a, a text node and b get
        // positions 1 and 2. A child is indexed before its descendants.
        int i = 0;
        while (node != null) {
            if (node instanceof DomElement) {
                i++;
                this.nodeIndex.add(node, i);
                if (this.recursive) {
                    indexChildren((DomElement) node);
                }
            }
            node = node.nextSibling;
        }
    }

    // Tag names are compared by reference.
    public final void indexChildrenWithValue(DomElement element, String tagName) {
        DomNode node = element.firstChild;
        // Only matching children advance the counter, but recursion also runs into non-matching
        // children. For b containing a, then c holding an a, then another a, the outer a elements
        // get 1 and 2 and the inner one gets 1.
        int i = 0;
        while (node != null) {
            if (node instanceof DomElement) {
                DomElement child = (DomElement) node;
                if (child.tagName == tagName) {
                    i++;
                    this.nodeIndex.add(child, i);
                }
                if (this.recursive) {
                    indexChildrenWithValue(child, tagName);
                }
            }
            node = node.nextSibling;
        }
    }

    // Node tests: the candidates are the element children (or descendants) of the current node set.
    public void visit(AllElementTest test) {
        // Clears the previous step's candidates; nodes in the set that are not elements contribute
        // nothing.
        this.nodeIndex.removeAllElements();
        Enumeration nodes = this.nodeStack.elements();
        while (nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            if (node instanceof DomElement) {
                indexChildren((DomElement) node);
            }
        }
    }

    public void visit(ElementTest test) {
        this.nodeIndex.removeAllElements();
        Enumeration nodes = this.nodeStack.elements();
        while (nodes.hasMoreElements()) {
            Object node = nodes.nextElement();
            if (node instanceof DomElement) {
                indexChildrenWithValue((DomElement) node, test.getTagName());
            }
        }
    }

    // Predicates: one flag for the current candidate.
    public void visit(TruePredicate predicate) {
        this.flags.push(TRUE_VALUE);
    }

    public void visit(PositionPredicate predicate) {
        // A candidate passes when its position from the node test equals the requested one;
        // position 2 keeps the second qualifying child of each parent.
        this.flags.push(this.nodeIndex.position(this.current) == predicate.getPosition() ? TRUE_VALUE : FALSE_VALUE);
    }
}
