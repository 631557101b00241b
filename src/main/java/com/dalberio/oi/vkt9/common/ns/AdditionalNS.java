/*
 * Twelve status flags, one per description, packed into two bytes, with the top four of the 16
 * bits unused.
 */
package com.dalberio.oi.vkt9.common.ns;

public class AdditionalNS extends ANs {

    public final static String[] descr = {
        "Отказ V7",
        "Отказ V8",
        "Отказ V9",
        "G7>G_вп7",
        "G8>G_вп8",
        "G9>G_вп9",
        "Gот7<G7<Gнп7",
        "Gот8<G8<Gнп8",
        "Gот9<G9<Gнп9",
        "G7<G_отс7",
        "G8<G_отс8",
        "G9<G_отс9"
    };
    public final static int SIZE = 2;
    
    public AdditionalNS(){
        super();
        flags = new boolean[descr.length];
    }
    
    public AdditionalNS(byte[] raw){
        // this() runs first so the flags array exists before fromBytes fills it; raw must be
        // exactly two bytes or fromBytes throws.
        this();
        fromBytes(raw);
    }

    @Override
    public String[] getItems() {
        return descr;
    }

    @Override
    public int getSize() {
        return SIZE;
    }
}
