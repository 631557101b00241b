/*
 * Runs one of two checks of the ВКТ-9's write protection, chosen by setupMode at construction. The
 * title, the instructions, the expected outcome and the slot of
 * Blogic.verificationInfo.timeSetPassed that gets filled all depend on that choice. The button
 * writes the current time through Blogic.deviceVKT on Blogic.executor. In setup mode it also reads
 * the time back and compares it to the computer's clock. The verdict and message are published on
 * the Swing thread, and Далее passes control to Blogic.processController without looking at the
 * result.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.modbus.ModbusFunctionErrorException;
import com.dalberio.oi.vkt9.verify.Blogic;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Проверка режима работы ВКТ-9 записью времени. В рабочем режиме (перемычки сняты) прибор должен
 * отказать в записи, в режиме настройки (перемычки установлены) принять время и вернуть его при
 * чтении.
 */
public class PanelTrySetTime extends JPanel {

    private static final Logger LOG = Logger.getLogger(PanelTrySetTime.class.getName());

    /**
     * Largest difference, in seconds, between the time read back and the computer's time that
     * still counts as written.
     */
    static final int MAX_TIME_DIFF_S = 5;

    /**
     * Fixed for the panel's lifetime: true expects the write to be accepted, false expects it to
     * be refused.
     */
    final boolean setupMode;

    public PanelTrySetTime(boolean setupMode) {
        this.setupMode = setupMode;
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jLabel1 = new javax.swing.JLabel();
        jLabelResult = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jButtonTryRWTime = new javax.swing.JButton();
        jButtonNext = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());
        if (setupMode) {
            setBorder(javax.swing.BorderFactory.createTitledBorder("Проверка режима настройки"));
            jLabel1.setText("<html>Установите перемычки J1 и J2 и нажмите «Записать время».<br>"
                    + "В режиме настройки ВКТ-9 должен принять текущее время.</html>");
        } else {
            setBorder(javax.swing.BorderFactory.createTitledBorder("Проверка рабочего режима"));
            jLabel1.setText("<html>Снимите перемычки J1 и J2 и нажмите «Записать время».<br>"
                    + "В рабочем режиме ВКТ-9 должен отказать в записи времени.</html>");
        }

        jButtonTryRWTime.setText("Записать время");
        jButtonTryRWTime.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonTryRWTimeActionPerformed(evt);
            }
        });

        jButtonNext.setText("Далее");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jPanel1.add(jButtonTryRWTime);
        jPanel1.add(jButtonNext);

        // One constraints object stacks the parts in a single column. Only the button row gets
        // weights, so the spare space goes to that cell and the text stays at the top.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jLabel1, gridBagConstraints);
        add(jLabelResult, gridBagConstraints);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);
    }

    /**
     * Writes the computer's time through Blogic.executor. A refusal (Modbus exception reply) passes
     * only in working mode; no answer or any other error fails in both modes.
     */
    private void jButtonTryRWTimeActionPerformed(java.awt.event.ActionEvent evt) {
        // The button is disabled until the result is shown, so no second write is queued from this
        // panel while one is running.
        jButtonTryRWTime.setEnabled(false);
        jLabelResult.setForeground(Color.BLACK);
        jLabelResult.setText("Запись времени...");
        Blogic.executor.submit(new Runnable() {
            public void run() {
                boolean passed;
                String text;
                try {
                    // Calendar.getInstance() is the computer's current local time.
                    Blogic.deviceVKT.setTime(Calendar.getInstance());
                    if (setupMode) {
                        Calendar read = Blogic.deviceVKT.readTime();
                        // This is the absolute difference in whole seconds, rounded down by
                        // integer division. A read 4.9 s off gives 4900 / 1000 = 4 and passes; 6.2
                        // s gives 6 and fails. The clock is sampled after the read, so the read's
                        // own delay counts against the limit.
                        long diff = Math.abs(read.getTimeInMillis() - System.currentTimeMillis()) / 1000;
                        passed = diff <= MAX_TIME_DIFF_S;
                        text = "Время записано, считано "
                                + new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(read.getTime())
                                + ", расхождение " + diff + " с";
                    } else {
                        // In working mode, reaching this line means the write was accepted, which
                        // is the failing case.
                        passed = false;
                        text = "ВКТ-9 принял запись времени в рабочем режиме";
                    }
                } catch (ModbusFunctionErrorException ex) {
                    // This catch must stay before the Exception catch. In setup mode, a Modbus
                    // refusal of readTime also lands here and fails, with the text about refusing
                    // the write.
                    LOG.info("ВКТ-9 отказал в записи времени: " + ex.getMessage());
                    passed = !setupMode;
                    text = "ВКТ-9 отказал в записи времени: " + ex.getMessage();
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, null, ex);
                    passed = false;
                    text = "Ошибка: " + (ex.getMessage() != null ? ex.getMessage() : ex.toString());
                }
                final boolean result = passed;
                final String message = text;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // Index 0 holds the working-mode result and index 1 the setup-mode one. It
                        // is set on the Swing thread together with the label and is overwritten on
                        // every retry.
                        Blogic.verificationInfo.timeSetPassed[setupMode ? 1 : 0] = result;
                        jLabelResult.setForeground(result ? Color.GREEN.darker() : Color.RED);
                        jLabelResult.setText((result ? "Проверка пройдена. " : "Проверка не пройдена. ") + message);
                        jButtonTryRWTime.setEnabled(true);
                    }
                });
            }
        });
    }

    private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
        // Called regardless of the result and of whether a write is still running.
        Blogic.processController.nextStep();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonNext;
    public javax.swing.JButton jButtonTryRWTime;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabelResult;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration
}
