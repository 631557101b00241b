/*
 * Builds the main verification window and keeps its data form in step with the shared
 * Blogic.verificationInfo object. The content pane is a two-row grid: the port panel and the
 * "Данные поверки" form share the top row, and jPanelWizard fills the whole second row as the
 * place where step panels are swapped in with showPanel and hidePanel. fillInfo copies
 * verificationInfo into the form. The Save button parses the form back, writes it to
 * verificationInfo and to user preferences, and rewrites the version field in its parsed form.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.preferences.UserPreferences;
import com.dalberio.oi.vkt9.verify.ports.ui.PortPanel;

import java.awt.BorderLayout;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Основное окно: подключение, данные поверки и область панелей мастера поверки.
 */
public class MainFrame extends JFrame {

    /**
     * Writes one info line per successful save; nothing else in this class logs.
     */
    private static final Logger LOG = Logger.getLogger(MainFrame.class.getName());

    /**
     * Версия ПО в виде "v01.05" или "1.5".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("[vV]?(\\d{1,3})\\.(\\d{1,3})");

    /**
     * All components are built, laid out and packed here, but the form stays empty until fillInfo
     * is called.
     */
    public MainFrame() {
        initComponents();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        portPanel1 = new PortPanel();
        jPanelInfo = new javax.swing.JPanel();
        jLabelOperator = new javax.swing.JLabel();
        jTextFieldOperator = new javax.swing.JTextField();
        jLabelCRC = new javax.swing.JLabel();
        jTextFieldCRCMetrology = new javax.swing.JTextField();
        jLabelVersion = new javax.swing.JLabel();
        jTextFieldFirmwareVersion = new javax.swing.JTextField();
        jButtonSave = new javax.swing.JButton();
        jPanelWizard = new javax.swing.JPanel();

        // Closing this frame ends the whole application, not just the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("Поверка ВКТ-9");
        getContentPane().setLayout(new java.awt.GridBagLayout());

        // gridx and gridy are left RELATIVE, so the first component added, the port panel, lands
        // in cell (0,0).
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        getContentPane().add(portPanel1, gridBagConstraints);

        jPanelInfo.setBorder(javax.swing.BorderFactory.createTitledBorder("Данные поверки"));
        jPanelInfo.setLayout(new java.awt.GridBagLayout());

        jLabelOperator.setText("Оператор:");
        addInfoRow(jLabelOperator, jTextFieldOperator, 0);

        jLabelCRC.setText("CRC метрологической части:");
        addInfoRow(jLabelCRC, jTextFieldCRCMetrology, 1);

        jLabelVersion.setText("Версия ПО:");
        jTextFieldFirmwareVersion.setToolTipText("Например, v01.00");
        addInfoRow(jLabelVersion, jTextFieldFirmwareVersion, 2);

        jButtonSave.setText("Сохранить");
        jButtonSave.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonSaveActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanelInfo.add(jButtonSave, gridBagConstraints);

        // The form goes into cell (1,0) beside the port panel, with half the port panel's
        // horizontal weight, so extra width favours the port side.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.5;
        getContentPane().add(jPanelInfo, gridBagConstraints);

        jPanelWizard.setLayout(new java.awt.BorderLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        // This is the only non-zero weighty in the pane, so all extra height goes to the wizard
        // row and the top row keeps its preferred height.
        gridBagConstraints.weighty = 1.0;
        getContentPane().add(jPanelWizard, gridBagConstraints);

        // jPanelWizard is still empty here, so the packed size leaves no room for any step panel
        // until one is shown.
        pack();
    }

    /**
     * Puts the label in column 0 and the field in column 1 of the given row of jPanelInfo. Rows 0
     * to 2 hold the three fields and row 3 holds the Save button, so a new row must not reuse
     * these numbers.
     */
    private void addInfoRow(javax.swing.JLabel label, javax.swing.JTextField field, int row) {
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = row;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanelInfo.add(label, gridBagConstraints);

        // setColumns must run first, because the preferred width is computed from the column
        // count. Freezing it as the minimum stops GridBagLayout from shrinking the field when the
        // form gets less than its preferred width.
        field.setColumns(12);
        field.setMinimumSize(field.getPreferredSize());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = row;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(2, 2, 2, 2);
        jPanelInfo.add(field, gridBagConstraints);
    }

    /**
     * Показывает панель мастера поверки.
     */
    public void showPanel(JPanel panel) {
        // BorderLayout lays out only the latest component added to CENTER. Earlier ones stay
        // children of jPanelWizard until hidePanel removes them, so switching steps goes through
        // hidePanel first.
        jPanelWizard.add(panel, BorderLayout.CENTER);
        // The panel is added after the frame is visible, so revalidate is needed to lay it out and
        // repaint to draw it.
        jPanelWizard.revalidate();
        jPanelWizard.repaint();
    }

    /**
     * Убирает показанную панель мастера.
     */
    public void hidePanel() {
        // repaint clears what the removed panel left on screen; revalidate alone would only redo
        // the layout.
        jPanelWizard.removeAll();
        jPanelWizard.revalidate();
        jPanelWizard.repaint();
    }

    /**
     * Показывает в полях оператора, ожидаемые CRC и версию ПО из Blogic.verificationInfo.
     */
    public void fillInfo() {
        // Reads the shared object as it stands, so it should be called only after verificationInfo
        // has been filled.
        VerificationInfo vi = Blogic.verificationInfo;
        jTextFieldOperator.setText(vi.operatorName);
        jTextFieldCRCMetrology.setText(vi.targetCRCMetrology);
        jTextFieldFirmwareVersion.setText(vi.targetFirmwareVersion.toString());
    }

    /**
     * Сохраняет данные поверки в Blogic.verificationInfo и в настройках пользователя.
     */
    private void jButtonSaveActionPerformed(java.awt.event.ActionEvent evt) {
        // matches() needs the whole trimmed text to fit. "v01.05" and " 1.5 " both pass, giving
        // groups "01"/"05" and "1"/"5"; "v1.2.3" and "1" fail.
        Matcher m = VERSION_PATTERN.matcher(jTextFieldFirmwareVersion.getText().trim());
        if (!m.matches()) {
            JOptionPane.showMessageDialog(this, "Неверный формат версии ПО. Пример: v01.00",
                    "Данные поверки", JOptionPane.WARNING_MESSAGE);
            // On a bad version nothing is stored, including operator and CRC, which are never
            // validated.
            return;
        }
        // Operator and CRC are only trimmed, so empty strings are accepted and saved.
        String operatorName = jTextFieldOperator.getText().trim();
        String crcMetrology = jTextFieldCRCMetrology.getText().trim();
        // Each group has at most three digits, so parseInt cannot overflow. "v01.05" becomes major
        // 1, minor 5.
        VKTFirmwareVersion version = new VKTFirmwareVersion(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)));

