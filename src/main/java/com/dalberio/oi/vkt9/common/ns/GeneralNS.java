/*
 * Fifteen general status flags packed into two bytes; in the table string, set flags show as 0 to
 * E.
 */
package com.dalberio.oi.vkt9.common.ns;

public class GeneralNS  extends ANs {
     final static String[] descr = {
            "Сигнал на входе DIN1","Сигнал на входе DIN2","Сигнал на входе DINA","Сигнал на входе DINB",
            "Сигнал на входе DINC","Сигнал на входе DIND","Летний период","Зимний период",
            "Отказ tхв","Отказ Pхв","Отказ tвозд","tхв > tвп, tхв < tнп","Pхв > Pвп, Pхв < Pнп",
            "tвозд > tвп, tвозд < tнп","Qобщ < 0"
    };
    /**
     * Two bytes give 16 bits, so bit 15 of the raw data is never read into a flag.
     */
    public final static int SIZE = 2;
    
    public GeneralNS(){
        super();
        flags = new boolean[descr.length];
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
