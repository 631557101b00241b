/*
 * Builds the ВКТ-9 settings panel on a three-row grid: the port on row 0, baud rate and network
 * address on row 1, and the timeout text on row 2. The widgets only hold input. PortPanel reads
 * all four package-visible fields when the user presses connect and turns them into the arguments
 * of Blogic.connectVKT. The port list starts empty and is filled from outside.
 */
package com.dalberio.oi.vkt9.verify.ports.ui;

import com.dalberio.oi.commonutils.serial.SerialPortItem;

import javax.swing.JPanel;

/**
 * Настройки порта опроса ВКТ: порт, скорость, сетевой адрес и таймаут. Списки портов заполняет
 * SerialPortMediator.
 */
public class PanelSerialVKT extends JPanel {

    public PanelSerialVKT() {
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        jLabel1 = new javax.swing.JLabel();
        jComboBoxPort_VKT = new javax.swing.JComboBox<>();
        jLabel2 = new javax.swing.JLabel();
        jComboBoxBaudrate_VKT = new javax.swing.JComboBox<>();
        jLabel3 = new javax.swing.JLabel();
        jSpinnerNetAddr_VKT = new javax.swing.JSpinner();
        jLabel4 = new javax.swing.JLabel();
        jTextFieldTimeout_VKT = new javax.swing.JTextField();

        setBorder(javax.swing.BorderFactory.createTitledBorder("ВКТ-9"));
        setLayout(new java.awt.GridBagLayout());

        jLabel1.setText("Порт:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jLabel1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        // Spanning three columns makes the port box line up with the baud rate, address label and
        // address spinner of row 1 together.
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        // Only this row-0 component has a horizontal weight, so spare panel width goes to the port
        // box's columns rather than to the label column.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jComboBoxPort_VKT, gridBagConstraints);

        jLabel2.setText("Скорость:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jLabel2, gridBagConstraints);

        // The entries are plain decimal strings because PortPanel runs Integer.parseInt on the
        // selection's toString. A non-numeric entry would throw there. The model starts with the
        // first entry, 9600, selected.
        jComboBoxBaudrate_VKT.setModel(new javax.swing.DefaultComboBoxModel<>(new String[] { "9600", "19200", "38400", "57600", "115200" }));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jComboBoxBaudrate_VKT, gridBagConstraints);

        jLabel3.setText("Адрес:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 1;
        // EAST pulls the "Адрес:" label against the spinner in the next column, so it reads as the
        // spinner's caption rather than as part of the baud rate.
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jLabel3, gridBagConstraints);

        // The spinner starts at 0 and allows 0 to 247 in steps of 1. Its value is an Integer,
        // which PortPanel unboxes directly with a cast.
        jSpinnerNetAddr_VKT.setModel(new javax.swing.SpinnerNumberModel(0, 0, 247, 1));
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jSpinnerNetAddr_VKT, gridBagConstraints);

        jLabel4.setText("Таймаут, мс:");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jLabel4, gridBagConstraints);

        // Six columns only sets the preferred width. Any length of text can still be typed.
        jTextFieldTimeout_VKT.setColumns(6);
        // PortPanel trims this text and parses it. Empty or non-numeric text, for example "" or
        // "abc", makes parseInt throw, so 0 is passed as the timeout. " 500 " becomes 500.
        jTextFieldTimeout_VKT.setToolTipText("Пусто - по умолчанию");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        add(jTextFieldTimeout_VKT, gridBagConstraints);
    }

    // Variables declaration - do not modify
    javax.swing.JComboBox<String> jComboBoxBaudrate_VKT;
    javax.swing.JComboBox<SerialPortItem> jComboBoxPort_VKT;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    javax.swing.JSpinner jSpinnerNetAddr_VKT;
    javax.swing.JTextField jTextFieldTimeout_VKT;
    // End of variables declaration
}
