/*
 * Runs one step of a manual check of a VKT-9 device against an SKS6 stand, off the Swing event
 * thread, and reports progress and the result in the panel. execute posts button changes and
 * submits a task to a single-thread executor. On state 0 that task first asks the user to confirm
 * wiring and resets the device counters. It then reads values, configures the SKS6, waits, and for
 * states below 3 sends impulses. It reads values again, logs and checks the increment, and colours
 * the status label. Each device call runs on Blogic.executor and is awaited with get(). Every UI
 * change is posted with invokeLater.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerivicationManual;
import com.dalberio.oi.vkt9.verify.ports.bl.DeviceSKS6;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesDelta;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ManualVerifController extends IVerifController {
    
    private final static Logger LOG = Logger.getLogger(ManualVerifController.class.getName());
    
    /**
     * The heading follows ts1Passed, so once the first heat system has passed, the same text
     * appears under the heading for system 2.
     */
    @Override
    protected void setMessage(String msg) {
        panel.jTextArea1.setText(msg);
        if(ts1Passed){
            panel.jLabel1.setText("Теплосистема 2");
        } else {
            panel.jLabel1.setText("Теплосистема 1");
        }
    }
    
    /**
     * Operator instructions for the steps: which values to set on the two measures and the
     * resistance box; the constructor shows t1 first.
     */
    static final String t1 = "Поверка №1\n"
                    + "Установите\n"
                    + "на мере 1        604.54\n"
                    + "на мере 2        600.00\n"
                    + "на магазине\n"
                    + "сопротивлений    558.36";
    static final String t2 = "Поверка №2\n"
                    + "Установите\n"
                    + "на мере 1        630.00\n"
                    + "на мере 2        600.00\n"
                    + "на магазине\n"
                    + "сопротивлений    692.53";
    static final String t3 = "Поверка №3\n"
                    + "Установите\n"
                    + "на мере 1        841.67\n"
                    + "на мере 2        500.00\n"
                    + "на магазине\n"
                    + "сопротивлений    842.39";
    static final String t4 = "Поверка №4\n"
                    + "Установите\n"
                    + "на магазине\n"
                    + "сопротивлений    401.53";
    
    static final String P1 = "Поверка P = 4 mA";
    
    static final String P2 = "Поверка P = 10 mA";
    
    static final String P3 = "Поверка P = 20 mA";
    
    /**
     * Holds the seven step texts in order: t1 to t4, then P1 to P3.
     */
    static final String[] STATES = {t1,t2,t3,t4,P1,P2,P3};
    
    PanelMetrologyVerivicationManual panel;
    
    /**
     * Shows t1 and sets state to 0, so the first execute takes the setup branch with the wiring
     * confirmations and counter resets.
     */
    public ManualVerifController(PanelMetrologyVerivicationManual panel) {
        super();
        this.panel = panel;
        panel.jTextArea1.setText(t1);
        state = 0;
    }
    
    /**
     * Static, so steps from every controller instance queue on one thread and never overlap.
     */
    static ExecutorService exec = Executors.newSingleThreadExecutor();
    
    /**
     * Returns a Future whose value is the increment on success or null after a handled error. The
     * caller is never handed the exception.
     */
    @Override
    public Future execute(){
        
        SwingUtilities.invokeLater(new Runnable() {
            
            @Override
            public void run() {
                panel.jButtonNext.setEnabled(false);
            }
        });
        
        return exec.submit(new Callable<CurrentValues>() {
            
            Exception ex = null;
            CurrentValues beforeVals = null;
            CurrentValues afterVals = null;
            // Set only when the step advances by itself; the finally block reads it later to
            // decide whether Next is re-enabled.
            boolean isAuto = false;
            
            @Override
            public CurrentValues call() {
                try {
                
                    SwingUtilities.invokeLater(new Runnable() {
                        
                        @Override
                        public void run() {
                            panel.jButtonStart.setEnabled(false);
                            panel.jButtonNext.setEnabled(false);
                            // DELAY matches the scale of waitT, which sets i*1000 for i from 0 to
                            // 7, so the bar reaches 7000 of 8000 on its last tick.
                            panel.jProgressBar1.setMaximum(DELAY);
                            panel.jProgressBar1.setValue(0);
                            panel.jProgressBar1.setStringPainted(true);
                            panel.jProgressBar1.setString("");
                            panel.jProgressBar1.setEnabled(true);
                        }
                    });
                    
                    SwingUtilities.invokeLater(new Runnable() {
                        
                        @Override
                        public void run() {
                            panel.jLabelStatus.setEnabled(false);
                            panel.jLabelStatus.setForeground(Color.YELLOW);
                        }
                    });
                    
                    // For the first system the user must fit jumpers and connect X1 and X3; for
                    // the second system only X1 and X2 are connected.
                    if (state == 0) {//first state
                        if(!ts1Passed){
                            waitUserConfitmation("На контактах  разъемов 'V' ВКТ-9 установите перемычки.");    
                            waitUserConfitmation("Присоедините разъём Х1 и Х3 модуля КП");
                        } else {
                            waitUserConfitmation("Присоедините разъём Х1 и Х2 модуля КП");
                        }
                        appendLog("Обнуление счетчиков ВКТ-9");
                        // get() makes each reset finish before the next call and before the wait
                        // and the first read.
                        vktResetServiceCounters().get();
                        vktResetSummaryounters().get();
                        waitT();
                    }
                    
                    
                    appendLog("Чтение данных ВКТ-9 до воздействия");
                    // An exception in the device call surfaces here as an ExecutionException; the
                    // catch unwraps its cause for the message.
                    beforeVals = Blogic.executor.submit(new Callable<CurrentValues>() {
                        @Override
                        public CurrentValues call() throws Exception {
                            
                            LOG.info("Чтение метрологических результатов до подачи воздействий");
                            CurrentValues c = Blogic.deviceVKT.readVerifStepParams();
                            LOG.info("Метрологические результаты прочитаны");
                            return c;
                            
                        }
                    }).get();
                    
                    // TS2 once TS1 has passed, otherwise TS1; the same choice is used for the
                    // before, after and increment texts so all three describe one system.
                    String beforeValuesStr = IVerifController.getStringValuesForStep(beforeVals, 
                            (ts1Passed ? Ts_Type.TS2 : Ts_Type.TS1), 
                            state);
                    appendLog("Значения до воздействия: \n" + beforeValuesStr);
                    
                    appendLog("Настройка СКС6");
                    // Sets 16 impulses on both MERA_N channels and currentI_mA on all four MERA_I
                    // channels. The task is submitted without waiting, so it runs during the wait
                    // that follows.
                    Future<Void> fSKSConfig = Blogic.executor.submit(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            DeviceSKS6 deviceSKS6 = Blogic.ConnectionInfo.portSKS;
                            deviceSKS6.selectMeraN();
                            deviceSKS6.selectImpulseParams(DeviceSKS6.MERA_N.MERA_0);
                            deviceSKS6.selectImpulseParams(DeviceSKS6.MERA_N.MERA_1);
                            deviceSKS6.writeImpulseNumber(DeviceSKS6.MERA_N.MERA_0, 16);
                            deviceSKS6.writeImpulseNumber(DeviceSKS6.MERA_N.MERA_1, 16);
                            deviceSKS6.writeMeraI(DeviceSKS6.MERA_I.MERA_0, currentI_mA);
                            deviceSKS6.writeMeraI(DeviceSKS6.MERA_I.MERA_1, currentI_mA);
                            deviceSKS6.writeMeraI(DeviceSKS6.MERA_I.MERA_2, currentI_mA);
                            deviceSKS6.writeMeraI(DeviceSKS6.MERA_I.MERA_3, currentI_mA);
                            return null;
                        }
                    });
                    waitT();
                    // Waits for the configuration after the delay and rethrows any failure from it
                    // before impulses are sent.
                    fSKSConfig.get();
                    // Impulses go out only for states 0 to 2; for example state 2 sends them,
                    // while state 4 only sets currents and goes straight to reading.
                    if (state < 3){
                        //start impulse send
                        appendLog("Подача имульсов с СКС6");
                        Blogic.executor.submit(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                DeviceSKS6 deviceSKS6 = Blogic.ConnectionInfo.portSKS;
                                deviceSKS6.startImpulseSend();
                                return null;
                            }
                        }).get();
                        // Gives the device time to count the impulses before the second read.
                        waitT();
                    }
                    
                    appendLog("Чтение результатов ВКТ-9");
                    //read performances
                    afterVals = Blogic.executor.submit(new Callable<CurrentValues>() {
                        @Override
                        public CurrentValues call() throws Exception {
                            LOG.info("Чтение метрологических результатов");
                            CurrentValues c = Blogic.deviceVKT.readVerifStepParams();
                            LOG.info("Метрологические результаты прочитаны");
                            return c;
                        }
                    }).get();
                    
                    String afterValuesStr = IVerifController.getStringValuesForStep(afterVals, 
                            (ts1Passed ? Ts_Type.TS2 : Ts_Type.TS1), 
                            state);
                    
                    appendLog("Значения после воздействия: \n" +afterValuesStr);

                    // The increment between the two reads, not the raw later values, is what gets
                    // checked and returned.
                    CurrentValues delta = CurrentValuesDelta.delta(beforeVals, afterVals);
                    
                    String strValues = IVerifController.getStringValuesForStep(delta, 
                            (ts1Passed ? Ts_Type.TS2 : Ts_Type.TS1), 
                            state);
                    
                    appendLog("Показания(приращение)  ВКТ-9: \n" + strValues);
                    
                    // The result only picks the label colour, green or red; advancing to the next
                    // step is decided separately from stepPassed.
                    boolean passed = saveAndCheck(delta);
                    if(passed){
                        appendLog("Значения соответствуют допустимому диапазону");
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                panel.jLabelStatus.setEnabled(true);
                                panel.jLabelStatus.setForeground(Color.green);
                            }
                        });
                    } else {
                        appendLog("Значения выходят за пределы допустимого диапазона");
                        SwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                panel.jLabelStatus.setEnabled(true);
                                panel.jLabelStatus.setForeground(Color.red);
                            }
                        });
                    }
                    
                    // Auto-advance applies only to states 4 through MAX_STATE. For example, at
                    // state 5 with stepPassed, next() is called from this worker and isAuto keeps
                    // Next disabled.
                    if(stepPassed && (state >=4 && state <=MAX_STATE )){
                        isAuto = true;
                        next();
                    }
                    return delta;
                    
                } catch (Exception ex){
                    // Logs the full stack trace; the user only sees the cause's message.
                    Logger.getLogger(ManualVerifController.class.getName()).log(Level.SEVERE, null, ex);
                    // errors thrown directly (e.g. interrupted wait) have no cause
                    final Throwable cause = ex.getCause() != null ? ex.getCause() : ex;
                    SwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {
                            JOptionPane.showMessageDialog(panel,
                                    "Произошла ошибка: " + cause.getMessage() + "\n "
                                            + "Попробуйте повторить.", "Ошибка",
                                    JOptionPane.ERROR_MESSAGE);
                        }
                    });
                    appendLog("Ошибка: " + cause.getMessage());
                    // A null result tells the caller that the step failed.
                    return null;
                } finally {
                    //finish enabling UI
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            panel.jButtonStart.setEnabled(true);
                            panel.jProgressBar1.setEnabled(false);
                            panel.jProgressBar1.setValue(0);
                            panel.jProgressBar1.setString("");
                            panel.jButtonStart.requestFocus();
                            if(!isAuto){
                                panel.jButtonNext.setEnabled(true);
                                panel.jLabelStatus.setEnabled(true);
                            } else {
                                panel.jLabelStatus.setEnabled(false);
                            }
                        }
                    });
                }
            }//end call
        });//end exec.submit
    }
    
    /**
     * Used only inside the runnable that appendLog posts, so it is always called from the event
     * thread.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("[HH:mm:ss] ");
    
    /**
     * Can be called from any thread: it logs at once and appends the timestamped line on the event
     * thread, so lines appear in call order.
     */
    public void appendLog(String s){
        LOG.info(s);
        SwingUtilities.invokeLater( new Runnable() {
            @Override
            public void run() {
                panel.jTextArea2.append( sdf.format(new Date(System.currentTimeMillis())) );
                panel.jTextArea2.append(s);
                panel.jTextArea2.append(System.lineSeparator());
                // When the checkbox is selected, the caret moves to the end of the text and the
                // view scrolls to the newest line.
                if(panel.jCheckBox1.isSelected()){
                    // scroll to end
                    panel.jTextArea2.setCaretPosition
                    (panel.jTextArea2.getDocument().getLength());
                }
            }
        });
    }
    
    /**
     * Starts a step and drops the returned Future.
     */
    @Override
    void doIfManual() {
        execute();
    }
    
    final static int DELAY = 8000; 
    
    /**
     * Sleeps 8 times for one second each and checks the interrupt flag before every sleep.
     * Thread.interrupted clears the flag and an InterruptedException is thrown with no cause. An
     * interrupt during a sleep also throws. After the first second the bar shows 0 and "8 сек";
     * after the last it shows 7000 and "1 сек".
     */
    void waitT() throws Exception {
        final int SEC = 1000;
        final int UPPER = 8; //секунд
        appendLog("Задержка " + UPPER + " сек");
        for(int i = 0; i < UPPER; i++){
            if(Thread.interrupted()){
                LOG.warning("Прерывание ожидания из-за ошибки коммуникации со стендом СКС6");
                throw new InterruptedException();
            }
            Thread.sleep(1*SEC);
            // The posted runnable needs an effectively final copy, because i changes on every
            // pass.
            final int I_COPY = i;
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    panel.jProgressBar1.setValue(I_COPY*SEC);
                    panel.jProgressBar1.setString((UPPER - I_COPY) + " сек");
                } 
            });
        }
    }
}
