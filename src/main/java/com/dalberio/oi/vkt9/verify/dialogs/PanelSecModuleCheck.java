/*
 * Lays out a read-only two-column form for one module. The status label is on the first row,
 * followed by port, ID, type, error state, data CRC and firmware CRC, each beside its caption. The
 * fields and the label are package-visible, so code in the same package sets their text and the
 * label's colour; this class sets none of them itself.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Идентификационные данные одного модуля стенда СЭК. Заполняется из PanelSecModulesCheck, цвет
 * надписи состояния показывает результат чтения.
 */
public class PanelSecModuleCheck extends JPanel {

    public PanelSecModuleCheck() {
        initComponents();
    }

    private void initComponents() {
        jLabelStatus = new javax.swing.JLabel();
        jTextFieldPort = new javax.swing.JTextField();
        jTextFieldID = new javax.swing.JTextField();
        jTextFieldType = new javax.swing.JTextField();
        jTextFieldErrorState = new javax.swing.JTextField();
        jTextFieldCRCData = new javax.swing.JTextField();
        jTextFieldCRCFw = new javax.swing.JTextField();

        // Zero rows with two columns lets GridLayout add as many rows as needed, filling each row
        // left then right.
        setLayout(new java.awt.GridLayout(0, 2, 5, 2));

        jLabelStatus.setText("● Состояние");
        add(jLabelStatus);
        // An empty label fills the right cell of the status row, so each caption after it stays
        // paired with its field.
        add(new javax.swing.JLabel());
        add(new javax.swing.JLabel("Порт:"));
        add(jTextFieldPort);
        add(new javax.swing.JLabel("ID:"));
        add(jTextFieldID);
        add(new javax.swing.JLabel("Тип:"));
        add(jTextFieldType);
        add(new javax.swing.JLabel("Ошибки:"));
        add(jTextFieldErrorState);
        add(new javax.swing.JLabel("CRC данных:"));
        add(jTextFieldCRCData);
        add(new javax.swing.JLabel("CRC ПО:"));
        add(jTextFieldCRCFw);
        // Every text field added above ends up read-only; a field added after this loop would stay
        // editable.
        for (java.awt.Component c : getComponents()) {
            if (c instanceof JTextField) {
                ((JTextField) c).setEditable(false);
            }
        }
    }

    // Variables declaration - do not modify
    javax.swing.JLabel jLabelStatus;
    javax.swing.JTextField jTextFieldCRCData;
    javax.swing.JTextField jTextFieldCRCFw;
    javax.swing.JTextField jTextFieldErrorState;
    javax.swing.JTextField jTextFieldID;
    javax.swing.JTextField jTextFieldPort;
    javax.swing.JTextField jTextFieldType;
    // End of variables declaration
}
