/*
 * Drives a staged metrological check of the device, with seven stages per heat system. Stages 0–2
 * check flow, heat, mass, volume and temperature values, stage 3 checks air temperature alone, and
 * stages 4–6 check pressures at loop currents of 4, 10 and 20 mA. A subclass reads values and
 * calls saveAndCheck, which stores them in the slot for the current stage and grades them against
 * the bound tables below. next then either advances and calls prepareForNewCheck, or ends the
 * check through finishThisCheck. On a TS2 device the seven stages run a second time with ts1Passed
 * set, storing results seven slots later, and device settings are sent without waiting through
 * Blogic.executor.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.vkt.VerificationResults;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesTS;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public abstract class IVerifController {
    private static final Logger LOG = Logger.getLogger(IVerifController.class.getName());

    /**
     * Loop currents in mA for stages 4, 5 and 6; prepareForNewCheck picks iVals[state - 4].
     */
    static final int[] iVals = {4, 10, 20};

    int currentI_mA = iVals[0];
    /**
     * Set when the first heat system's stages end on a TS2 device; from then on results go to slot
     * state + 7 and TS2 values are graded.
     */
    boolean ts1Passed = false;

    int state = 0;//0..6 - этап проверки
    final int MAX_STATE = 6;

    /**
     * Positions of the lower and upper bound within a two-element bounds pair.
     */
    public static final int LB = 0;
    public static final int UB = 1;

    public void prepareForNewCheck() throws Exception {
        // Only stages 0 and 4 change device settings; the submitted tasks' Futures are dropped, so
        // this method returns before the device is configured.
        if (state == 0) {
            //готовим к поверке по расходу
            Blogic.executor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Blogic.deviceVKT.setPressureSettings(true);
                    Blogic.deviceVKT.setControlChannelNSParams();
                    Blogic.deviceVKT.setControTSlNSParams();
                    return null;
                }
            });
        } else if (state == 4) {
            //готовим к поверке по давлению
            Blogic.executor.submit(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    Blogic.deviceVKT.setPressureSettings(false);
                    return null;
                }
            });
        }

        // For a pressure stage the current follows from the stage, e.g. state 5 gives iVals[1] =
        // 10 mA.
        if (state >= 4 && state <= MAX_STATE) {
            currentI_mA = iVals[state - 4];
            doIfManual();
        } else if (state > MAX_STATE) {
            // The second pass is over, so grading happens now and no stage message is set.
            if (ts1Passed) {
                LOG.info("Поверка метрологических характеристик закончена");
                finishThisCheck();
                return;
            }
            LOG.info("Поверка метрологических теплосистемы 1 характеристик закончена");
            // On a TS2 device the stages restart at 0 for the second system; the stage-0 settings
            // block above was not run for this state, so this branch submits its own settings.
            if (Blogic.verificationInfo.deviceInfo.ts_Type == Ts_Type.TS2) {
                state = 0;
                ts1Passed = true;
                setMessage(ManualVerifController.STATES[state]);

                Blogic.executor.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Blogic.deviceVKT.setTairSettings(7);
                        Blogic.deviceVKT.setPressureSettings(true);
                        return null;
                    }
                });

            } else {
                finishThisCheck();
            }
        }

        // Also runs after the TS2 restart, when state is 0 again.
        if (state <= MAX_STATE) {
            setMessage(ManualVerifController.STATES[state]);
        }
    }

    /**
     * Called for each pressure stage, after currentI_mA has been set.
     */
    abstract void doIfManual();

    protected abstract void setMessage(String s);

    public abstract Future execute();

    /**
     * Grades every stored result, saves the two verdicts {TS1, TS2} on the shared verification
     * info and moves the process on; it is reached both from a failed stage in next and from the
     * end of all stages.
     */
    protected void finishThisCheck() {
        boolean[] b = check(Blogic.verificationInfo.verificationResults);
        LOG.info("Проверка результатов: " + b[0] + "," + b[1]);

        Blogic.verificationInfo.verificationPassed = b;
        Blogic.processController.nextStep();
    }

    /**
     * Accepts bounds in either order, inclusive at both ends: with {-49.9f, -50.1f} the first test
     * is false, so -50.0f is checked against -50.1..-49.9 and passes.
     */
    public static boolean isInRange(float val, float[] bounds) {
        if (bounds[0] < bounds[1])
            return val >= bounds[0] && val <= bounds[1];
        else
            return val >= bounds[1] && val <= bounds[0];
    }

    /**
     * In each table the row is the stage number, so stage 1 compares Qo with 10.198..10.326.
     */
    public static final float[][] fQo = {
            {1.538f, 1.580f},
            {10.198f, 10.326f},
            {107.389f, 108.493f}
    };

    public static final float[][] fQgvs = {
            {16.760f, 16.929f},
            {61.077f, 61.329f},
            {105.142f, 105.468f}
    };

    public static final float[][] fM1 = {
            {157.774f, 158.090f},
            {156.662f, 156.976f},
            {141.942f, 142.226f}
    };

    public static final float[][] fM2 = {
            {157.957f, 158.273f},
            {157.957f, 158.273f},
            {160.059f, 160.379f}
    };

    public static final float[][] fM3 = {
            {159.349f, 159.668f},
            {153.329f, 153.636f},
            {141.875f, 142.159f}
    };

    /**
     * Both bounds are equal, so a volume passes only if it equals 160.00f exactly.
     */
    public static final float[][] fV = {
            {160.00f, 160.00f},
            {160.00f, 160.00f},
            {160.00f, 160.00f}
    };

    public static final float[][] ft1 = {
            {53.83f, 54.03f},
            {67.09f, 67.29f},
            {179.51f, 179.71f}
    };

    public static final float[][] ft2 = {
            {51.46f, 51.67f},
            {51.46f, 51.67f},
            {-0.1f, 0.1f}
    };

    public static final float[][] ft3 = {
            {29.9f, 30.1f},
            {99.9f, 100.1f},
            {179.9f, 180.1f}
    };

    public static final float[][] fdt1 = {
            {2.33f, 2.39f},
            {15.58f, 15.66f},
            {179.4f, 179.82f}
    };

    /**
     * Row 3 is used by the air-temperature-only stage; its bounds run high to low, which isInRange
     * accepts.
     */
    public static final float[][] ftair = {
            {29.9f, 30.1f},
            {99.9f, 100.1f},
            {179.9f, 180.1f},
            {-49.9f, -50.1f}
    };

    /**
     * Used by the pressure stages with row state - 4, so stage 6 compares P1–P3 with 1.596..1.604.
     */
    public static final float[][] fP = {
            {-0.004f, 0.004f},
            {0.596f, 0.604f},
            {1.596f, 1.604f}
    };

    /**
     * Picks the quantities for the stage, records a verdict per quantity name in a map and returns
     * them with the overall result and the graded values; the stage number decides the table row.
     */
    public static VerificationResults.CheckValidityResult checkVailidty(CurrentValues cVals, int verifNumber, Ts_Type tsType) {
        boolean res = true;
        Map<String, Boolean> map = new HashMap<>();
        LOG.info("Проверка метрологических параметров для ТС-" + tsType.toString() + ". Номер поверки(внутренний):" + verifNumber);

        // For TS1 the shared V7–V9 volumes are graded too; for TS2 only that system's own values
        // are.
        if (verifNumber == 0 || verifNumber == 1 || verifNumber == 2) {
            CurrentValuesTS tsVals;
            if (tsType == Ts_Type.TS1) {
                tsVals = cVals.getTs1();
                boolean inRange = isInRange(cVals.getCommon().V7, fV[verifNumber]);
                map.put("V7", inRange);
                res &= inRange;
                inRange = isInRange(cVals.getCommon().V8, fV[verifNumber]);
                map.put("V8", inRange);
                res &= inRange;
                inRange = isInRange(cVals.getCommon().V9, fV[verifNumber]);
                map.put("V9", inRange);
                res &= inRange;

            } else {
                tsVals = cVals.getTs2();
            }

            boolean inRange = isInRange(tsVals.Qo, fQo[verifNumber]);
            map.put("Qo", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.Qgvs, fQgvs[verifNumber]);
            map.put("Qgvs", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.M1, fM1[verifNumber]);
            map.put("M1", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.M2, fM2[verifNumber]);
            map.put("M2", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.M3, fM3[verifNumber]);
            map.put("M3", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.V1, fV[verifNumber]);
            map.put("V1", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.V2, fV[verifNumber]);
            map.put("V2", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.V3, fV[verifNumber]);
            map.put("V3", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.t1, ft1[verifNumber]);
            map.put("t1", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.t2, ft2[verifNumber]);
            map.put("t2", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.t3, ft3[verifNumber]);
            map.put("t3", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.dt1, fdt1[verifNumber]);
            map.put("dt1", inRange);
            res &= inRange;
            inRange = isInRange(cVals.getCommon().tair, ftair[verifNumber]);
            map.put("tair", inRange);
            res &= inRange;

        } else if (verifNumber == 3) {
            boolean inRange = isInRange(cVals.getCommon().tair, ftair[verifNumber]);
            map.put("tair", inRange);
            res &= inRange;
        } else if (verifNumber > 3 && verifNumber < 7) {
            // Pressure stages read P1–P3 of the system being checked.
            CurrentValuesTS tsVals;
            if (tsType == Ts_Type.TS1) {
                tsVals = cVals.getTs1();
            } else {
                tsVals = cVals.getTs2();
            }

            boolean inRange = isInRange(tsVals.P1, fP[verifNumber - 4]);
            map.put("P1", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.P2, fP[verifNumber - 4]);
            map.put("P2", inRange);
            res &= inRange;
            inRange = isInRange(tsVals.P3, fP[verifNumber - 4]);
            map.put("P3", inRange);
            res &= inRange;
        } else {
            // Any stage outside 0..6 is rejected with the stage number as the message.
            throw new IllegalStateException("" + verifNumber);
        }

        // passed is the AND of all entries in map, so one quantity out of bounds fails the whole
        // stage.
        VerificationResults.CheckValidityResult checkValidityResult = new VerificationResults.CheckValidityResult(map, tsType);
        checkValidityResult.values = cVals;

        checkValidityResult.passed = res;

        return checkValidityResult;
    }

    /**
     * Returns {TS1 passed, TS2 passed}, grading the values stored in each result slot again rather
     * than trusting stored verdicts.
     */
    public static boolean[] check(VerificationResults vRes) {
        boolean[] b = {true, true};

        //Проверку начинаем с ТС1
        for (int i = 0; i < vRes.results.length / 2; i++) {
            CurrentValues cVals = vRes.results[i].values;

            // A stage that was never saved fails TS1 and ends the scan.
            if (cVals == null) {
                b[0] = false;
                break;
            }

            VerificationResults.CheckValidityResult cvres = checkVailidty(cVals, i, Ts_Type.TS1);
            b[0] &= cvres.passed;
        }

        //Только потом переходим к ТС2!
        if (Blogic.verificationInfo.deviceInfo.ts_Type == Ts_Type.TS2 & b[0]) {
            for (int i = 0; i < vRes.results.length / 2; i++) {
                // TS2 slots sit seven after TS1's, the same offset saveAndCheck uses.
                CurrentValues cVals = vRes.results[i + 7].values;

                if (cVals == null) {
                    b[1] = false;
                    break;
                }

                VerificationResults.CheckValidityResult cvres = checkVailidty(cVals, i, Ts_Type.TS2);
                b[1] &= cvres.passed;
            }
        } else {
            b[1] = false;
        }

        return b;
    }

    /**
     * Verdict of the last saveAndCheck; next reads it to choose between advancing and finishing.
     */
    boolean stepPassed = false;

    /**
     * Сохраняет считанные текущие значения и проверяет их.
     * Если ТС1 уже пройдена, значения записываются для ТС2, иначе для ТС1.
     */
    protected boolean saveAndCheck(CurrentValues vals) {
        // The slot is stage + 7 on the second pass, e.g. stage 2 for TS2 goes to slot 9.
        int target = state;
        if (ts1Passed)
            target += 7;

        VerificationResults vRes = Blogic.verificationInfo.verificationResults;
        // The first save into a slot keeps vals itself; otherwise only the common part and the
        // current system's part are copied into the existing values.
        if (vRes.results[target].values == null)
            vRes.results[target].values = vals;
        vRes.results[target].values.setCommon(vals.getCommon());

        if (!ts1Passed)
            vRes.results[target].values.setTs1(vals.getTs1());
        else
            vRes.results[target].values.setTs2(vals.getTs2());

        Ts_Type tsType;
        if (ts1Passed)
            tsType = Ts_Type.TS2;
        else
            tsType = Ts_Type.TS1;

        //нужно проверить и в vRes положить результат проверки
        VerificationResults.CheckValidityResult cvres = checkVailidty(vals, state, tsType);
        // Grades the freshly read vals with the stage number, not the slot index.
        stepPassed = cvres.passed;
        // The slot is replaced by the verdict object, whose values field is vals.
        vRes.results[target] = cvres;

        return stepPassed;
    }

    /**
     * Если текущий этап пройден, готовит следующий этап проверки и возвращает true.
     * Иначе завершает проверку и возвращает false.
     */
    public boolean next() throws Exception {
        //пора принять решение, продолжаем?
        if (stepPassed) {
            // state can reach 7 here, which prepareForNewCheck treats as the end of the current
            // heat system.
            state++;
            prepareForNewCheck();
            return true;
        } else {
            finishThisCheck();
            return false;
        }
    }

    /**
     * Submits a counter reset to the executor and returns its Future so a caller can wait for the
     * device.
     */
    Future<Void> vktResetSummaryounters() throws Exception {
        return Blogic.executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Blogic.deviceVKT.resetSummaryCounters();
                return null;
            }
        });
    }

    Future<Void> vktResetServiceCounters() throws Exception {
        return Blogic.executor.submit(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                Blogic.deviceVKT.resetServiceCounters();
                return null;
            }
        });
    }

    /**
     * Builds a readout of the values graded at a step, grouped like checkVailidty; TS1 adds V7–V9,
     * and steps past 6 give an empty string.
     */
    static String getStringValuesForStep(CurrentValues cVals, Ts_Type tsType, int step) {
        StringBuilder sb = new StringBuilder();
        CurrentValuesTS cts;
        if (tsType == Ts_Type.TS1)
            cts = cVals.getTs1();
        else
            cts = cVals.getTs2();

        if (step < 3) {
            sb.append(" ");
            sb.append("Qо=").append(cts.Qo).append(" ");
            sb.append("Qгвс=").append(cts.Qgvs).append(" ");
            sb.append("M1=").append(cts.M1).append(" ");
            sb.append("M2=").append(cts.M2).append(" ");
            sb.append("M3=").append(cts.M3).append(" ");
            sb.append("V1=").append(cts.V1).append(" ");
            sb.append("V2=").append(cts.V2).append(" ");
            sb.append("V3=").append(cts.V3).append(" ");
            sb.append("t1=").append(cts.t1).append(" ");
            sb.append("t2=").append(cts.t2).append(" ");
            sb.append("t3=").append(cts.t3).append(" ");
            sb.append("dt1=").append(cts.dt1).append(" ");
            sb.append("tвозд = ").append(cVals.getCommon().tair).append(" ");

            if (tsType == Ts_Type.TS1) {
                sb.append("V7=").append(cVals.getCommon().V7).append(" ");
                sb.append("V8=").append(cVals.getCommon().V8).append(" ");
                sb.append("V9=").append(cVals.getCommon().V9).append(" ");
            }
        } else if (step == 3) {
            sb.append("tвозд = ").append(cVals.getCommon().tair).append(" ");
        } else if (step < 7) {
            sb.append("P1 = ").append(cts.P1).append(" ");
            sb.append("P2 = ").append(cts.P2).append(" ");
            sb.append("P3 = ").append(cts.P3).append(" ");
        }

        return sb.toString();
    }

    /**
     * Blocks the caller until the dialog is closed; invokeAndWait throws if called on the Swing
     * event thread, so it must be called from a worker thread.
     */
    void waitUserConfitmation(final String s) throws InterruptedException, InvocationTargetException {
        SwingUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(null, s);
            }
        });
    }
}
