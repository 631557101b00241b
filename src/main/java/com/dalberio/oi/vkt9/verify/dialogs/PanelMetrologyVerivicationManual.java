/*
 * Holds the step text, start and next buttons, status dot, progress bar and log for the manual
 * SKS-6 metrology check, while ManualVerifController does the work. The controller arrives through
 * setController. The Start button calls its execute, and the Next button calls next, showing any
 * exception in a dialog. Most components are public, so code outside the panel can reach them
 * directly.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.ManualVerifController;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Ручная поверка метрологических характеристик на стенде СКС-6: текст этапа, кнопки запуска этапа
 * и перехода к следующему, журнал. Всю работу ведёт ManualVerifController.
 */
public class PanelMetrologyVerivicationManual extends JPanel {

    /**
     * Logs exceptions thrown by controller.next with their stack traces.
     */
    private static final Logger LOG = Logger.getLogger(PanelMetrologyVerivicationManual.class.getName());

    /**
     * Package-private and null until setController is called; both button handlers use it without
     * a null check.
     */
    ManualVerifController controller;

    public PanelMetrologyVerivicationManual() {
        initComponents();
    }

    /**
     * Must run before either button is pressed.
     */
    public void setController(ManualVerifController controller) {
        this.controller = controller;
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        // The left column is jPanel1, holding the title, status dot, step text, buttons and
        // progress bar. The right column holds the log and the auto-scroll check box.
        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabelStatus = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        jTextArea1 = new javax.swing.JTextArea();
        jButtonStart = new javax.swing.JButton();
        jButtonNext = new javax.swing.JButton();
        jProgressBar1 = new javax.swing.JProgressBar();
        jScrollPane2 = new javax.swing.JScrollPane();
        jTextArea2 = new javax.swing.JTextArea();
        jCheckBox1 = new javax.swing.JCheckBox();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Поверка метрологических характеристик (СКС-6)"));
        setLayout(new java.awt.GridBagLayout());

        jPanel1.setLayout(new java.awt.GridBagLayout());

        jLabel1.setFont(jLabel1.getFont().deriveFont(java.awt.Font.BOLD));
        // Initial title only; the label is public, so outside code can change it.
        jLabel1.setText("Теплосистема 1");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jLabel1, gridBagConstraints);

        // The dot is enlarged to 24 points and disabled, so it shows greyed until other code
        // enables or recolours it.
        jLabelStatus.setFont(jLabelStatus.getFont().deriveFont(24f));
        jLabelStatus.setText("●");
        jLabelStatus.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add(jLabelStatus, gridBagConstraints);

        // A fixed 14-point monospaced font with 30 columns and 7 rows sizes the step text box.
        // Column-aligned text in it stays aligned.
        jTextArea1.setEditable(false);
        jTextArea1.setColumns(30);
        jTextArea1.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 14));
        jTextArea1.setRows(7);
        jScrollPane1.setViewportView(jTextArea1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        jPanel1.add(jScrollPane1, gridBagConstraints);

        jButtonStart.setText("Выполнить");
        jButtonStart.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonStartActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        jPanel1.add(jButtonStart, gridBagConstraints);

        jButtonNext.setText("Далее");
        // Starts disabled; this class never enables it, so Next is unreachable until outside code
        // does.
        jButtonNext.setEnabled(false);
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.EAST;
        jPanel1.add(jButtonNext, gridBagConstraints);

        // Starts disabled; the panel never enables it.
        jProgressBar1.setEnabled(false);
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        jPanel1.add(jProgressBar1, gridBagConstraints);

        // jPanel1 gets vertical weight but no horizontal weight. With NORTHWEST it stays at its
        // preferred width in the top left, and the log takes the spare width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        add(jPanel1, gridBagConstraints);

        jTextArea2.setEditable(false);
        jScrollPane2.setViewportView(jTextArea2);

        // The log is the only component with both weights, so it grows in both directions with the
        // panel.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(jScrollPane2, gridBagConstraints);

        // Selected by default; this panel never reads the check box.
        jCheckBox1.setSelected(true);
        jCheckBox1.setText("Автопрокрутка журнала");
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
        add(jCheckBox1, gridBagConstraints);
    }

    /**
     * Unlike next, exceptions from execute are not caught here.
     */
    private void jButtonStartActionPerformed(java.awt.event.ActionEvent evt) {
        controller.execute();
    }

    /**
     * A passed step moves on to the next one; a failed step ends the metrology check.
     */
    private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
        // An exception from next is logged and shown to the user, and the panel stays as it was.
        try {
            controller.next();
        } catch (Exception ex) {
            LOG.log(Level.SEVERE, null, ex);
            // An exception with no message is shown as "Произошла ошибка: null", because string
            // concatenation turns a null message into that text.
            JOptionPane.showMessageDialog(this, "Произошла ошибка: " + ex.getMessage(), "Ошибка",
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    // Variables declaration - do not modify
    public javax.swing.JButton jButtonNext;
    public javax.swing.JButton jButtonStart;
    public javax.swing.JCheckBox jCheckBox1;
    /**
     * The public components give the controller direct access to the title, status dot, buttons,
     * text areas and progress bar.
     */
    public javax.swing.JLabel jLabel1;
    public javax.swing.JLabel jLabelStatus;
    private javax.swing.JPanel jPanel1;
    public javax.swing.JProgressBar jProgressBar1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    public javax.swing.JTextArea jTextArea1;
    public javax.swing.JTextArea jTextArea2;
    // End of variables declaration
}
