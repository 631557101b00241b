package com.dalberio.oi.vkt9.verify.dialogs;

import javax.swing.JPanel;

/**
 * Модуль ММС стенда СЭК: общие идентификационные данные и доступные номиналы сопротивлений.
 */
public class PanelSecModuleMMCCheck extends JPanel {

    public PanelSecModuleMMCCheck() {
        initComponents();
    }

    private void initComponents() {
        // The common identification fields come from PanelSecModuleCheck, and only the resistor
        // values are added here.
        panel = new PanelSecModuleCheck();
        jPanel1 = new javax.swing.JPanel();
        jTextFieldResistors = new javax.swing.JTextField();

        setLayout(new java.awt.BorderLayout());
        add(panel, java.awt.BorderLayout.CENTER);

        jTextFieldResistors.setEditable(false);
        // One column: the caption sits above its field.
        jPanel1.setLayout(new java.awt.GridLayout(0, 1, 0, 2));
        jPanel1.add(new javax.swing.JLabel("Номиналы сопротивлений:"));
        jPanel1.add(jTextFieldResistors);
        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }

    // Variables declaration - do not modify
    private javax.swing.JPanel jPanel1;
    /**
     * Package-private so the panel that fills in the module data can set it.
     */
    javax.swing.JTextField jTextFieldResistors;
    PanelSecModuleCheck panel;
    // End of variables declaration
}
