package com.dalberio.oi.test;

import com.dalberio.oi.vkt9.device.settings.device.DeviceDateTime;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesTS;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * RandFill.fillObject fills a block's own primitive fields in place.
 */
class RandFillTest {

    @Test
    void fillsPrimitiveFieldsOfABlock() {
        CurrentValuesTS ts = new CurrentValuesTS();
        // fillObject returns its own argument, filled in place.
        assertSame(ts, RandFill.fillObject(ts));
        assertNotEquals(0f, ts.t1);
        assertNotEquals(0f, ts.P3);
        assertNotEquals(0L, ts.Tns6);
        // One field of each primitive kind: float, long and int.
        assertNotEquals(0, ts.database);
        // a java.util object inside a block is skipped where Java 17 refuses access, not thrown on
        DeviceDateTime time = new DeviceDateTime();
        assertSame(time, RandFill.fillObject(time));
    }

    /** A tree node: private fields, a reference left null, a child pointing back to its parent. */
    static class Node {
        private int value;
        private Node parent;
        Node child;
    }

    @Test
    void fillsPrivateFieldsAndSkipsNullsAndBackReferences() {
        Node root = new Node();
        root.child = new Node();
        // The back-reference makes the graph cyclic; fillObject must still return and leave this
        // reference pointing at root.
        root.child.parent = root;
        assertSame(root, RandFill.fillObject(root));
        assertNotEquals(0, root.value);
        assertNotEquals(0, root.child.value);
        assertSame(root, root.child.parent);
        // A null reference stays null: fillObject fills fields but creates no objects.
        assertNull(root.parent);
    }
}
