/*
 * Checks which elements ElementTraverser collects for queries built by hand from QueryStep objects
 * over a small fixed tree. Each step takes a flag (true for the // steps shown), a node test (a
 * tag name or any element) and a predicate (always true or a 1-based position). select runs the
 * whole query from root and returns the traverser's nodeStack, whose order the assertions check.
 */
package com.zalvaza.sdk.traverse;

import static org.junit.Assert.assertEquals;

import com.zalvaza.sdk.query.AllElementTest;
import com.zalvaza.sdk.query.ElementTest;
import com.zalvaza.sdk.query.PositionPredicate;
import com.zalvaza.sdk.query.Query;
import com.zalvaza.sdk.query.QueryStep;
import com.zalvaza.sdk.query.TruePredicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElementTraverserTest {
    // root: a1(b1), x, a2(b2), with a text-like plain node before a1
    private final DomElement root = new DomElement("root");
    private final DomElement a1 = new DomElement("a");
    private final DomElement x = new DomElement("x");
    private final DomElement a2 = new DomElement("a");
    private final DomElement b1 = new DomElement("b");
    private final DomElement b2 = new DomElement("b");

    public ElementTraverserTest() {
        // A plain node, not an element: every expected list leaves it out, and it does not count
        // toward positions.
        root.appendChild(new DomNode());
        root.appendChild(a1);
        root.appendChild(x);
        root.appendChild(a2);
        a1.appendChild(b1);
        a2.appendChild(b2);
    }

    private List<?> select(QueryStep... steps) {
        return new ElementTraverser(new Query(steps), root).nodeStack;
    }

    @Test
    public void selectsByTagAllChildrenRecursivelyAndPosition() {
        // a
        assertEquals(Arrays.asList(a1, a2), select(new QueryStep(false, new ElementTest(new String("a")), new TruePredicate())));
        // *
        assertEquals(Arrays.asList(a1, x, a2), select(new QueryStep(false, new AllElementTest(), new TruePredicate())));
        // //*
        assertEquals(Arrays.asList(a1, b1, x, a2, b2), select(new QueryStep(true, new AllElementTest(), new TruePredicate())));
        // a[2]/b
        assertEquals(Arrays.asList(b2), select(new QueryStep(false, new ElementTest("a"), new PositionPredicate(2)),
                new QueryStep(false, new ElementTest("b"), new TruePredicate())));
        // *[2]: position counts element children only
        assertEquals(Arrays.asList(x), select(new QueryStep(false, new AllElementTest(), new PositionPredicate(2))));
        // //b[1]: positions counted per parent
        assertEquals(Arrays.asList(b1, b2), select(new QueryStep(true, new ElementTest("b"), new PositionPredicate(1))));
    }
}