        // The in-memory values are set before preferences, so the current session sees the new
        // data even if storing a preference fails.
        Blogic.verificationInfo.operatorName = operatorName;
        Blogic.verificationInfo.targetCRCMetrology = crcMetrology;
        Blogic.verificationInfo.targetFirmwareVersion = version;
        UserPreferences.putUserValue("operator_name", operatorName);
        UserPreferences.putUserValue("crc_metro", crcMetrology);
        UserPreferences.putUserValue("firmware_version", version);
        // The field now shows the version's own toString form, so what the user typed is
        // normalised on screen.
        jTextFieldFirmwareVersion.setText(version.toString());
        LOG.info("Данные поверки сохранены: " + operatorName + ", CRC " + crcMetrology + ", версия ПО " + version);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonSave;
    private javax.swing.JLabel jLabelCRC;
    private javax.swing.JLabel jLabelOperator;
    private javax.swing.JLabel jLabelVersion;
    private javax.swing.JPanel jPanelInfo;
    private javax.swing.JPanel jPanelWizard;
    private javax.swing.JTextField jTextFieldCRCMetrology;
    private javax.swing.JTextField jTextFieldFirmwareVersion;
    private javax.swing.JTextField jTextFieldOperator;
    private PortPanel portPanel1;
    // End of variables declaration
}
