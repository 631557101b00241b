/*
 * Keeps the latest instantaneous readings in one common block and two per-channel blocks; each
 * setter swaps a block in and notifies observers, while changing a block in place, for example by
 * filling it from bytes, notifies no one.
 */
package com.dalberio.oi.vkt9.configurator.current;

import java.util.Observable;

/**
 * Значения текущие (мгновенные) архива
 */
public class CurrentValues extends Observable {
//  структура RTdb - мгновенные значения все общие
    CurrentValuesCommon common = new CurrentValuesCommon();

//  мгновенные значения по ТС
    CurrentValuesTS ts1 = new CurrentValuesTS();
    CurrentValuesTS ts2 = new CurrentValuesTS();

    public CurrentValuesCommon getCommon() {
        return common;
    }

    public void setCommon(CurrentValuesCommon common) {
        this.common = common;
        // Without setChanged, notifyObservers would skip every observer; the new block is passed
        // as the update argument.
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

}
