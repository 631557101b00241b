/*
 * Runs an automated verification of the VKT device one step at a time on the static single-thread
 * executor. For each step it configures the stand's simulator modules according to `state` and
 * whether the first heat system has passed. It then reads the device before the simulators run,
 * waits while they run, reads the device again, and passes the increment to `saveAndCheck`. `init`
 * must run first, because it fills the module fields from `Blogic.ConnectionInfo`. `setPanel` must
 * run before `start`, because every step writes to the panel's text area, progress bar and
 * buttons. Module commands and device reads run on `Blogic.executor`, UI changes are posted to the
 * Swing event thread, and a finished step resubmits itself while `next()` returns true.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.msg.NoAnsException;
import com.dalberio.oi.sec.SecModuleMGC;
import com.dalberio.oi.sec.SecModuleMGT;
import com.dalberio.oi.sec.SecModuleMMC;
import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerificationAuto;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesDelta;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class AutomatedVerifController extends IVerifController {

    private static final Logger LOG = Logger.getLogger(AutomatedVerifController.class.getName());

    /**
     * Shared with `ForceFinishButtonState`, which reaches into it to toggle buttons, so it must be
     * set before any step runs.
     */
    PanelMetrologyVerificationAuto panel;
    SecModuleMGC secModule_MGCH;
    SecModuleMMC secModule_MMC2, secModule_MMC3, secModule_MMC2A;
    SecModuleMGT secModuleMGT;

    private static final String newline = "\n";

    public AutomatedVerifController() {
    }

    /**
     * Takes each of the five modules from `Blogic.ConnectionInfo` and resets it. All of them are
     * left stopped except MGT, which is started. Any failure is logged and rethrown unchanged, so
     * the caller sees the original exception type.
     */
    public void init() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException {
        try {
            secModule_MGCH = Blogic.ConnectionInfo.mgch;
            secModule_MGCH.reset();
            secModule_MGCH.stop();
            secModule_MMC2 = Blogic.ConnectionInfo.mmc2;
            secModule_MMC2.reset();
            secModule_MMC2.stop();
            secModule_MMC3 = Blogic.ConnectionInfo.mmc3;
            secModule_MMC3.reset();
            secModule_MMC3.stop();
            secModule_MMC2A = Blogic.ConnectionInfo.mmca;
            secModule_MMC2A.reset();
            secModule_MMC2A.stop();
            secModuleMGT = Blogic.ConnectionInfo.mgt;
            secModuleMGT.reset();
            secModuleMGT.start();
        } catch (InterruptedException | ModbusException | IOException | ModbusFunctionErrorException | NoAnsException ex) {
            LOG.log(Level.SEVERE, null, ex);
            throw ex;
        }
    }

    public void setPanel(PanelMetrologyVerificationAuto panel) {
        this.panel = panel;
    }

    /**
     * Static, so every controller instance shares this one thread and steps can never overlap. A
     * step that resubmits itself from inside `run` is queued and starts only after the current
     * `run` and its finally block return.
     */
    static ExecutorService exec = Executors.newSingleThreadExecutor();

    /**
     * Старт асинхронного выполнения
     */
    public void start() {

        panel.jTextArea1.setText("");
        try {
            // Only failures in preparing or submitting reach this dialog; errors inside a running
            // step are handled by the catch blocks in `execute`.
            prepareForNewCheck();
            execute();
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(panel, "Произошла ошибка. " + ex.getMessage());
        }

    }

    public void resetModules() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException {
        secModule_MMC2.reset();
        secModule_MMC3.reset();
        secModule_MMC2A.reset();
        secModuleMGT.reset();
        secModule_MGCH.reset();
    }

    void startModules() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException {
        secModule_MGCH.start();
    }

    void forceVKT() {

    }

    /**
     * Reads on `Blogic.executor` and returns the `Future`, so each caller picks its own wait.
     * `execute` waits 5 seconds for the baseline read, but waits without limit for the final read.
     */
    Future<CurrentValues> readVKT() throws Exception {

        return Blogic.executor.submit(new Callable<CurrentValues>() {
            @Override
            public CurrentValues call() throws Exception {
                return Blogic.deviceVKT.readVerifStepParams();
            }
        });
    }

    void stopModules() throws InterruptedException, ModbusException, IOException, ModbusFunctionErrorException, NoAnsException {
        secModule_MMC2.stop();
        secModule_MMC3.stop();
        secModule_MMC2A.stop();
        secModuleMGT.stop();
        secModule_MGCH.stop();

    }

    Future<Void> configModules() {
        // Copies `state` when the task is submitted, so the gauge choices below follow the step
        // that asked even if `state` changes later. The MGT block further down reads the live
        // `state` field.
        final int index = state;
        return Blogic.executor.submit(new Callable<Void>() {

            final int CH_1 = 0;
            final int CH_2 = 1;
            final int CH_3 = 2;
            final int CH_4 = 3;

            @Override
            public Void call() throws Exception {
                try {

                    // MGCH is stopped here so no pulses reach the device while it is configured;
                    // `execute` starts it only later, and only for states 0 to 2.
                    secModule_MGCH.reset();
                    secModule_MGCH.stop();

                    //BLOCK 1 MGCH
                    secModule_MGCH.setActive(SecModuleMGC.OUTPUT_ACTIVITY.ACTIVE);
                    secModule_MGCH.setVoltage(SecModuleMGC.OUTPUT_VOLTAGE.VOLT_5);

                    // Every pulse channel gets frequency 500 and a count of 16.
                    for (int i = 0; i < SecModuleMGC.CHANNEL_CNT; i++) {
                        secModule_MGCH.setFreq(i, 500);
                        secModule_MGCH.setImpCnt(i, 16);
                    }

                    //BLOCK 2 MMC2
                    secModule_MMC2.reset();

                    //RESET ALL CHANNELS
                    for (int i = 0; i < 4; i++) {
                        secModule_MMC2.setGageIndex(i, 0);
                    }
                    //Датчик V в соответствии с суррогатом значений
                    // channel : {TS1:, TS2:}
                    int[][] values = new int[][]{{3, 2}, {1, 4}, {-1, -1}, {3, 6}};
                    if (index == 2) {
                        if (!ts1Passed) {
                            values[index] = new int[]{5, 4};
                        } else {
                            values[index] = new int[]{1, 6};
                        }
                    }
                    final int CHANNEL_1_TS1 = 0;
                    final int CHANNEL_2_TS2 = 1;
                    // Indexes 4 and above set both channels from row 0, giving 3 on channel 0 and
                    // 2 on channel 1.
                    if (index < 4) {
                        if (ts1Passed) {
                            secModule_MMC2.setGageIndex(CHANNEL_2_TS2, values[index][1]);
                        } else {
                            secModule_MMC2.setGageIndex(CHANNEL_1_TS1, values[index][0]);
                        }
                    } else {
                        secModule_MMC2.setGageIndex(CHANNEL_1_TS1, values[0][0]);
                        secModule_MMC2.setGageIndex(CHANNEL_2_TS2, values[0][1]);
                    }

                    //BLOCK 3 MMC2A
                    secModule_MMC2A.reset();

                    //RESET ALL CHANNELS
                    for (int i = 0; i < 4; i++) {
                        secModule_MMC2A.setGageIndex(i, 0);
                    }
                    //Датчик V в соответствии с суррогатом значений
                    // channel : {TS1:, TS2:}
                    values = new int[][]{{3, 2}, {1, 4}, {-1, -1}, {3, 6}};
                    if (index == 2) {
                        if (ts1Passed) {
                            values[index] = new int[]{5, 4};
                        } else {
                            values[index] = new int[]{1, 6};
                        }
                    }
                    final int CHANNEL_1_TS2 = 0;
                    final int CHANNEL_2_TS1 = 1;
                    if (index < 4) {
                        if (!ts1Passed) {
                            secModule_MMC2A.setGageIndex(CHANNEL_2_TS1, values[index][1]);
                        } else {
                            secModule_MMC2A.setGageIndex(CHANNEL_1_TS2, values[index][0]);
                        }
                    } else {
                        secModule_MMC2A.setGageIndex(CHANNEL_1_TS2, values[0][0]);
                        secModule_MMC2A.setGageIndex(CHANNEL_2_TS1, values[0][1]);
                    }

                    secModule_MMC3.reset();

                    //RESET ALL CHANNELS
                    for (int i = 0; i < 4; i++) {
                        secModule_MMC3.setGageIndex(i, 0);
                    }

                    //SET values
                    {
                        // Indexes 0 to 2 put 4, 2 or 6 on channel 1 before TS1 passed, or on
                        // channel 3 after. Index 3 puts 1 on channel 0 or 2. Higher indexes set
                        // channel 1 to 4 and channel 2 to 1. Example: index 1 with `ts1Passed`
                        // true sets channel 3 to 2.
                        if (index < 3) {
                            int[] MMC3_GAGES = new int[]{4, 2, 6};
                            int targetChannel = !ts1Passed ? 1 : 3;
                            secModule_MMC3.setGageIndex(targetChannel, MMC3_GAGES[index]);
                        } else if (index == 3) {
                            int targetChannel = !ts1Passed ? 0 : 2;
                            secModule_MMC3.setGageIndex(targetChannel, 1);
                        } else {
                            secModule_MMC3.setGageIndex(1, 4);
                            secModule_MMC3.setGageIndex(2, 1);
                        }
                    }

                    secModuleMGT.reset();

                    // States 4 to 6 drive every channel with `currentI_mA` times 1000 (20 gives
                    // 20000). Every other state uses the fixed 4 × 1000 = 4000.
                    if (state > 3 && state < 7) {
                        for (int i = 0; i < SecModuleMGT.CHANNEL_CNT; i++) {
                            secModuleMGT.setCurrentOnChannel(i, currentI_mA * 1000);
                        }
                    } else {
                        for (int i = 0; i < SecModuleMGT.CHANNEL_CNT; i++) {
                            secModuleMGT.setCurrentOnChannel(i, 4 * 1000);
                        }

                    }

                    return null;
                } catch (final Exception ex) {
                    // The dialog names the method of the stack frame just deeper than the first
                    // frame whose class name contains this controller's name, including its
                    // anonymous classes. This is usually the module call that failed; if that
                    // first frame is the top one, the name is empty.
                    if (ex instanceof ModbusFunctionErrorException) {
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                StackTraceElement cause = null;
                                StackTraceElement[] stackTrace = ex.getStackTrace();
                                for (int i = 0; i < stackTrace.length; i++) {
                                    StackTraceElement elem = stackTrace[i];

                                    if (elem.getClassName().contains(AutomatedVerifController.class.getName())) {
                                        if (i > 0) {

                                            cause = stackTrace[i - 1];
                                        }
                                        break;
                                    }
                                }
                                String s = cause == null ? "" : cause.getMethodName();
                                JOptionPane.showMessageDialog(panel, " Ошибка функции: " + s + "() Сообщение:" + ex.getMessage());
                            }
                        
            });
                        } else if (ex instanceof NoAnsException) {

        }
		// Every exception is rethrown, so `configModules().get()` in `execute` fails with an
		// `ExecutionException` and the step is abandoned.
		throw ex;
                }

            }
        }
        );
    }

    static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

    void appendMessage(String msg) {

        // The time is taken on the calling thread at the moment of the call, not when the event
        // thread gets round to appending.
        final String time = "[" + sdf.format(new Date()) + "] ";
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.jTextArea1.append(time + msg + System.lineSeparator());
                // The view scrolls to the newest line only while the checkbox is selected.
                if (panel.jCheckBox1.isSelected()) {
                    panel.jTextArea1.setCaretPosition(panel.jTextArea1.getDocument().getLength());
                }
            }
        }
        );

    }

    @Override
    protected void setMessage(String msg) {
        //not used
    }

    @Override
    public Future execute() {

        Future f = exec.submit(
                new Runnable() {
            @Override
            public void run() {

                // While a step runs, force-finish is enabled and repeat is disabled; the finally
                // block below reverses this.
                SwingUtilities.invokeLater(new ForceFinishButtonState(AutomatedVerifController.this));

                String s = "Поверка ";

                s += "теплосистемы " + (ts1Passed ? "2" : "1");
                s += " ";
                s += "Поверка №";
                // States 0 to 3 are shown as 1 to 4, and 0 to 2 also get "часть 1". From state 4
                // on, numbering restarts with "часть 2", so state 5 shows "2 часть 2".
                if (state < 4) {
                    s += state + 1;
                    if (state < 3) {
                        s += " часть 1";
                    }
                } else {
                    s += (state - 4 + 1) + " часть 2";
                }

                appendMessage(s);

                boolean passed = false;
                CurrentValues afterVals;
                try {

                    String currentTsStr = ts1Passed ? "2" : "1";

                    // Both counter resets start first, and the user's confirmation time for the
                    // first heat system counts toward the 8-second clear delay. Example: if
                    // confirmations take 3 s, the step waits for the counter reset and then sleeps
                    // 5 s. At 8 s or more it neither sleeps nor waits for that reset.
                    if (state == 0) {
                        //сброс счетчиков ВКТ
                        Future<Void> futureVktResetCounters = vktResetServiceCounters();
                        Future<Void> futureVktResetSummaryCounters = vktResetSummaryounters();

                        long before = System.currentTimeMillis();
                        if (!ts1Passed) {
                            waitUserConfitmation("На контактах разъемов 'V' ВКТ-9 снимите перемычки.");
                            waitUserConfitmation("Подключите разъемы к модулям стенда");
                        }
			long after = System.currentTimeMillis();
                        
                         
                        futureVktResetSummaryCounters.get();
                        final int CLEAR_DELAY = 8 * 1000;
			if ((after - before) < CLEAR_DELAY) {
			    s = "Сброс счетчиков ВКТ ...";
                            appendMessage(s);
                            LOG.info(s);

                            futureVktResetCounters.get();
                            Thread.sleep(CLEAR_DELAY - (after - before));
			}

                    } else if (state == 3) {

                    }
                    s = "Конфигурация  модулей стенда ...";
                    appendMessage(s);

                    LOG.info(s);

                    // Reset and stop come before configuration, so no simulator is emitting while
                    // its settings change.
                    resetModules();

                    stopModules();
                    configModules().get();

                    // This baseline read is taken before any simulator starts; the increment later
                    // is after minus before.
                    Future<CurrentValues> beforeFuture = readVKT();
                    CurrentValues beforeVals = beforeFuture.get(5, TimeUnit.SECONDS);

                    s = "Запуск  модулей стенда ...";
                    appendMessage(s);
                    LOG.info(s);
                    String strValues = IVerifController.getStringValuesForStep(beforeVals, ts1Passed ? Ts_Type.TS2 : Ts_Type.TS1, state);
                    appendMessage("Значения до воздействия: \n" + strValues);
                    LOG.info("Значения до воздействия: \n" + strValues);

                    LOG.info("Запуск имитаторов температуры, давления");

                    // MGCH is not started here, so states 0 to 2 wait 8 s with these four modules
                    // and another 8 s with pulses, while other states wait 8 s in total.
                    secModule_MMC2.start();
                    secModule_MMC3.start();
                    secModule_MMC2A.start();
                    secModuleMGT.start();

                    forceVKT();
                    LOG.info("Запуск ожидания");
                    final int FULL_DELAY_MS = 8 * 1000;
                    waitTimeout(FULL_DELAY_MS);

                    if (state < 3) {

                        s = "Запуск имитатора расхода (подача импульсов)";
                        appendMessage(s);

                        LOG.info(s);
                        secModule_MGCH.start();
                        waitTimeout(FULL_DELAY_MS);

                    }

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            panel.jProgressBar1.setValue(100);
                            panel.jProgressBar1.setStringPainted(false);
                        }
                    });
                    LOG.info("Ожидание завершено");

                    s = "Считывание результатов ВКТ ...";
                    appendMessage(s);
                    LOG.info(s);

                    Future<CurrentValues> afterFuture = readVKT();
                    // No timeout is applied to this read, unlike the baseline read.
                    afterVals = afterFuture.get();

                    strValues = IVerifController.getStringValuesForStep(afterVals, ts1Passed ? Ts_Type.TS2 : Ts_Type.TS1, state);
                    appendMessage("Значения после воздействия: \n" + strValues);
                    LOG.info("Значения после воздействия: \n" + strValues);

                    CurrentValues delta = CurrentValuesDelta.delta(beforeVals, afterVals);

                    s = "Остановка модулей стенда ...";
                    appendMessage(s);
                    LOG.info(s);
                    // The result only chooses which message is shown; the step chaining below runs
                    // whether or not it passed.
                    passed = saveAndCheck(delta);
                    if (passed) {
                        appendMessage("Значения в пределах допустимых значений");
                    } else {
                        appendMessage("Значения выходят за пределы допустимых значений.");

                    }

                    strValues = IVerifController.getStringValuesForStep(delta, ts1Passed ? Ts_Type.TS2 : Ts_Type.TS1, state);
                    appendMessage("Показания(приращение)  ВКТ-9: \n" + strValues);
                    LOG.info("Показания(приращение)  ВКТ-9: \n" + strValues);

                    stopModules();
                    // The next step is queued behind this `run` on the single thread. This `run`'s
                    // finally block therefore re-enables repeat before the next step's
                    // `ForceFinishButtonState` disables it again.
                    if (next() && state <= MAX_STATE) {
                        execute();
                    }

                } catch (InterruptedException ex) {
                    LOG.log(Level.WARNING, "Поток выполнения прерван", ex);

                } catch (NoAnsException naex) {
                    // This catch only sees `NoAnsException` thrown directly on this thread by
                    // `resetModules` or `stopModules`. From a `Future`, the same error arrives
                    // wrapped in an `ExecutionException` and reaches the generic catch.
                    String message = "Таймаут ожидания ответа от модуля. Повторите, нажав кнопку 'Повторить'";
                    LOG.log(Level.SEVERE, message, naex);
                    appendMessage(message);

                } catch (TimeoutException ex) {
                    LOG.log(Level.SEVERE, "Таймаут ожидания выполнения действия", ex);
                    appendMessage("Ошибка: " + ex.getMessage());
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, "Ошибка исполнения потока", ex);
                    appendMessage("Ошибка: " + ex.getMessage());
                } finally {
                    // A failed or cancelled step stops the simulators as well.
                    try {
                        stopModules();
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, "Ошибка остановки модулей стенда", ex);
                    }
                    // Puts the panel back into a state where the user can repeat the step.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            panel.jProgressBar1.setValue(0);
                            panel.jProgressBar1.setEnabled(false);
                            panel.jButtonForceFinish.setEnabled(false);
                            panel.jButtonRepeat.setEnabled(true);

                        }
                    });

                }

            }
        }
        );

        panel.future = f;
        return f;

    }

    /**
     * Counts in whole seconds, so any remainder below 1000 ms is dropped; 8000 gives eight
     * 1-second ticks and 2500 gives two. Each tick checks for interruption or a shut-down
     * `Blogic.executor`, and `Thread.sleep` also ends the wait early if the thread is interrupted.
     */
    void waitTimeout(int FULL_DELAY_MS) throws Exception {

        final int DIVIDER = 1000;
        final int max = FULL_DELAY_MS / DIVIDER;
        appendMessage("Ожидание ..." + max + " сек");
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                panel.jProgressBar1.setMaximum(max);
                panel.jProgressBar1.setValue(0);
                panel.jProgressBar1.setEnabled(true);
                panel.jProgressBar1.setStringPainted(true);
            }
        });

        try {
            for (int i = 0; i < max; i++) {
                final int fi = i;
                //progress bar
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        panel.jProgressBar1.setValue(fi);
                        // The label counts down from `max` to 1, so for 8000 ms it shows 8 sec
                        // first and 1 sec on the last tick.
                        panel.jProgressBar1.setString((max - fi) + " сек");
                    }
                }
                );

                if (Thread.interrupted() || Blogic.executor.isShutdown()) {
                    LOG.info("Ожидание прервано");

                    throw new InterruptedException();
                }
                Thread.sleep(1 * 1000);
            }
        } catch (InterruptedException iex) {

            throw iex;
        } finally {

            // Clears the bar whether the wait finished or was interrupted.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    panel.jProgressBar1.setValue(0);
                    panel.jProgressBar1.setString("");
                }
            }
            );

        }
    }

    @Override
    void doIfManual() {
    }

}
