/*
 * Builds a titled panel with one labelled combo box for choosing the serial port of the СКС-6
 * device. The box holds SerialPortItem entries and is left empty here. PortPanel reads the
 * selected entry's device from this package-visible field when manual verification is connected.
 */
package com.dalberio.oi.vkt9.verify.ports.ui;

import com.dalberio.oi.commonutils.serial.SerialPortItem;

import javax.swing.JPanel;

/**
 * Порт вывода сигналов на СКС-6 (ручная поверка).
 */
public class PanelSerialSKS extends JPanel {

    public PanelSerialSKS() {
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        // Typed to SerialPortItem so that PortPanel.device can cast the selection and take its
        // device string.
        jComboBoxPort_SKS = new javax.swing.JComboBox<>();

        setBorder(javax.swing.BorderFactory.createTitledBorder("СКС-6"));
        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Порт:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        // The weights of 1.0 give the combo box all spare width and height. Fill is HORIZONTAL
        // only and the anchor is NORTHWEST, so the box stretches sideways and stays at the top,
        // with any extra height left empty below it.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jComboBoxPort_SKS, gridBagConstraints);
    }

    // Variables declaration - do not modify
    javax.swing.JComboBox<SerialPortItem> jComboBoxPort_SKS;
    private javax.swing.JLabel jLabel1;
    // End of variables declaration
}
