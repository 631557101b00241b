/*
 * Checks that the СКС-6 stand answers on its serial port by asking for its identifier. The device
 * is handed in through setDeviceSKS6. checkConnection, which the button also runs, updates the
 * labels, performs readID on Blogic.executor and posts the outcome back to the Swing thread. There
 * it colours the status label and re-enables the button.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.ports.bl.DeviceSKS6;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Проверка связи со стендом СКС-6: запрос идентификатора устройства.
 */
public class PanelSKSModuleCheck extends JPanel {

    private static final Logger LOG = Logger.getLogger(PanelSKSModuleCheck.class.getName());

    /**
     * Package-visible and null until setDeviceSKS6 is called; checkConnection reads it on both the
     * Swing thread and the executor.
     */
    DeviceSKS6 deviceSKS6;

    public PanelSKSModuleCheck() {
        initComponents();
    }

    public void setDeviceSKS6(DeviceSKS6 deviceSKS6) {
        this.deviceSKS6 = deviceSKS6;
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jLabelPort = new javax.swing.JLabel();
        jLabelStatus = new javax.swing.JLabel();
        jButtonCheck = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Стенд СКС-6"));
        setLayout(new java.awt.GridBagLayout());

        jButtonCheck.setText("Проверить связь");
        jButtonCheck.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonCheckActionPerformed(evt);
            }
        });

        // One constraints object is reused. gridx 0 with no gridy places each component below the
        // previous one in a single column.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jLabelPort, gridBagConstraints);
        add(jLabelStatus, gridBagConstraints);
        // Only the button gets weights, so its cell takes the spare space, and with the NORTHWEST
        // anchor all three stay at the top left.
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jButtonCheck, gridBagConstraints);
    }

    /**
     * Needs setDeviceSKS6 first. The request goes through Blogic.executor; the status is set on
     * the Swing thread when it is answered or has failed.
     */
    public void checkConnection() {
        // The button stays disabled until the answer or the failure is shown, so this panel queues
        // only one request at a time.
        jButtonCheck.setEnabled(false);
        jLabelPort.setText("Порт: " + deviceSKS6.getPortName());
        jLabelStatus.setForeground(Color.BLACK);
        jLabelStatus.setText("Проверка связи с СКС-6...");
        Blogic.executor.submit(new Runnable() {
            public void run() {
                String error = null;
                try {
                    // Only whether readID throws matters; the returned bytes are not looked at.
                    deviceSKS6.readID();
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, null, ex);
                    // An exception without a message is shown by its toString, so the label never
                    // ends in null.
                    error = ex.getMessage() != null ? ex.getMessage() : ex.toString();
                }
                // A final copy is needed for the inner Runnable, because error can be assigned
                // twice.
                final String message = error;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // null here means readID returned without throwing.
                        if (message == null) {
                            jLabelStatus.setForeground(Color.GREEN.darker());
                            jLabelStatus.setText("Связь с СКС-6 установлена");
                        } else {
                            jLabelStatus.setForeground(Color.RED);
                            jLabelStatus.setText("Нет связи с СКС-6: " + message);
                        }
                        jButtonCheck.setEnabled(true);
                    }
                });
            }
        });
    }

    private void jButtonCheckActionPerformed(java.awt.event.ActionEvent evt) {
        checkConnection();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonCheck;
    private javax.swing.JLabel jLabelPort;
    private javax.swing.JLabel jLabelStatus;
    // End of variables declaration
}
