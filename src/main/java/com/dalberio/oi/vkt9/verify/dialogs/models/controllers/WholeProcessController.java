/*
 * Drives the device verification wizard as a linear state machine. Each nextStep call hides the
 * current panel, builds and shows the panel for the step held in state, then moves state to the
 * next enum constant. Steps therefore run in the declaration order of Global_state, so inserting
 * or reordering constants changes the wizard sequence. reset returns to the greeting panel,
 * initFirstStep starts at the visual check, and finish jumps straight to the report. Results that
 * the panels collect in Blogic.verificationInfo are read only at the report step, where they give
 * the verdict and the report file.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.dialogs.PanelFirmwareID;
import com.dalberio.oi.vkt9.verify.dialogs.PanelFirstConfirm;
import com.dalberio.oi.vkt9.verify.dialogs.PanelHello;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerificationAuto;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerivicationManual;
import com.dalberio.oi.vkt9.verify.dialogs.PanelParamsVerification;
import com.dalberio.oi.vkt9.verify.dialogs.PanelReport;
import com.dalberio.oi.vkt9.verify.dialogs.PanelSKSModuleCheck;
import com.dalberio.oi.vkt9.verify.dialogs.PanelSecModulesCheck;
import com.dalberio.oi.vkt9.verify.dialogs.PanelTrySetTime;
import com.dalberio.oi.vkt9.verify.dialogs.models.ParamsListModel;
import com.dalberio.oi.vkt9.verify.reports.IReportGenerator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class WholeProcessController {
    private static final Logger LOG = Logger.getLogger(WholeProcessController.class.getName());    
    
    /**
     * Order matters: nextStep moves to values()[ordinal()+1], so each constant is the step that
     * follows the one above it.
     */
    static enum Global_state {
        STATE_UNKNOWN,
        STATE_VISUAL_LOOK,
        STATE_FIRMWARE_VERIFICATION,
        STATE_MODE_PROVING_JOB,
        STATE_MODE_PROVING_CONFIG,
        STATE_PARAM_PROVING_2,
        STATE_METROLOGY_VERIFICATION,
        STATE_REPORT,
        STATE_FINISH
    }

    /**
     * Holds the step the next nextStep call will display, not the step on screen; after the
     * visual-check panel is shown it already reads STATE_FIRMWARE_VERIFICATION.
     */
    Global_state state = Global_state.STATE_UNKNOWN;

    /**
     * A later nextStep from STATE_UNKNOWN shows nothing and only advances to STATE_VISUAL_LOOK,
     * which is why initFirstStep sets that state itself.
     */
    public void reset() {
        state = Global_state.STATE_UNKNOWN;
        Blogic.mainFrame.hidePanel();
        PanelHello panel = new PanelHello();
        Blogic.mainFrame.showPanel(panel);
        panel.jButton1.requestFocus();
       
    }

    /**
     * Shows the first real step at once, leaving state at STATE_FIRMWARE_VERIFICATION.
     */
    public void initFirstStep() {
        state = Global_state.STATE_VISUAL_LOOK;
        nextStep();
    }

    public void nextStep() {

        // Every step first removes the old panel; a step that throws leaves the frame empty and
        // state unchanged, so the same step is built again on the next call.
        Blogic.mainFrame.hidePanel();

        switch (state) {
            // Nothing is shown here; the common advance below still moves state to
            // STATE_VISUAL_LOOK.
            case STATE_UNKNOWN:
                break;
            case STATE_VISUAL_LOOK: {
                PanelFirstConfirm panel = new PanelFirstConfirm();
                Blogic.mainFrame.showPanel(panel);
                panel.jButtonConfirm.requestFocusInWindow();
                panel.jButtonConfirm.requestFocus();
                break;
            }
            case STATE_FIRMWARE_VERIFICATION:
                javax.swing.JPanel panelFirm = new javax.swing.JPanel();
                PanelFirmwareID panelFirmwareId = new PanelFirmwareID();
                
                // Two-row grid: the firmware ID panel on row 0 stretches only horizontally, and
                // the module-check panel on row 1 fills both ways and takes all spare height
                // through weighty 1.0.
                panelFirm.setLayout(new java.awt.GridBagLayout());
                java.awt.GridBagConstraints gridBagConstraints1 = new java.awt.GridBagConstraints();
                gridBagConstraints1.gridx = 0;
                gridBagConstraints1.gridy = 0;
                gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
                gridBagConstraints1.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints1.weightx = 1.0;
                panelFirm.add(panelFirmwareId, gridBagConstraints1);
                
                java.awt.GridBagConstraints gridBagConstraints2 = new java.awt.GridBagConstraints();
                gridBagConstraints2.gridx = 0;
                gridBagConstraints2.gridy = 1;
                gridBagConstraints2.fill = GridBagConstraints.BOTH;
                gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
                gridBagConstraints2.weighty = 1.0;
                
                // The second row depends on the connection's verification type: SEC gets a module
                // panel fed with five stand devices and read at once, SKS6 gets a connection check
                // on its port, and any other type throws before anything is shown.
                if(Blogic.ConnectionInfo.verifType == Blogic.ConnectionInfo.VerifType.VERIF_TYPE_SEC){
                    PanelSecModulesCheck  panelSEC = new PanelSecModulesCheck();
                    panelSEC.setDevices(Blogic.ConnectionInfo.mmc2, Blogic.ConnectionInfo.mmc3, Blogic.ConnectionInfo.mmca,
                            Blogic.ConnectionInfo.mgch, Blogic.ConnectionInfo.mgt);
                    panelSEC.jPanelSEC.setVisible(false);
                    panelSEC.readInfo(true);
                    panelFirm.add(panelSEC, gridBagConstraints2);
                    
                } else if(Blogic.ConnectionInfo.verifType == Blogic.ConnectionInfo.VerifType.VERIF_TYPE_SKS6){
                    
                    PanelSKSModuleCheck panelSKSCheck = new PanelSKSModuleCheck();
                    panelSKSCheck.setDeviceSKS6(Blogic.ConnectionInfo.portSKS);
                    panelSKSCheck.checkConnection();
                    
                    panelFirm.add(panelSKSCheck, gridBagConstraints2);
                } else {
                    throw new RuntimeException();
                }
                
                // Firmware info is read before the panel is put on screen.
                panelFirmwareId.readInfo();
                Blogic.mainFrame.showPanel(panelFirm);
                panelFirmwareId.jButtonRead.requestFocus();
                
                break;
            case STATE_MODE_PROVING_JOB:
                // One panel class serves both mode checks; the constructor flag is false for the
                // working mode and true for the setup mode.
                PanelTrySetTime panelWorkingMode = new PanelTrySetTime(false);
                Blogic.mainFrame.showPanel(panelWorkingMode);
                panelWorkingMode.jButtonTryRWTime.requestFocus();
                
                break;
            case STATE_MODE_PROVING_CONFIG:
                PanelTrySetTime panelSetupMode = new PanelTrySetTime(true);
                Blogic.mainFrame.showPanel(panelSetupMode);
                panelSetupMode.jButtonTryRWTime.requestFocus();
                break;
            case STATE_PARAM_PROVING_2:
                
                // The parameter list is built for the device's ts_Type, so its rows follow the TS
                // variant found earlier.
                PanelParamsVerification panelParams = new PanelParamsVerification(
                        new ParamsListModel(Blogic.verificationInfo.deviceInfo.ts_Type));
                
                Blogic.mainFrame.showPanel(panelParams);
                
                                
                // The dialog is modal, so check() runs only after the operator has set the jumpers
                // and closed it.
                JOptionPane.showMessageDialog(Blogic.mainFrame,
                    "Установите перемычки J1 и J2.",
                    "", JOptionPane.INFORMATION_MESSAGE);
                
                panelParams.check();
                panelParams.jButtonVerifyAll.requestFocus();
                
                break;
            case STATE_METROLOGY_VERIFICATION:
                // Задать настройку Tair (значение 6 соответствует t7)
                Blogic.executor.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        int t7 = 6;
                        try {
                            Blogic.deviceVKT.setTairSettings(t7);
                        } catch (final Exception ex) {
                            LOG.log(Level.SEVERE, "Ошибка записи настройки Tair", ex);
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    JOptionPane.showMessageDialog(Blogic.mainFrame, "Ошибка записи настройки Tair в ВКТ-9. " + ex.getMessage());
                                }
                            });
                            throw ex;
                        }
                        return null;
                    }
                });                
                
                
                // Manual mode only links panel and controller; nothing starts until the operator
                // presses jButtonStart.
                if (!Blogic.isAutoVerification) {                   
                    PanelMetrologyVerivicationManual metrologyVerificationPanel = new PanelMetrologyVerivicationManual();                    
                    ManualVerifController metroController = new ManualVerifController(metrologyVerificationPanel);
                    metrologyVerificationPanel.setController(metroController);
                    
                    Blogic.mainFrame.showPanel(metrologyVerificationPanel);
                    metrologyVerificationPanel.jButtonStart.requestFocus();
                                   
                    
                } else {
                    PanelMetrologyVerificationAuto metrologyVerificationPanel = new PanelMetrologyVerificationAuto();
                    AutomatedVerifController metroController = new AutomatedVerifController();
                    // A failed init is shown, and the controller is not started: only "Завершить
                    // поверку" is left.
                    boolean initialized = false;
                    try {
                        metroController.init();
                        initialized = true;
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, "Ошибка подготовки модулей стенда", ex);
                        JOptionPane.showMessageDialog(Blogic.mainFrame, "Ошибка подготовки модулей стенда. " + ex.getMessage());
                    }
                    
                    metroController.setPanel(metrologyVerificationPanel);
                    metrologyVerificationPanel.setController(metroController);
                    Blogic.mainFrame.showPanel(metrologyVerificationPanel);


                    if (initialized) {
                        metroController.start();
                    }
            
                }

                break;
            case STATE_REPORT:
                LOG.info("Завершение поверки. Переход к созданию отчета");
                
                final PanelReport panel = new PanelReport(this);
                Blogic.mainFrame.showPanel(panel);
                panel.jButtonNextVerification.requestFocus();
                
                //  Оформление надписи ГОДЕН/НЕ ГОДЕН
                VerificationInfo vi = Blogic.verificationInfo;
                // Every check must pass; a TS2 device must also pass its second channel, so a TS2
                // with verificationPassed {true, false} and all other flags true gets НЕ ГОДЕН on
                // red.
                boolean isPassed = vi.firmwareVersionMacth
                        && vi.metrologyCRCMatch
                        && vi.visualInspectionResult
                        && vi.paramsSetCheckPassed
                        && vi.verificationPassed[0];
                if(Blogic.verificationInfo.deviceInfo.ts_Type == Ts_Type.TS2)
                    isPassed &= vi.verificationPassed[1];
                
                String verdict;
                Color color;
                if (isPassed) {
                    verdict = "ГОДЕН";
                    color = Color.GREEN;
                } else {
                    verdict = "НЕ ГОДЕН";
                    color = Color.RED;
                }

                panel.jTextField1.setBackground(color);
                panel.jTextField1.setText(verdict);
                
                LOG.info("По результатам поверки прибор " + verdict);

               //Создание отчета
                 
                File filename = null;
                String error = null;
                
                // A failed report does not stop the step: the exception message is shown as a
                // label in jPanel3 instead of the report content. A null return also ends in the
                // catch, because getAbsolutePath on null throws before logging.
                IReportGenerator reportGenerator = com.dalberio.oi.vkt9.verify.reports.ReportGenerator.getReportGenerator();
                try {
                    filename = reportGenerator.generateReport(Blogic.verificationInfo);
                    LOG.info("Отчет сохранен в файле:" + filename.getAbsolutePath());
                } catch (Exception ex) {
                    Logger.getLogger(WholeProcessController.class.getName()).log(Level.SEVERE, null, ex);
                    error = ex.getMessage();
                }

                // filename is checked as well, since the message of the caught exception can
                // itself be null.
                if (error != null || filename == null) {
                    JLabel jl = new JLabel("Ошибка создания отчета! " + error);
                    panel.jPanel3.add(jl, BorderLayout.CENTER);
                } else {
                    panel.loadContent(filename);
                }
                // Content was added to jPanel3 after the panel was shown, so the frame is
                // repainted and revalidated on the Swing event queue to make it visible.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        Blogic.mainFrame.repaint();
                        Blogic.mainFrame.validate();
                        panel.jPanel3.repaint();
                    }
                });

                break;
            // STATE_FINISH lands here; it is the state left after the report step, so the call
            // after the report returns to the greeting panel.
            default:
                // reset() has set STATE_UNKNOWN; the step below must not move it on
                reset();
                return;
        }

        // Example: from STATE_REPORT, ordinal 7, state moves to STATE_FINISH, ordinal 8.
        if (state != Global_state.STATE_FINISH) {
            state = Global_state.values()[state.ordinal()+1]; // state = ++
        } else {
            state = Global_state.STATE_UNKNOWN;
        }

    }

    /**
     * Skips any steps not yet done and shows the report from the results gathered so far, leaving
     * state at STATE_FINISH.
     */
    public void finish() {
        state  = Global_state.STATE_REPORT;
        nextStep();
    }

}
