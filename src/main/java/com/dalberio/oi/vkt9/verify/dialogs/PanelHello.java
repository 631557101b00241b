package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.Blogic;

import javax.swing.JPanel;

/**
 * Приветствие: первый экран мастера поверки. Кнопка запускает мастер с шага визуального осмотра.
 */
public class PanelHello extends JPanel {

    public PanelHello() {
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jLabel1 = new javax.swing.JLabel();
        jButton1 = new javax.swing.JButton();

        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("<html><b>Поверка тепловычислителя ВКТ-9</b><br><br>"
                + "Подключите прибор к стенду и к выбранным портам, затем нажмите «Начать поверку».</html>");

        jButton1.setText("Начать поверку");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        // gridy is left RELATIVE, so the label and the button stack in column 0 in add order.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(10, 10, 10, 10);
        add(jLabel1, gridBagConstraints);
        // The last row takes the spare space, so both components stay in the top left corner.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jButton1, gridBagConstraints);
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        // Every press calls initFirstStep again. This panel does not disable the button after the
        // first press.
        Blogic.processController.initFirstStep();
    }

    // Variables declaration - do not modify
    public javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration
}
