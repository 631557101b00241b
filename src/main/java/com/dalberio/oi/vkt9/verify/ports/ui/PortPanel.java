/*
 * Lets the user pick the verification type and the ports for the ВКТ-9 and for either the СЭК
 * stand or the СКС-6, then connect or disconnect. Scanning, connecting and disconnecting each run
 * on a freshly started thread. Swing values are read before that thread starts, and dialogs and
 * Blogic UI calls are posted back with invokeLater. Each phase is reported to SerialPortMediator
 * through startScan/finishScan, connect and disconnect. Connection state is kept in Blogic's
 * static fields: isAutoVerification is set before connecting, and Blogic.executor is shut down
 * when ports are released.
 */
package com.dalberio.oi.vkt9.verify.ports.ui;

import com.dalberio.oi.commonutils.serial.SerialPortEnumerator;
import com.dalberio.oi.commonutils.serial.SerialPortItem;
import com.dalberio.oi.commonutils.serial.SerialPorts;
import com.dalberio.oi.vkt9.verify.Blogic;

import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Выбор портов и типа поверки, подключение и отключение. Состояние элементов ведёт
 * SerialPortMediator; работа с портами идёт вне потока Swing.
 */
public class PortPanel extends JPanel {

    private static final Logger LOG = Logger.getLogger(PortPanel.class.getName());

    /**
     * Имя виртуального СКС-6, добавляемого к найденным портам.
     */
    static final String VIRTUAL_SKS = "Виртуальный СКС-6 [ЗАГЛУШКА]";

    /**
     * Created with this panel as argument during field initialisation, before the constructor body
     * runs initComponents. So the mediator exists before any widget does.
     */
    final SerialPortMediator mediator = new SerialPortMediator(this);

    /**
     * Order matters here. verifTypeVhanged reads the radio buttons, so it must follow
     * initComponents. scan then starts its background thread only once every combo box it may fill
     * exists.
     */
    public PortPanel() {
        initComponents();
        verifTypeVhanged();
        scan();
    }

