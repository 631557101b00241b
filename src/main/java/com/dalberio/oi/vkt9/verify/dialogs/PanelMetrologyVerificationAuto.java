/*
 * Holds the log, buttons and progress bar for the automatic SEK metrology check, while
 * AutomatedVerifController runs the steps. The controller is supplied through setController and
 * stores the running step in future. The Repeat button asks the controller to run the current step
 * again. The Finish button cancels future, if any, and asks Blogic.processController to finish.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.AutomatedVerifController;

import java.util.concurrent.Future;

import javax.swing.JPanel;

/**
 * Автоматическая поверка метрологических характеристик на стенде СЭК: журнал этапов, повтор
 * текущего этапа и досрочное завершение. Этапы выполняет AutomatedVerifController.
 */
public class PanelMetrologyVerificationAuto extends JPanel {

    /**
     * Package-private and null until setController is called; Repeat calls it without a null
     * check.
     */
    AutomatedVerifController controller;

    /**
     * The step now running; set by the controller on every execute().
     */
    public Future future;

    /**
     * Repeat starts disabled, so no step can be rerun until other code enables it.
     */
    public PanelMetrologyVerificationAuto() {
        initComponents();
    }

    public void setController(AutomatedVerifController controller) {
        this.controller = controller;
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jPanel1 = new javax.swing.JPanel();
        jButtonRepeat = new javax.swing.JButton();
        jButtonForceFinish = new javax.swing.JButton();
        jCheckBox1 = new javax.swing.JCheckBox();
        jProgressBar1 = new javax.swing.JProgressBar();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Поверка метрологических характеристик (СЭК)"));
        setLayout(new java.awt.BorderLayout());

        jTextArea1.setEditable(false);
        jScrollPane1.setViewportView(jTextArea1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jButtonRepeat.setText("Повторить");
        // Enabled only from outside this class; nothing in the panel turns it on.
        jButtonRepeat.setEnabled(false);
        jButtonRepeat.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRepeatActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonRepeat);

        jButtonForceFinish.setText("Завершить поверку");
        jButtonForceFinish.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonForceFinishActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonForceFinish);

        // Selected by default and public; the panel itself never reads it.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText("Автопрокрутка журнала");
        jPanel1.add(jCheckBox1);

        // Starts disabled; the panel never enables it, so any progress display is driven from
        // outside.
        jProgressBar1.setEnabled(false);
        jPanel1.add(jProgressBar1);

        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }

    /**
     * Runs the current step again, e.g. after a module did not answer.
     */
    private void jButtonRepeatActionPerformed(java.awt.event.ActionEvent evt) {
        // Calls the controller with no check, so setController must have run before Repeat can be
        // pressed.
        controller.execute();
    }

    /**
     * Interrupts the running step and goes straight to the report.
     */
    private void jButtonForceFinishActionPerformed(java.awt.event.ActionEvent evt) {
        // future is null until the controller has started a step. cancel(true) interrupts a
        // running step and has no effect on one already done.
        if (future != null) {
            future.cancel(true);
        }
        // finish is called whether the cancel succeeded or there was nothing to cancel.
        Blogic.processController.finish();
    }

    // Variables declaration - do not modify
    public javax.swing.JButton jButtonForceFinish;
    /**
     * The public components give the controller direct access to the buttons, log and progress
     * bar.
     */
    public javax.swing.JButton jButtonRepeat;
    public javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JPanel jPanel1;
    public javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    public javax.swing.JTextArea jTextArea1;
    // End of variables declaration
}
