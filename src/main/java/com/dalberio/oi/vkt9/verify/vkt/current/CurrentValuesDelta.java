package com.dalberio.oi.vkt9.verify.vkt.current;

public class CurrentValuesDelta {

    /**
     * Both arguments must be non-null. Counters become after minus before, while air temperature
     * takes the later reading. All other fields keep their zero defaults.
     */
    public static CurrentValues delta(CurrentValues before, CurrentValues after) {
        CurrentValues res = new CurrentValues();
        CurrentValuesCommon c = res.common;

        // Fields are written directly, so no observer is notified of the new result.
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
     * Totals are differenced. Temperatures, pressures and dt1 take the later reading, because
     * subtracting instantaneous values has no meaning here.
     */
    private static void deltaTS(CurrentValuesTS res, CurrentValuesTS b, CurrentValuesTS a) {
        res.Qo = a.Qo - b.Qo;
        res.Qgvs = a.Qgvs - b.Qgvs;
        res.M1 = a.M1 - b.M1;
        res.M2 = a.M2 - b.M2;
        res.M3 = a.M3 - b.M3;
        res.V1 = a.V1 - b.V1;
        res.V2 = a.V2 - b.V2;
        res.V3 = a.V3 - b.V3;

        res.t1 = a.t1;
        res.t2 = a.t2;
        res.t3 = a.t3;

        res.P1 = a.P1;
        res.P2 = a.P2;
        res.P3 = a.P3;

        res.dt1 = a.dt1;
    }
}
