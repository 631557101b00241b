/*
 * Holds a three-way verdict (unknown, good, bad) as an int code and turns it into a Russian label;
 * toString throws on any other code.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models;

public class Fit {
    public static final int UNKNOWN = 0;
    public static final int GOOD = 1;
    public static final int BAD = 2;

    public int state = UNKNOWN;

    public Fit(int state) {
        this.state = state;
    }

    public Fit() {

    }

    @Override
    public String toString() {
        if (state == UNKNOWN)
            return "неизв.";
        if (state == GOOD)
            return "годен";
        if (state == BAD)
            return "не годен";
        throw new IllegalStateException();
    }
}
