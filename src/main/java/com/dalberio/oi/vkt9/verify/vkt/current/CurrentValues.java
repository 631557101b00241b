/*
 * Groups one common value block with two per-TS blocks and tells Observable listeners whenever a
 * block is replaced. Each setter calls setChanged before notifyObservers, because Observable sends
 * nothing otherwise, and passes the new block as the argument so observers can tell which block
 * changed. The getters hand out the live objects, so edits made through them notify nobody.
 */
package com.dalberio.oi.vkt9.verify.vkt.current;

import java.io.Serializable;
import java.util.Observable;

public class CurrentValues extends Observable implements Serializable {

    CurrentValuesCommon common = new CurrentValuesCommon();
    CurrentValuesTS ts1 = new CurrentValuesTS();
    CurrentValuesTS ts2 = new CurrentValuesTS();

    public CurrentValuesCommon getCommon() {
        return common;
    }

    public void setCommon(CurrentValuesCommon common) {
        this.common = common;
        setChanged();
        notifyObservers(this.common);
    }

    public CurrentValuesTS getTs1() {
        return ts1;
    }

    public void setTs1(CurrentValuesTS ts1) {
        this.ts1 = ts1;
        setChanged();
        notifyObservers(this.ts1);
    }

    public CurrentValuesTS getTs2() {
        return ts2;
    }

    public void setTs2(CurrentValuesTS ts2) {
        this.ts2 = ts2;
        setChanged();
        notifyObservers(this.ts2);
    }

    @Override
    public String toString() {
        return "CurrentValues{" +
                "common=\n" + common.toString() +
                "\n, ts1=\n" + ts1.toString() +
                "\n, ts2=\n" + ts2.toString() +
                "\n}";
    }
}
