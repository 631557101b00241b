/*
 * Shows a table of tuning parameters and, on request, checks each one against the ВКТ on a
 * background executor. check() first resets every item. It then asks each item's controller to
 * verify through the device's Modbus master, and stores what was read and a Fit verdict in the
 * shared ParamItem objects. Each change is announced by calling model.changed on the Swing thread.
 * The observer added in the constructor turns that into fireTableDataChanged, and the table model
 * re-reads the items. The overall verdict goes to Blogic.verificationInfo.paramsSetCheckPassed,
 * and the Далее button hands control to Blogic.processController.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.models.Fit;
import com.dalberio.oi.vkt9.verify.dialogs.models.ParamsListModel;
import com.dalberio.oi.vkt9.verify.params.controllers.ParamItem;
import com.dalberio.oi.vkt9.verify.params.models.AbstractParam;

import java.util.Objects;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Проверка настроечных параметров: каждый параметр записывается в ВКТ и считывается обратно.
 * Таблица перерисовывается по уведомлениям модели.
 */
public class PanelParamsVerification extends JPanel {

    private static final Logger LOG = Logger.getLogger(PanelParamsVerification.class.getName());

    final ParamsListModel model;

    public PanelParamsVerification(ParamsListModel model) {
        this.model = model;
        initComponents();
        // Any notification, whatever its argument, fires a full data change, so the row count and
        // every cell are read again.
        model.addObserver((o, arg) -> tableModel.fireTableDataChanged());
    }

    /**
     * Rows are read straight from the model's items, so a fired change shows their current state.
     */
    final AbstractTableModel tableModel = new AbstractTableModel() {
        // The column order must match the switch in getValueAt: 0 is the parameter, 1 the written
        // value, 2 the read value, and anything else the result.
        final String[] COLUMNS = {"Параметр", "Записано", "Считано", "Результат"};

        @Override
        public int getRowCount() {
            return model.items.length;
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(int row, int column) {
            ParamItem item = model.items[row];
            switch (column) {
                case 0:
                    return item.param;
                case 1:
                    return item.writableValue;
                case 2:
                    // readValue is null before the first read and after check() clears it; an
                    // empty string keeps the cell blank instead of showing null.
                    return item.readValue == null ? "" : item.readValue;
                // Column 3, and any index above it, shows the Fit state.
                default:
                    return item.state;
            }
        }
    };

    /**
     * Writes and reads back every item on Blogic.executor; an item is годен when the value read
     * equals the value written. Each finished item is shown at once, and
     * paramsSetCheckPassed is set when all are done.
     */
    public void check() {
        Blogic.executor.submit(new Runnable() {
            @Override
            public void run() {
                // Every item is reset before any device call, so results from an earlier run are
                // not shown while the new one proceeds.
                for (ParamItem item : model.items) {
                    item.readValue = null;
                    item.state = new Fit();
                }
                // Table notifications are posted to the Swing thread because this code runs on the
                // executor.
                SwingUtilities.invokeLater(model::changed);
                boolean passed = true;
                try {
                    ModbusMaster master = Blogic.deviceVKT.getMaster();
                    for (ParamItem item : model.items) {
                        // A null result from verify counts as a failure in the check below.
                        AbstractParam read = item.controller.verify(master);
                        // Objects.equals compares the plain values, so two nulls are equal. For
                        // example, written 3 and read 3 gives GOOD, while written 3 and read 4
                        // gives BAD.
                        boolean good = read != null
                                && Objects.equals(item.writableValue.getParam(), read.getParam());
                        item.readValue = read;
                        item.state = new Fit(good ? Fit.GOOD : Fit.BAD);
                        // passed stays true only while every item so far was good; one BAD item
                        // fails the whole check, but the loop still goes on to the rest.
                        passed &= good;
                        SwingUtilities.invokeLater(model::changed);
                    }
                } catch (RuntimeException ex) {
                    // A runtime exception stops the loop, and items not yet reached keep their
                    // reset state.
                    LOG.log(Level.SEVERE, null, ex);
                    passed = false;
                }
                LOG.info("Проверка настроечных параметров: " + (passed ? "годен" : "не годен"));
                // This is written from the executor thread, whether the loop finished or ended
                // early.
                Blogic.verificationInfo.paramsSetCheckPassed = passed;
            }
        });
    }

    private void initComponents() {

        jScrollPane1 = new javax.swing.JScrollPane();
        jTable1 = new javax.swing.JTable();
        jPanel1 = new javax.swing.JPanel();
        jButtonVerifyAll = new javax.swing.JButton();
        jButtonNext = new javax.swing.JButton();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Проверка настроечных параметров"));
        setLayout(new java.awt.BorderLayout());

        jTable1.setModel(tableModel);
        jScrollPane1.setViewportView(jTable1);

        add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));

        jButtonVerifyAll.setText("Проверить повторно");
        jButtonVerifyAll.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonVerifyAllActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonVerifyAll);

        jButtonNext.setText("Далее");
        jButtonNext.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonNextActionPerformed(evt);
            }
        });
        jPanel1.add(jButtonNext);

        add(jPanel1, java.awt.BorderLayout.SOUTH);
    }

    private void jButtonVerifyAllActionPerformed(java.awt.event.ActionEvent evt) {
        // A second run clears and redoes every item.
        check();
    }

    private void jButtonNextActionPerformed(java.awt.event.ActionEvent evt) {
        // nextStep is called whatever check() produced and whether or not it is still running.
        Blogic.processController.nextStep();
    }

    // Variables declaration - do not modify
    private javax.swing.JButton jButtonNext;
    public javax.swing.JButton jButtonVerifyAll;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable jTable1;
    // End of variables declaration
}
