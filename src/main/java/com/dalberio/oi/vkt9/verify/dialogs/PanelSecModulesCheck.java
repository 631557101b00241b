/*
 * Reads identification data from five modules (three MMC, one MGC, one MGT) in parallel and shows
 * each result in its own subpanel, with a status label coloured green or red. setDevices must run
 * before readInfo, because the reader threads use the stored module fields directly. A button
 * press leads to readInfo, which starts one thread per module. CommonRunnable does the shared
 * sequence of reads, and CommonThread adds a resistor-nominal read for the MMC modules. Every UI
 * update is queued onto the event dispatch thread, and a controller thread re-enables the button
 * after all readers have finished.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.modbus.ModbusException;
import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.modbus.msg.NoAnsException;
import com.dalberio.oi.sec.SecModule;
import com.dalberio.oi.sec.SecModuleMGC;
import com.dalberio.oi.sec.SecModuleMGT;
import com.dalberio.oi.sec.SecModuleMMC;

import java.awt.Color;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class PanelSecModulesCheck extends JPanel {

    /**
     * These module fields stay null until setDevices runs; readInfo hands them straight to the
     * reader threads.
     */
    SecModuleMMC mmc2;
    SecModuleMMC mmc3;
    SecModuleMMC mmcx;
    SecModuleMGC mgc;
    SecModuleMGT mgt;

    public PanelSecModulesCheck() {
        initComponents();

    }

    /**
     * Each module and its port must be non-null, since getName is called on each port without a
     * check.
     */
    public void setDevices(SecModuleMMC mmc2, SecModuleMMC mmc3, SecModuleMMC mmcx, SecModuleMGC mgc, SecModuleMGT mgt) {
        this.mmc2 = mmc2;
        this.mmc3 = mmc3;
        this.mmcx = mmcx;
        this.mgc = mgc;
        this.mgt = mgt;
        panelSecModuleMMC2Check.panel.jTextFieldPort.setText(mmc2.port.getName());
        panelSecModuleMMC3Check.panel.jTextFieldPort.setText(mmc3.port.getName());
        panelSecModuleMMCXCheck.panel.jTextFieldPort.setText(mmcx.port.getName());
        panelSecModuleMGCCheck.jTextFieldPort.setText(mgc.port.getName());
        panelSecModuleMGTCheck.jTextFieldPort.setText(mgt.port.getName());
    }

    /**
     * Row 0 holds the control panel with the button, and row 1 holds the grid of module subpanels;
     * both rows take horizontal fill and full weight.
     */
    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jPanel1 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jPanelSEC = new javax.swing.JPanel();
        panelSecModuleMMC2Check = new PanelSecModuleMMCCheck();
        panelSecModuleMMC3Check = new PanelSecModuleMMCCheck();
        panelSecModuleMMCXCheck = new PanelSecModuleMMCCheck();
        panelSecModuleMGCCheck = new PanelSecModuleCheck();
        panelSecModuleMGTCheck = new PanelSecModuleCheck();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Идентификация модулей СЭК"));
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Панель управления"));

        jButton1.setText("Считать информацию с модулей");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jButton1)
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jButton1)
                .addGap(0, 0, 0))
        );

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.FIRST_LINE_START;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        // Two rows by three columns gives six cells for five subpanels, filled row by row in the
        // order added: MMC2, MMC3 and MMCX on top, then MGC and MGT, leaving the last cell empty.
        jPanelSEC.setLayout(new java.awt.GridLayout(2, 3));

        panelSecModuleMMC2Check.setBorder(javax.swing.BorderFactory.createTitledBorder("ММС2"));
        jPanelSEC.add(panelSecModuleMMC2Check);

        panelSecModuleMMC3Check.setBorder(javax.swing.BorderFactory.createTitledBorder("ММС3"));
        jPanelSEC.add(panelSecModuleMMC3Check);

        panelSecModuleMMCXCheck.setBorder(javax.swing.BorderFactory.createTitledBorder("ММС2доп"));
        jPanelSEC.add(panelSecModuleMMCXCheck);

        panelSecModuleMGCCheck.setBorder(javax.swing.BorderFactory.createTitledBorder("МГЧ"));
        jPanelSEC.add(panelSecModuleMGCCheck);

        panelSecModuleMGTCheck.setBorder(javax.swing.BorderFactory.createTitledBorder("МГТ"));
        jPanelSEC.add(panelSecModuleMGTCheck);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanelSEC, gridBagConstraints);
    }

    /**
     * One module's readout, usable two ways: as a Callable whose Boolean result is the LED state,
     * which CommonThread combines with its own read, or as a Runnable for the MGC and MGT threads,
     * which sets the LED itself. The result fields are written on the reader thread and read later
     * by the queued UI update.
     */
    class CommonRunnable implements Callable<Boolean>, Runnable {

        String port = "";
        String id = "";
        String type = "";
        /**
         * Null means the error register was never read; the display then leaves the error field
         * blank instead of giving a verdict.
         */
        Integer errors = null;
        String crcData = "";
        String crcFw = "";
        PanelSecModuleCheck panel;
        SecModule module;

        public CommonRunnable(PanelSecModuleCheck panel, SecModule module) {
            this.panel = panel;
            this.module = module;
        }
        /**
         * Disables the status label and blanks the fields before a read; swingLedSet enables the
         * label again once the outcome is known.
         */
        Runnable clearPanel = new Runnable() {
            public void run() {
                panel.jLabelStatus.setEnabled(false);
                panel.jTextFieldID.setText("");
                panel.jTextFieldType.setText("");
                panel.jTextFieldErrorState.setText("");
                panel.jTextFieldCRCData.setText("");
                panel.jTextFieldCRCFw.setText("");
            }
        };
        boolean led = false;

        /**
         * The reads run in a fixed order with 100 ms pauses between them. The first listed
         * exception skips every later read, so those fields keep their initial empty values and
         * errors stays null. Any other exception propagates out of call without posting results.
         */
        public Boolean call() throws Exception {
            led = true;
            // invokeLater runs tasks in the order they are posted, so this clearing always runs
            // before the result update queued below and cannot wipe the new values.
            SwingUtilities.invokeLater(clearPanel);
            try {
                System.out.println("ID " + Thread.currentThread().getName() + " time " + System.currentTimeMillis());
                id = module.readModuleID();
                Thread.sleep(100);
                System.out.println("Type " + Thread.currentThread().getName() + " time " + System.currentTimeMillis());
                type = module.readModuleType().getDescr();
                Thread.sleep(100);
                System.out.println("Errors " + Thread.currentThread().getName() + " time " + System.currentTimeMillis());
                errors = module.readModuleErrors();
                // Unboxes the count: a result of 3 turns the LED red even when every later read
                // succeeds.
                if (errors != 0) {
                    led = false;
                }
                Thread.sleep(100);
                System.out.println("DataCRC " + Thread.currentThread().getName() + " time " + System.currentTimeMillis());
                crcData = module.readModuleDataCRC();
                Thread.sleep(100);
                System.out.println("FWCrc " + Thread.currentThread().getName() + " time " + System.currentTimeMillis());
                crcFw = module.readModuleFirmwareCRC();
            } catch (ModbusException | InterruptedException | ModbusFunctionErrorException | IOException | NoAnsException ex) {
                Logger.getLogger(PanelSecModulesCheck.class.getName()).log(Level.SEVERE, null, ex);
                led = false;
            }
            // Posted exactly once, after success or a caught failure, so a module that failed
            // partway still shows the values read before the failure.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    panel.jTextFieldID.setText(id);
                    // Null gives a blank field, 0 gives the no-error text, and any other count
                    // gives the error text.
                    panel.jTextFieldErrorState.setText(errors == null ? "" : (errors == 0 ? "нет ошибок" : "ошибка"));
                    panel.jTextFieldType.setText(type);
                    panel.jTextFieldCRCData.setText(crcData);
                    panel.jTextFieldCRCFw.setText(crcFw);
                }
            });
            return led;
        }

        /**
         * Any exception from call, including ones it does not catch itself, counts as failure, so
         * the LED is always set at the end.
         */
        public void run() {
            led = false;
            try {
                led = call();
            } catch (Exception ex) {
                Logger.getLogger(PanelSecModulesCheck.class.getName()).log(Level.SEVERE, null, ex);
                led = false;
            }
            swingLedSet(led, panel);
        }
    }

    /**
     * Reader for MMC modules: runs the shared CommonRunnable sequence on this thread, then reads
     * the available resistor nominals, and sets the LED once from both outcomes combined.
     */
    class CommonThread extends Thread {

        PanelSecModuleMMCCheck mmcPanel;
        SecModuleMMC module;
        CommonRunnable cRunnable;

        public CommonThread(PanelSecModuleMMCCheck mmcPanel, SecModuleMMC module, String name) {
            super(name);
            this.mmcPanel = mmcPanel;
            this.module = module;
            cRunnable = new CommonRunnable(mmcPanel.panel, module);
        }
        float[] aResistors = null;
        /**
         * Takes the boxed result of call; swingLedSet unboxes it.
         */
        Boolean led = false;

        @Override
        public void run() {

            // Only the resistor field is blanked here; clearPanel inside call blanks the shared
            // fields.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mmcPanel.jTextFieldResistors.setText("");
                }
            });
            try {
                led = cRunnable.call();
            } catch (Exception ex) {
                Logger.getLogger(PanelSecModulesCheck.class.getName()).log(Level.SEVERE, null, ex);
                led = false;
            }
            try {
                // Keeps the same 100 ms spacing between requests that call uses.
                Thread.sleep(100);
                // Runs even if call failed. A failure here turns the LED red even when call
                // returned true, for example when all five reads succeed but this one throws
                // IOException.
                aResistors = module.readAvailResistorsNominals();

            } catch (InterruptedException | ModbusFunctionErrorException | ModbusException | IOException | NoAnsException ex) {
                Logger.getLogger(PanelSecModulesCheck.class.getName()).log(Level.SEVERE, null, ex);
                led = false;
            }
            String resistorsText;
            // A null array, meaning the read failed, gives an empty field; otherwise the text
            // looks like "[1.0, 2.0]".
            if (aResistors != null) {
                resistorsText = Arrays.toString(aResistors);
            } else {
                resistorsText = "";
            }
            swingSetResistorsFields(resistorsText);
            swingLedSet(led, mmcPanel.panel);
        }

        void swingSetResistorsFields(String text) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mmcPanel.jTextFieldResistors.setText(text);
                }
            });
        }
    }

    /**
     * Safe to call from any thread: the color is chosen here and applied on the event dispatch
     * thread, which also re-enables the label that clearPanel disabled.
     */
    void swingLedSet(boolean bLed, final PanelSecModuleCheck panel) {
        final Color ledColor;
        if (bLed) {
            ledColor = Color.green;
        } else {
            ledColor = Color.red;
        }

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                panel.jLabelStatus.setForeground(ledColor);
                panel.jLabelStatus.setEnabled(true);
            }
        });
    }

    /**
     * Disables the button, starts the five readers so they run concurrently, and leaves
     * re-enabling to the controller thread. With auto true the grid's visibility is left
     * unchanged, so a run can fill subpanels that are hidden. The button and the grid are touched
     * directly, as happens when this is called from the button handler on the event dispatch
     * thread.
     */
    public void readInfo(final boolean auto) {
        jButton1.setEnabled(false);
        if (!auto) {
            jPanelSEC.setVisible(true);
        }
        final Thread mmc2Thread = new CommonThread(panelSecModuleMMC2Check, mmc2, "ReadInfoMMC2");
        final Thread mmc3Thread = new CommonThread(panelSecModuleMMC3Check, mmc3, "ReadInfoMMC3");
        final Thread mmcxThread = new CommonThread(panelSecModuleMMCXCheck, mmcx, "ReadInfoMMCX");
        // MGC and MGT use a plain CommonRunnable, so they get no resistor read and no resistor
        // field.
        final Thread mgcThread = new Thread(new CommonRunnable(panelSecModuleMGCCheck, mgc));
        mgcThread.setName("ReadInfoMGC");
        final Thread mgtThread = new Thread(new CommonRunnable(panelSecModuleMGTCheck, mgt));
        mgtThread.setName("ReadInfoMGT");
        mmc2Thread.start();
        mmc3Thread.start();
        mmcxThread.start();
        mgcThread.start();
        mgtThread.start();
        // Waits for all module readers, then re-enables the button
        Thread controllerThread = new Thread(new Runnable() {

            // Joining in sequence returns only when the slowest reader is done. If the wait is
            // interrupted, the button comes back while some readers may still be running.
            public void run() {
                try {
                    mmc2Thread.join();
                    mmc3Thread.join();
                    mmcxThread.join();
                    mgcThread.join();
                    mgtThread.join();
                } catch (InterruptedException ex) {
                    Logger.getLogger(PanelSecModulesCheck.class.getName()).log(Level.SEVERE, null, ex);
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        jButton1.setEnabled(true);
                    }
                });
            }
        });
        controllerThread.setName("ReadModulesInfoController");
        controllerThread.start();

    }

    /**
     * When the grid is hidden, the first press only reveals it; the next press starts a read.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        if (jPanelSEC.isVisible()) {
            readInfo(false);
        } else {
            jPanelSEC.setVisible(true);
        }
    }                                        

    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel1;
    /**
     * Public so other code can hide the grid; the button handler then treats a hidden grid as a
     * request to show it before reading.
     */
    public javax.swing.JPanel jPanelSEC;
    private PanelSecModuleCheck panelSecModuleMGCCheck;
    private PanelSecModuleCheck panelSecModuleMGTCheck;
    private PanelSecModuleMMCCheck panelSecModuleMMC2Check;
    private PanelSecModuleMMCCheck panelSecModuleMMC3Check;
    private PanelSecModuleMMCCheck panelSecModuleMMCXCheck;
}
