package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.vkt.VerificationResults;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesTS;

import java.io.ObjectOutputStream;
import java.io.OutputStream;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The increments checked against the tables of IVerifController, their inclusive bounds,
 * the descending tair pair, V7..V9 on the TS1 pass only, and the TS2 results at offset 7.
 */
public class IVerifControllerTest {

    /** Values at the lower bound of every table row of a step (tair at its upper one for step 3). */
    static CurrentValues atBounds(int step, Ts_Type ts) {
        // Steps 0..2 fill the flow, mass, temperature and volume values. Step 3 sets only tair.
        // Steps 4..6 set pressures from row step - 4 of fP.
        CurrentValues c = new CurrentValues();
        CurrentValuesTS t = ts == Ts_Type.TS1 ? c.getTs1() : c.getTs2();
        if (step < 3) {
            float[] lb = {IVerifController.fQo[step][0], IVerifController.fQgvs[step][0], IVerifController.fM1[step][0],
                IVerifController.fM2[step][0], IVerifController.fM3[step][0], IVerifController.ft1[step][0],
                IVerifController.ft2[step][0], IVerifController.ft3[step][0], IVerifController.fdt1[step][0]};
            t.Qo = lb[0]; t.Qgvs = lb[1]; t.M1 = lb[2]; t.M2 = lb[3]; t.M3 = lb[4];
            t.t1 = lb[5]; t.t2 = lb[6]; t.t3 = lb[7]; t.dt1 = lb[8];
            // Volumes must be exactly 160; 160.01 already fails below.
            t.V1 = t.V2 = t.V3 = 160f;
            c.getCommon().V7 = c.getCommon().V8 = c.getCommon().V9 = 160f;
        } else if (step > 3) {
            // Pressures take index 1 of their row, while the other tables use index 0.
            t.P1 = t.P2 = t.P3 = IVerifController.fP[step - 4][1];
        }
        // ftair has four rows. Steps above 3 reuse row 3, and step 3 takes index 1 of its row.
        c.getCommon().tair = IVerifController.ftair[Math.min(step, 3)][step == 3 ? 1 : 0];
        return c;
    }

    @Test
    void stepsAgainstTables() throws Exception {
        for (int step = 0; step < 7; step++) {
            // Both TS1 and TS2 values at the bounds pass, so the bounds are inclusive.
            assertTrue(IVerifController.checkVailidty(atBounds(step, Ts_Type.TS1), step, Ts_Type.TS1).passed, "step " + step);
            assertTrue(IVerifController.checkVailidty(atBounds(step, Ts_Type.TS2), step, Ts_Type.TS2).passed, "TS2 step " + step);
        }
        // just outside: a volume off 160.00, tair past -50.1, a pressure over the row of step 5
        CurrentValues c = atBounds(0, Ts_Type.TS1);
        c.getTs1().V2 = 160.01f;
        VerificationResults.CheckValidityResult r = IVerifController.checkVailidty(c, 0, Ts_Type.TS1);
        assertFalse(r.passed);
        assertFalse(r.map.get("V2"));
        assertTrue(r.map.get("V1"));
        c = atBounds(3, Ts_Type.TS1);
        // One tenth beyond -50.1.
        c.getCommon().tair = -50.2f;
        assertFalse(IVerifController.checkVailidty(c, 3, Ts_Type.TS1).passed);
        c = atBounds(5, Ts_Type.TS2);
        c.getTs2().P3 = 0.605f;
        assertFalse(IVerifController.checkVailidty(c, 5, Ts_Type.TS2).map.get("P3"));
        // V7..V9 are checked on the TS1 pass only
        c = atBounds(1, Ts_Type.TS2);
        c.getCommon().V7 = 0;
        // A zero V7 on the TS2 pass neither fails it nor appears in the map.
        assertTrue(IVerifController.checkVailidty(c, 1, Ts_Type.TS2).passed);
        assertFalse(IVerifController.checkVailidty(c, 1, Ts_Type.TS2).map.containsKey("V7"));
        // A step outside 0..6 throws.
        assertThrows(IllegalStateException.class, () -> IVerifController.checkVailidty(new CurrentValues(), 7, Ts_Type.TS1));

        // the verdicts: TS1 from results 0..6, TS2 from 7..13 and only on a TS2 device
        Blogic.verificationInfo.deviceInfo.ts_Type = Ts_Type.TS2;
        VerificationResults res = new VerificationResults();
        for (int step = 0; step < 7; step++) {
            res.results[step].values = atBounds(step, Ts_Type.TS1);
            res.results[step + 7].values = atBounds(step, Ts_Type.TS2);
        }
        // TS1 step n is result n; TS2 step n is result n + 7.
        assertArrayEquals(new boolean[]{true, true}, IVerifController.check(res));
        // Result 12 is TS2 step 5.
        res.results[12].values.getTs2().P1 = 0.61f;
        assertArrayEquals(new boolean[]{true, false}, IVerifController.check(res));
        // A null values entry does not throw.
        res.results[13].values = null;
        res.results[2].values.getTs1().M2 = 0;
        assertArrayEquals(new boolean[]{false, false}, IVerifController.check(res));
        // On a TS1 device the TS2 verdict is false whatever its results.
        Blogic.verificationInfo.deviceInfo.ts_Type = Ts_Type.TS1;
        // Index 1 of the M2 row also passes.
        res.results[2].values.getTs1().M2 = IVerifController.fM2[2][1];
        assertArrayEquals(new boolean[]{true, false}, IVerifController.check(res));
        // the results, as VerificationInfo holds them, serialize
        new ObjectOutputStream(OutputStream.nullOutputStream()).writeObject(res);
    }
}
