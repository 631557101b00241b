/*
 * Builds a new CurrentValues in which running totals hold after minus before, while t1–t3, P1–P3,
 * dt1 and tair are copied from after alone. Fields that are never assigned keep Java's default of
 * zero, so the result holds only this subset. Neither input is changed.
 */
package com.dalberio.oi.vkt9.verify.vkt.current;

public class CurrentValuesDelta {

    public static CurrentValues delta(CurrentValues before, CurrentValues after) {
        CurrentValues res = new CurrentValues();

        res.common.Qobsh = after.common.Qobsh - before.common.Qobsh;
        res.common.V7 = after.common.V7 - before.common.V7;
        res.common.V8 = after.common.V8 - before.common.V8;
        res.common.V9 = after.common.V9 - before.common.V9;

        res.common.tair = after.common.tair;

        deltaTS(res.ts1, before.ts1, after.ts1);
        deltaTS(res.ts2, before.ts2, after.ts2);

        return res;
    }

    /**
     * Fills res in place for one TS block, e.g. M1 of 10.0 before and 12.5 after gives 2.5.
     */
    private static void deltaTS(CurrentValuesTS res, CurrentValuesTS before, CurrentValuesTS after) {
        res.Qo = after.Qo - before.Qo;
        res.Qgvs = after.Qgvs - before.Qgvs;
        res.M1 = after.M1 - before.M1;
        res.M2 = after.M2 - before.M2;
        res.M3 = after.M3 - before.M3;
        res.V1 = after.V1 - before.V1;
        res.V2 = after.V2 - before.V2;
        res.V3 = after.V3 - before.V3;

        res.t1 = after.t1;
        res.t2 = after.t2;
        res.t3 = after.t3;

        res.P1 = after.P1;
        res.P2 = after.P2;
        res.P3 = after.P3;

        res.dt1 = after.dt1;
    }
}