    private void initComponents() {
        java.awt.GridBagConstraints gridBagConstraints;

        buttonGroup1 = new javax.swing.ButtonGroup();
        panelSerialVKT1 = new PanelSerialVKT();
        panelSerialSEC1 = new PanelSerialSEC();
        panelSerialSKS1 = new PanelSerialSKS();
        jPanelControl = new javax.swing.JPanel();
        jRadioButtonAuto = new javax.swing.JRadioButton();
        jRadioButtonManual = new javax.swing.JRadioButton();
        jButtonScan = new javax.swing.JButton();
        jButtonConnect = new javax.swing.JButton();
        jButtonDisconnect = new javax.swing.JButton();
        jProgressBar1 = new javax.swing.JProgressBar();

        setBorder(javax.swing.BorderFactory.createTitledBorder("Подключение"));
        setLayout(new java.awt.GridBagLayout());

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(panelSerialVKT1, gridBagConstraints);

        // Панели СЭК и СКС-6 занимают одну ячейку: видна одна из них
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(panelSerialSEC1, gridBagConstraints);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        add(panelSerialSKS1, gridBagConstraints);

        jPanelControl.setBorder(javax.swing.BorderFactory.createTitledBorder("Тип поверки"));
        jPanelControl.setLayout(new java.awt.GridLayout(0, 1, 2, 2));

        buttonGroup1.add(jRadioButtonAuto);
        jRadioButtonAuto.setSelected(true);
        jRadioButtonAuto.setText("Автоматическая (стенд СЭК)");
        jRadioButtonAuto.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonAutoActionPerformed(evt);
            }
        });
        jPanelControl.add(jRadioButtonAuto);

        buttonGroup1.add(jRadioButtonManual);
        jRadioButtonManual.setText("Ручная (СКС-6)");
        jRadioButtonManual.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jRadioButtonManualActionPerformed(evt);
            }
        });
        jPanelControl.add(jRadioButtonManual);

        jButtonScan.setText("Обновить список портов");
        jButtonScan.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonScanActionPerformed(evt);
            }
        });
        jPanelControl.add(jButtonScan);

        jButtonConnect.setText("Подключить");
        jButtonConnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonConnectActionPerformed(evt);
            }
        });
        jPanelControl.add(jButtonConnect);

        jButtonDisconnect.setText("Отключить");
        // Starts disabled because nothing is connected yet.
        jButtonDisconnect.setEnabled(false);
        jButtonDisconnect.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButtonDisconnectActionPerformed(evt);
            }
        });
        jPanelControl.add(jButtonDisconnect);

        // The bar is indeterminate and hidden. The connect handler shows it with the text
        // "Подключение" while connecting.
        jProgressBar1.setIndeterminate(true);
        jProgressBar1.setStringPainted(true);
        jProgressBar1.setString("");
        jProgressBar1.setVisible(false);
        jPanelControl.add(jProgressBar1);

        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        add(jPanelControl, gridBagConstraints);
    }

    /**
     * Показывает порты стенда СЭК в автоматическом режиме и порт СКС-6 в ручном.
     */
    public void verifTypeVhanged() {
        // The СЭК and СКС-6 panels share one grid cell, so exactly one of them is visible at a
        // time. revalidate and repaint are needed because only the visibility flags change, and
        // the layout would not otherwise be recomputed.
        boolean auto = jRadioButtonAuto.isSelected();
        panelSerialSEC1.setVisible(auto);
        panelSerialSKS1.setVisible(!auto);
        revalidate();
        repaint();
    }

    /**
     * Поиск портов в отдельном потоке; к найденным добавляется виртуальный СКС-6.
     */
    private void scan() {
        // Enumeration runs off the Swing thread so the window does not freeze. Each press of the
        // scan button starts another such thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                mediator.startScan();
                SerialPorts ports = SerialPortEnumerator.scanAll();
                // The virtual СКС-6 is appended after enumeration, so it comes last in every scan
                // result and is offered even when no real port is found. Its name is used both as
                // display name and as device string.
                ports.ports.add(new SerialPortItem(VIRTUAL_SKS, VIRTUAL_SKS));
                // startScan, then setAvailablePorts, then finishScan, all called from this worker
                // thread in that order.
                mediator.setAvailablePorts(ports);
                mediator.finishScan();
            }
        }, "ScanPorts");
        t.start();
    }

    /**
     * Returns null when the combo box has no selection, for example before the first scan
     * finishes. Otherwise it returns the device string of the selected SerialPortItem.
     */
    private static String device(JComboBox<SerialPortItem> comboBox) {
        SerialPortItem item = (SerialPortItem) comboBox.getSelectedItem();
        return item == null ? null : item.device;
    }

    /**
     * Показывает ошибку подключения и оставляет панель отключенной. Вызывается не из потока Swing.
     */
    private void connectFailed(final String message) {
        // The dialog is posted and not awaited. releasePorts therefore starts at once and does not
        // wait for the user to close the message.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JOptionPane.showMessageDialog(PortPanel.this, message, "Ошибка подключения", JOptionPane.ERROR_MESSAGE);
            }
        });
        releasePorts();
    }

    /**
     * Закрывает открытые порты. Вызывается не из потока Swing: здесь ждём остановки исполняемого
     * сервиса, а Blogic.disconnectFromPort, меняющий панели мастера, выполняется в потоке Swing
     * уже без ожидания.
     */
    private void releasePorts() {
        // Blogic.executor may be null if nothing was started. shutdownNow interrupts running
        // tasks. Waiting up to 5 s is why this method must stay off the Swing thread. If the wait
        // is interrupted, the interruption is only logged and release continues.
        ExecutorService executor = Blogic.executor;
        if (executor != null) {
            executor.shutdownNow();
            try {
                executor.awaitTermination(5, TimeUnit.SECONDS);
            } catch (InterruptedException ex) {
                LOG.log(Level.WARNING, null, ex);
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Blogic.disconnectFromPort();
                // disconnectFromPort показывает приветствие мастера; без подключения оно не нужно
                Blogic.mainFrame.hidePanel();
                // Reported to the mediator last, after Blogic has disconnected and the wizard
                // panel is hidden, all in one Swing task.
                mediator.disconnect();
            }
        });
    }

    private void jRadioButtonAutoActionPerformed(java.awt.event.ActionEvent evt) {
        verifTypeVhanged();
    }

    private void jRadioButtonManualActionPerformed(java.awt.event.ActionEvent evt) {
        verifTypeVhanged();
    }

    private void jButtonScanActionPerformed(java.awt.event.ActionEvent evt) {
        scan();
    }

    private void jButtonConnectActionPerformed(java.awt.event.ActionEvent evt) {
        // Every widget is read here on the Swing thread and copied into final locals before the
        // worker starts. The worker thread never touches the components.
        final boolean auto = jRadioButtonAuto.isSelected();
        final String portVKT = device(panelSerialVKT1.jComboBoxPort_VKT);
        final int addr = (Integer) panelSerialVKT1.jSpinnerNetAddr_VKT.getValue();
        // Example: the selection "19200" gives bdr 19200.
        final int bdr = Integer.parseInt(panelSerialVKT1.jComboBoxBaudrate_VKT.getSelectedItem().toString());
        int t;
        try {
            // Empty or non-numeric text falls back to 0, which matches the field's tooltip meaning
            // "empty means default".
            t = Integer.parseInt(panelSerialVKT1.jTextFieldTimeout_VKT.getText().trim());
        } catch (NumberFormatException ex) {
            t = 0;
        }
        final int timeout = t;
        // All five СЭК ports and the СКС-6 port are read whatever the mode. The unused group is
        // simply ignored by the branch below. Any of them may be null.
        final String mgt = device(panelSerialSEC1.jComboBoxMGT);
        final String mmc2 = device(panelSerialSEC1.jComboBoxMMC2);
        final String mmc3 = device(panelSerialSEC1.jComboBoxMMC3);
        final String mmca = device(panelSerialSEC1.jComboBoxMMCA);
        final String mgc = device(panelSerialSEC1.jComboBoxMGC);
        final String sks = device(panelSerialSKS1.jComboBoxPort_SKS);

        // Disabling connect and scan at once keeps a second connection or a rescan from starting
        // while this one runs. Nothing in this method turns them back on.
        jButtonConnect.setEnabled(false);
        jButtonScan.setEnabled(false);
        jProgressBar1.setString("Подключение");
        jProgressBar1.setVisible(true);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Set before connecting so that code run during the connect calls already sees
                    // the chosen mode.
                    Blogic.isAutoVerification = auto;
                    // && short-circuits. If connectVKT returns false, neither connectSEC nor
                    // connectSKS is called and the failure path runs. Auto mode picks connectSEC
                    // with the five stand ports, manual mode picks connectSKS with the one СКС-6
                    // port.
                    boolean connected = Blogic.connectVKT(portVKT, addr, bdr, timeout)
                            && (auto ? Blogic.connectSEC(mgt, mmc2, mmc3, mmca, mgc) : Blogic.connectSKS(sks));
                    if (connected) {
                        mediator.connect();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                // Reset runs on the Swing thread, after the mediator has been told
                                // about the connection.
                                Blogic.processController.reset();
                            }
                        });
                    } else {
                        // A false result, not an exception, gets this generic hint to choose ports
                        // and check the ВКТ settings. Ports already opened are still released by
                        // connectFailed.
                        connectFailed("Выберите порт(ы) для подключения и проверьте настройки порта ВКТ");
                    }
                } catch (Exception ex) {
                    LOG.log(Level.WARNING, "Ошибка подключения", ex);
                    String message;
                    // The two gnu.io exceptions get messages the user can act on. Any other
                    // exception shows its own message text. In every case connectFailed shows the
                    // dialog and releases ports.
                    if (ex instanceof NoSuchPortException) {
                        message = "Выбранный порт не найден в системе. Попробуйте обновить список портов.";
                    } else if (ex instanceof PortInUseException) {
                        message = "Выбранный порт занят другим приложением";
                    } else {
                        message = ex.getMessage();
                    }
                    connectFailed(message);
                }
            }
        }, "ConnectPorts");
        thread.start();
    }

    private void jButtonDisconnectActionPerformed(java.awt.event.ActionEvent evt) {
        // Disabled immediately so repeated clicks cannot start several release threads.
        jButtonDisconnect.setEnabled(false);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Run on its own thread because releasePorts can block for up to 5 s in
                // awaitTermination.
                releasePorts();
            }
        }, "DisconnectPorts");
        thread.start();
    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup buttonGroup1;
    javax.swing.JButton jButtonConnect;
    javax.swing.JButton jButtonDisconnect;
    javax.swing.JButton jButtonScan;
    private javax.swing.JPanel jPanelControl;
    javax.swing.JProgressBar jProgressBar1;
    javax.swing.JRadioButton jRadioButtonAuto;
    javax.swing.JRadioButton jRadioButtonManual;
    PanelSerialSEC panelSerialSEC1;
    PanelSerialSKS panelSerialSKS1;
    PanelSerialVKT panelSerialVKT1;
    // End of variables declaration
}
