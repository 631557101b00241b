/*
 * Builds a two-column grid with one captioned port list for each module of the СЭК stand, in five
 * rows of fixed order. The combo boxes start empty and are package-visible, so code in the same
 * package fills the lists and reads the chosen ports.
 */
package com.dalberio.oi.vkt9.verify.ports.ui;

import com.dalberio.oi.commonutils.serial.SerialPortItem;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Порты модулей стенда СЭК (автоматическая поверка): МГТ, ММС2, ММС3, ММС2доп, МГЧ.
 */
public class PanelSerialSEC extends JPanel {

    public PanelSerialSEC() {
        initComponents();
    }

    private void initComponents() {
        jComboBoxMGT = new javax.swing.JComboBox<>();
        jComboBoxMMC2 = new javax.swing.JComboBox<>();
        jComboBoxMMC3 = new javax.swing.JComboBox<>();
        jComboBoxMMCA = new javax.swing.JComboBox<>();
        jComboBoxMGC = new javax.swing.JComboBox<>();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Стенд СЭК"));
        setLayout(new java.awt.GridBagLayout());

        // Rows 0 to 4 follow this call order; a new module needs its own combo box field and the
        // next free row number.
        addRow("МГТ:", jComboBoxMGT, 0);
        addRow("ММС2:", jComboBoxMMC2, 1);
        addRow("ММС3:", jComboBoxMMC3, 2);
        addRow("ММС2доп:", jComboBoxMMCA, 3);
        addRow("МГЧ:", jComboBoxMGC, 4);
    }

    /**
     * Подпись и список порта одного модуля в строке row.
     */
    private void addRow(String label, JComboBox<SerialPortItem> comboBox, int row) {
        // The caption sits in column 0 at its natural width, aligned left.
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(new javax.swing.JLabel(label), gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        // Only the list column has weight, so it alone stretches when the panel widens, and the
        // lists in all rows share one width.
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(1, 2, 1, 2);
        add(comboBox, gridBagConstraints);
    }

    // Variables declaration - do not modify
    javax.swing.JComboBox<SerialPortItem> jComboBoxMGC;
    javax.swing.JComboBox<SerialPortItem> jComboBoxMGT;
    javax.swing.JComboBox<SerialPortItem> jComboBoxMMC2;
    javax.swing.JComboBox<SerialPortItem> jComboBoxMMC3;
    javax.swing.JComboBox<SerialPortItem> jComboBoxMMCA;
    // End of variables declaration
}
