/*
 * Asks the operator whether the VKT-9 housing is undamaged, stores the answer as a boolean in the
 * shared Blogic.verificationInfo, and then hands control to Blogic.processController.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.Blogic;

import javax.swing.JPanel;

/**
 * Шаг визуального осмотра корпуса. И подтверждение, и отказ ведут к следующему шагу; отказ
 * записывается в протокол, и поверка получает результат «не годен».
 */
public class PanelFirstConfirm extends JPanel {

    public PanelFirstConfirm() {
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jLabel1 = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        jButtonConfirm = new javax.swing.JButton();
        jButtonReject = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Внешний осмотр"));
        setLayout(new java.awt.GridBagLayout());

        // The html wrapper lets the question break over two lines with br; a plain JLabel text
        // stays on one line.
        jLabel1.setText("<html>Осмотрите корпус ВКТ-9. Корпус не имеет механических повреждений,<br>"
                + "маркировка читается, пломбы не нарушены?</html>");

        jButtonConfirm.setText("Да, внешний вид соответствует");
        jButtonConfirm.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConfirmActionPerformed(evt);
            }
        });

        jButtonReject.setText("Нет, есть повреждения");
        jButtonReject.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonRejectActionPerformed(evt);
            }
        });

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jPanel1.add(jButtonConfirm);
        jPanel1.add(jButtonReject);

        // gridx 0 with gridy RELATIVE puts the question above the button row. GridBagLayout copies
        // the constraints, so the object can be changed and reused.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jLabel1, gridBagConstraints);
        // Giving the last component all the weight makes its cell take the spare space, which
        // keeps the question and buttons in the top left corner.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);
    }

    private void jButtonConfirmActionPerformed(java.awt.event.ActionEvent evt) {
        // The result is stored before nextStep, so whatever step comes next already sees it.
        Blogic.verificationInfo.visualInspectionResult = true;
        Blogic.processController.nextStep();
    }

    private void jButtonRejectActionPerformed(java.awt.event.ActionEvent evt) {
        // Same order as confirm, with false stored.
        Blogic.verificationInfo.visualInspectionResult = false;
        Blogic.processController.nextStep();
    }

    // Variables declaration - do not modify
    public javax.swing.JButton jButtonConfirm;
    private javax.swing.JButton jButtonReject;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    // End of variables declaration
}
