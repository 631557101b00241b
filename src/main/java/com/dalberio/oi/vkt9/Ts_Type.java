/*
 * Heat-meter type set by parseVKTInfo; toString gives "01" or "02".
 */
package com.dalberio.oi.vkt9;

public enum Ts_Type {

    TS1("01"),
    TS2("02");

    private final String text;

    private Ts_Type(final String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
    
}
