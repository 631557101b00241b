/*
 * Shows identification data read from the VKT-9 and colours the read firmware version and
 * metrology CRC green or red from the match flags in Blogic.verificationInfo. readInfo starts a
 * worker thread that calls Blogic.readWholeDeviceInfo, then hands an error text, or null, to
 * showInfo on the Swing thread. showInfo fills every field from verificationInfo and re-enables
 * the Read button. The Next button passes control to Blogic.processController without checking the
 * flags itself.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;

import java.awt.Color;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Идентификация ВКТ-9: заводской номер, тип ТС, версия ПО и контрольные суммы, сравнение версии ПО
 * и CRC метрологической части с ожидаемыми значениями.
 */
public class PanelFirmwareID extends JPanel {

    /**
     * Records the full stack trace of any failed read; the user sees only the message.
     */
    private static final Logger LOG = Logger.getLogger(PanelFirmwareID.class.getName());

    public PanelFirmwareID() {
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;
        jPanelInfo = new javax.swing.JPanel();
        jTextFieldFactoryNumber = new javax.swing.JTextField();
        jTextFieldTsType = new javax.swing.JTextField();
        jTextFieldFwVersion = new javax.swing.JTextField();
        jTextFieldTargetFwVersion = new javax.swing.JTextField();
        jTextFieldCRCFirmware = new javax.swing.JTextField();
        jTextFieldCRCMetrology = new javax.swing.JTextField();
        jTextFieldTargetCRCMetrology = new javax.swing.JTextField();
        jTextFieldCRCConfigParams = new javax.swing.JTextField();
        jTextFieldCRCCalCoefs = new javax.swing.JTextField();
        jLabelStatus = new javax.swing.JLabel();
        jPanelButtons = new javax.swing.JPanel();
        jButtonRead = new javax.swing.JButton();
        jButtonNext = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Идентификация ВКТ-9"));
        setLayout(new java.awt.GridBagLayout());

        // Zero rows means "as many as needed" with two columns, so each label and the field added
        // after it form one row. The order of the add calls below sets the pairing.
        jPanelInfo.setLayout(new java.awt.GridLayout(0, 2, 5, 5));
        jPanelInfo.add(new javax.swing.JLabel("Заводской номер:"));
        jPanelInfo.add(jTextFieldFactoryNumber);
        jPanelInfo.add(new javax.swing.JLabel("Тип ТС:"));
        jPanelInfo.add(jTextFieldTsType);
        jPanelInfo.add(new javax.swing.JLabel("Версия ПО (считанная):"));
        jPanelInfo.add(jTextFieldFwVersion);
        jPanelInfo.add(new javax.swing.JLabel("Версия ПО (ожидаемая):"));
        jPanelInfo.add(jTextFieldTargetFwVersion);
        jPanelInfo.add(new javax.swing.JLabel("CRC ПО:"));
        jPanelInfo.add(jTextFieldCRCFirmware);
        jPanelInfo.add(new javax.swing.JLabel("CRC метрологической части (считанная):"));
        jPanelInfo.add(jTextFieldCRCMetrology);
        jPanelInfo.add(new javax.swing.JLabel("CRC метрологической части (ожидаемая):"));
        jPanelInfo.add(jTextFieldTargetCRCMetrology);
        jPanelInfo.add(new javax.swing.JLabel("CRC конфигурационных параметров:"));
        jPanelInfo.add(jTextFieldCRCConfigParams);
        jPanelInfo.add(new javax.swing.JLabel("CRC калибровочных коэффициентов:"));
        jPanelInfo.add(jTextFieldCRCCalCoefs);
        // Runs after all fields are added and makes each text field read-only; labels are skipped
        // by the instanceof check.
        for (java.awt.Component c : jPanelInfo.getComponents()) {
            if (c instanceof JTextField) {
                ((JTextField) c).setEditable(false);
            }
        }

        jButtonRead.setText("Считать повторно");
        jButtonRead.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonReadActionPerformed(evt);
            }
        });

        jButtonNext.setText("Далее");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });

        jPanelButtons.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
        jPanelButtons.add(jButtonRead);
        jPanelButtons.add(jButtonNext);

        // gridx 0 with gridy RELATIVE stacks each added component below the previous one.
        // GridBagLayout copies the constraints on add, so reusing the object is allowed.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
        add(jPanelInfo, gridBagConstraints);
        add(jLabelStatus, gridBagConstraints);
        // Set after the first two adds, so only the button row carries the weight. The column
        // still takes all spare width, and NORTHWEST keeps each component at the left.
        gridBagConstraints.weightx = 1.0;
        add(jPanelButtons, gridBagConstraints);
    }

    /**
     * Reads the device on a thread of its own, because readWholeDeviceInfo blocks until the
     * executor has done the exchange; the fields are filled afterwards on the Swing thread.
     */
    public void readInfo() {
        // Disabled so a second read cannot start while one is running. showInfo enables it again
        // on both success and failure.
        jButtonRead.setEnabled(false);
        jLabelStatus.setForeground(Color.BLACK);
        jLabelStatus.setText("Чтение информации с ВКТ-9...");
        // The thread is named so it can be told apart in thread dumps and logs.
        Thread reader = new Thread(new Runnable() {
            public void run() {
                // error stays null only when readWholeDeviceInfo returns true without throwing.
                String error = null;
                try {
                    if (!Blogic.readWholeDeviceInfo()) {
                        error = "ВКТ-9 не вернул информацию о приборе";
                    }
                } catch (Exception ex) {
                    LOG.log(Level.SEVERE, null, ex);
                    // An ExecutionException is unwrapped to its cause, so the user sees the
                    // exchange's own error rather than the wrapper.
                    Throwable cause = ex instanceof ExecutionException && ex.getCause() != null ? ex.getCause() : ex;
                    // A cause with no message falls back to toString. For example, a
                    // TimeoutException without a message shows as
                    // "java.util.concurrent.TimeoutException".
                    error = cause.getMessage() != null ? cause.getMessage() : cause.toString();
                }
                // Copied to a final local because the anonymous Runnable below can only capture
                // final variables.
                final String message = error;
                // Swing components may only be touched on the event dispatch thread, so the fields
                // are filled from there and not from the reader thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showInfo(message);
                    }
                });
            }
        }, "ReadDeviceInfo");
        reader.start();
    }

    /**
     * Shows what readWholeDeviceInfo left in verificationInfo; after a failure the match flags are
     * false, so both comparisons show red.
     */
    private void showInfo(String error) {
        // Fills the fields from whatever verificationInfo holds, whether or not the read
        // succeeded.
        VerificationInfo vi = Blogic.verificationInfo;
        jTextFieldFactoryNumber.setText(vi.factoryNumber);
        // A missing TS type or read version shows as an empty field instead of throwing.
        jTextFieldTsType.setText(vi.deviceInfo.ts_Type == null ? "" : vi.deviceInfo.ts_Type.name());
        jTextFieldFwVersion.setText(vi.deviceInfo.fwVersion == null ? "" : vi.deviceInfo.fwVersion.toString());
        // String.valueOf shows a missing target version as the text "null" instead of throwing.
        jTextFieldTargetFwVersion.setText(String.valueOf(vi.targetFirmwareVersion));
        jTextFieldFwVersion.setBackground(vi.firmwareVersionMacth ? Color.GREEN : Color.RED);
        jTextFieldCRCFirmware.setText(vi.crcFirmware);
        jTextFieldCRCMetrology.setText(vi.crcMetrology);
        jTextFieldTargetCRCMetrology.setText(vi.targetCRCMetrology);
        jTextFieldCRCMetrology.setBackground(vi.metrologyCRCMatch ? Color.GREEN : Color.RED);
        jTextFieldCRCConfigParams.setText(vi.crcConfigParams);
        jTextFieldCRCCalCoefs.setText(vi.crcCalCoefs);
        if (error == null) {
            jLabelStatus.setForeground(Color.BLACK);
            jLabelStatus.setText("Информация считана");
        } else {
            jLabelStatus.setForeground(Color.RED);
            jLabelStatus.setText("Ошибка чтения: " + error);
        }
        // Pairs with the disable in readInfo; it runs on every path through showInfo.
        jButtonRead.setEnabled(true);
    }

    private void jButtonReadActionPerformed(java.awt.event.ActionEvent evt) {
        readInfo();
    }

    private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
        // Moves on whatever colours the comparison showed; the outcome stays in verificationInfo.
        Blogic.processController.nextStep();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonNext;
    /**
     * Public, unlike the Next button, so code outside the panel can reach it.
     */
    public javax.swing.JButton jButtonRead;
    private javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanelButtons;
    private javax.swing.JPanel jPanelInfo;
    private javax.swing.JTextField jTextFieldCRCCalCoefs;
    private javax.swing.JTextField jTextFieldCRCConfigParams;
    private javax.swing.JTextField jTextFieldCRCFirmware;
    private javax.swing.JTextField jTextFieldCRCMetrology;
    private javax.swing.JTextField jTextFieldFactoryNumber;
    private javax.swing.JTextField jTextFieldFwVersion;
    private javax.swing.JTextField jTextFieldTargetCRCMetrology;
    private javax.swing.JTextField jTextFieldTargetFwVersion;
    private javax.swing.JTextField jTextFieldTsType;
    // End of variables declaration
}
