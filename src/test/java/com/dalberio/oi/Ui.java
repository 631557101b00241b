package com.dalberio.oi;

import java.awt.Component;
import java.awt.Container;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

/**
 * Test helper for the Swing screens: runs code on the Swing thread, waits for asynchronous
 * results, reads a component field of a screen and finds a shown panel.
 */
public class Ui {

    /** Runs on the Swing thread and returns the result. */
    public static <T> T get(Callable<T> c) throws Exception {
        AtomicReference<T> r = new AtomicReference<>();
        AtomicReference<Exception> e = new AtomicReference<>();
        // invokeAndWait throws an Error when called on the Swing thread, so these helpers are for
        // test threads only.
        SwingUtilities.invokeAndWait(() -> {
            try {
                r.set(c.call());
            } catch (Exception ex) {
                // The exception is kept and rethrown on the caller's thread; an Error escapes
                // through invokeAndWait instead.
                e.set(ex);
            }
        });
        if (e.get() != null) {
            throw e.get();
        }
        return r.get();
    }

    public static void edt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    /** Polls the condition on the Swing thread, at most 15 s. */
    public static void await(BooleanSupplier condition) throws Exception {
        // The deadline is checked only after a false poll, and the condition is evaluated on the
        // Swing thread every 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (!get(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** A field of a screen, whatever its visibility. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            // Looks only in the runtime class, not its superclasses. An unknown name becomes an
            // IllegalArgumentException carrying that name.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(o);
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException(name, ex);
        }
    }

    /** First component of that class inside the container, or null. */
    public static <T> T find(Container c, Class<T> type) {
        // Depth-first search; the container itself is not tested, and a matching child is returned
        // before its own children are searched.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                return type.cast(child);
            }
            if (child instanceof Container) {
                T found = find((Container) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
