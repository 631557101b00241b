/*
 * Holds one CheckValidityResult per VERIF_STEPS constant, so the array slot for a step is that
 * constant's ordinal, and the array grows or shrinks whenever a constant is added or removed. The
 * constructor fills every slot, so no element starts out null. Each result carries a map of named
 * pass flags, an overall passed flag that starts false, a ts_Type and an optional CurrentValues
 * snapshot.
 */
package com.dalberio.oi.vkt9.verify.vkt;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VerificationResults implements Serializable {
    enum VERIF_STEPS {
        V_TS1_STEP_1_VALS,
        V_TS1_STEP_1_P,
        V_TS1_STEP_2_VALS,
        V_TS1_STEP_2_P,
        V_TS1_STEP_3_VALS,
        V_TS1_STEP_3_P,
        V_TS1_STEP_4_TAIR,
        V_TS2_STEP_1_VALS,
        V_TS2_STEP_1_P,
        V_TS2_STEP_2_VALS,
        V_TS2_STEP_2_P,
        V_TS2_STEP_3_VALS,
        V_TS2_STEP_3_P,
        V_TS2_STEP_4_TAIR
    }

    public CheckValidityResult[] results = new CheckValidityResult[VERIF_STEPS.values().length];

    public VerificationResults() {
        for (int i = 0; i < results.length; i++) {
            results[i] = new CheckValidityResult();
        }

    }

    public static class CheckValidityResult implements Serializable {
        public CheckValidityResult() {
            map = new HashMap<>();
        }

        /**
         * Keeps the caller's map reference as is, so later edits through that reference show up in
         * this result.
         */
        public CheckValidityResult(Map<String, Boolean> map, Ts_Type ts_Type) {
            this.map = map;
            this.ts_Type = ts_Type;
        }

        public CurrentValues values = null;
        public Map<String, Boolean> map;
        public boolean passed = false;
        public Ts_Type ts_Type;
    }
}
