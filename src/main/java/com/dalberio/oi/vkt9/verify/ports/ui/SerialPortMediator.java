/*
 * Keeps a PortPanel's port controls in step with a scan, connect and disconnect cycle, and fills
 * its port combo boxes from a scan result, restoring earlier choices from UserPreferences. Each
 * public method posts its work to the Swing event thread with invokeLater, so callers may run on
 * any thread and the updates apply in the order they were posted. startScan locks every control
 * and shows the progress bar. setAvailablePorts installs the port lists and selections, and
 * connect locks the controls except Disconnect and stores the current selections. finishScan and
 * disconnect unlock everything except Disconnect, and the values connect stores are the ones
 * setAvailablePorts reads on the next scan.
 */
package com.dalberio.oi.vkt9.verify.ports.ui;

import com.dalberio.oi.commonutils.serial.SerialPortItem;
import com.dalberio.oi.commonutils.serial.SerialPorts;
import com.dalberio.oi.vkt9.verify.preferences.UserPreferences;

import javax.swing.DefaultComboBoxModel;
import javax.swing.SwingUtilities;

public class SerialPortMediator {
    
    /**
     * Preference keys, all with String values: connect writes each key and setAvailablePorts reads
     * each one back, so a renamed key loses the saved value.
     */
    static final String KEY_PORT_VKT = "port_vkt";
    static final String KEY_BDR_VKT = "port_vkt_bdr";
    static final String KEY_ADDR_VKT = "port_vkt_addr";
    static final String KEY_PORT_SKS = "port_sks";
    static final String KEY_IS_AUTO_VERIFICATION = "verification_type_is_auto";
    
    static final String KEY_PORT_MGT = "port_mgt";
    static final String KEY_PORT_MMC2 = "port_mmc2";
    static final String KEY_PORT_MMC3 = "port_mmc3";
    static final String KEY_PORT_MMCA = "port_mmca";
    static final String KEY_PORT_MGC = "port_mgc";
    

    
    /**
     * The mediator reads and writes the panel's controls directly through package-visible fields.
     */
    PortPanel panel;

    public SerialPortMediator(PortPanel panel) {
        this.panel = panel;
    }

    /**
     * Disables input and shows the progress bar with a search caption; it stays visible until
     * connect or disconnect hides it.
     */
    public void startScan() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setAll(false);
                panel.jProgressBar1.setVisible(true);
                panel.jProgressBar1.setString("Поиск портов");
            }

        });

    }

    /**
     * Sets every user-editable control, plus the Scan, Connect and Disconnect buttons, to the same
     * state; callers then set Disconnect on its own, because this call also sets it with the rest.
     */
    private void setAll(boolean b) {
        panel.jRadioButtonAuto.setEnabled(b);
        panel.jRadioButtonManual.setEnabled(b);
        panel.jButtonScan.setEnabled(b);
        panel.jButtonDisconnect.setEnabled(b);
        panel.jButtonConnect.setEnabled(b);
        panel.panelSerialVKT1.jComboBoxPort_VKT.setEnabled(b);
        panel.panelSerialSKS1.jComboBoxPort_SKS.setEnabled(b);
        panel.panelSerialSEC1.jComboBoxMGC.setEnabled(b);
        panel.panelSerialSEC1.jComboBoxMGT.setEnabled(b);
        panel.panelSerialSEC1.jComboBoxMMC2.setEnabled(b);
        panel.panelSerialSEC1.jComboBoxMMC3.setEnabled(b);
        panel.panelSerialSEC1.jComboBoxMMCA.setEnabled(b);
        

        panel.panelSerialVKT1.jComboBoxBaudrate_VKT.setEnabled(b);
        panel.panelSerialVKT1.jSpinnerNetAddr_VKT.setEnabled(b);
        panel.panelSerialVKT1.jTextFieldTimeout_VKT.setEnabled(b);
    }

    /**
     * Each combo gets its own DefaultComboBoxModel over one shared array, so each keeps its own
     * selection while the item objects stay shared.
     */
    public void setAvailablePorts(final SerialPorts ports) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Copies the scanned items when the runnable runs on the event thread, not when
                // the method is called.
                SerialPortItem[] items = new SerialPortItem[ports.ports.size()];
                for (int i = 0; i < items.length; i++) {
                    SerialPortItem item = ports.ports.get(i);
                    items[i] = new SerialPortItem(item.device, item.name);
                }

                panel.panelSerialVKT1.jComboBoxPort_VKT.setModel(new DefaultComboBoxModel(items));
                panel.panelSerialSKS1.jComboBoxPort_SKS.setModel(new DefaultComboBoxModel(items));
                panel.panelSerialSEC1.jComboBoxMGC.setModel(new DefaultComboBoxModel(items));
                panel.panelSerialSEC1.jComboBoxMGT.setModel(new DefaultComboBoxModel(items));
                panel.panelSerialSEC1.jComboBoxMMC2.setModel(new DefaultComboBoxModel(items));
                panel.panelSerialSEC1.jComboBoxMMC3.setModel(new DefaultComboBoxModel(items));
                panel.panelSerialSEC1.jComboBoxMMCA.setModel(new DefaultComboBoxModel(items));
                
                

                // With no ports, every combo is left empty, and the address, baud rate and mode
                // controls are not touched.
                if (ports.ports.size() > 0) {

                    // VKT port choice: the saved device; failing that, the first port whose name
                    // contains the marker text; otherwise the first port. With no saved value and
                    // the marker only in the second port's name, the second port is chosen.
                    String PREF_PORT_VKT = (String) UserPreferences.getUserPrefsValue(KEY_PORT_VKT, null);
                    if (PREF_PORT_VKT == null) {
                        boolean found = false;
                        for (SerialPortItem port : items) {
                            if (port.name.contains("ВКТ")) {
                                PREF_PORT_VKT = port.device;
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            PREF_PORT_VKT = items[0].device;
                        }
                    }
                    // The other ports skip the name search and fall back straight to the first
                    // device.
                    String PREF_PORT_SKS = (String) UserPreferences.getUserPrefsValue(KEY_PORT_SKS, items[0].device);
                    
                    String PREF_PORT_MGC = (String) UserPreferences.getUserPrefsValue(KEY_PORT_MGC, items[0].device);
                    String PREF_PORT_MGT = (String) UserPreferences.getUserPrefsValue(KEY_PORT_MGT, items[0].device);
                    String PREF_PORT_MMC2 = (String) UserPreferences.getUserPrefsValue(KEY_PORT_MMC2, items[0].device);
                    String PREF_PORT_MMC3 = (String) UserPreferences.getUserPrefsValue(KEY_PORT_MMC3, items[0].device);
                    String PREF_PORT_MMCA = (String) UserPreferences.getUserPrefsValue(KEY_PORT_MMCA, items[0].device);
                    
                    
                    // Matches by device string; if a saved device is not in the new list, that
                    // combo keeps its model's initial selection, which is the first item.
                    for (SerialPortItem it : items) {
                        if (it.device.equals(PREF_PORT_VKT)) {
                            panel.panelSerialVKT1.jComboBoxPort_VKT.setSelectedItem(it);
                        }
                        if (it.device.equals(PREF_PORT_SKS)) {
                            panel.panelSerialSKS1.jComboBoxPort_SKS.setSelectedItem(it);
                        }
                        if (it.device.equals(PREF_PORT_MGC)) {
                            panel.panelSerialSEC1.jComboBoxMGC.setSelectedItem(it);
                        }
                        if (it.device.equals(PREF_PORT_MGT)) {
                            panel.panelSerialSEC1.jComboBoxMGT.setSelectedItem(it);
                        }
                        if (it.device.equals(PREF_PORT_MMC2)) {
                            panel.panelSerialSEC1.jComboBoxMMC2.setSelectedItem(it);
                        }
                        if (it.device.equals(PREF_PORT_MMC3)) {
                            panel.panelSerialSEC1.jComboBoxMMC3.setSelectedItem(it);
                        }
                        if (it.device.equals(PREF_PORT_MMCA)) {
                            panel.panelSerialSEC1.jComboBoxMMCA.setSelectedItem(it);
                        }
                    }

                    // The address is stored as text and parsed with Integer.valueOf, so the stored
                    // value must be a decimal integer, e.g. "0" by default.
                    String PREF_ADDR_VKT = (String) UserPreferences.getUserPrefsValue(KEY_ADDR_VKT, Integer.toString(0));
                    panel.panelSerialVKT1.jSpinnerNetAddr_VKT.setValue(Integer.valueOf(PREF_ADDR_VKT));
                    
                    // The default baud rate is the text of the combo's first item, and the
                    // selection is made by that stored text.
                    String PREF_BDR_VKT = (String) UserPreferences.getUserPrefsValue(KEY_BDR_VKT, 
                            panel.panelSerialVKT1.jComboBoxBaudrate_VKT.getItemAt(0).toString());
                    panel.panelSerialVKT1.jComboBoxBaudrate_VKT.setSelectedItem(PREF_BDR_VKT);
                    
                    // The mode is stored as "true" or "false"; Boolean.valueOf gives false for any
                    // other text, which selects manual mode.
                    String PREF_VERIF_TYPE = (String) UserPreferences.getUserPrefsValue(KEY_IS_AUTO_VERIFICATION, Boolean.valueOf(true).toString());
                    boolean isAutoVreifMode = Boolean.valueOf(PREF_VERIF_TYPE);
                    panel.jRadioButtonAuto.setSelected(isAutoVreifMode);
                    panel.jRadioButtonManual.setSelected(!isAutoVreifMode);
                    // Called after both radio buttons are set, so the panel reacts to the restored
                    // mode rather than to a half-updated pair.
                    panel.verifTypeVhanged();
                }
            }
        });

    }

    /**
     * Ends a scan by restoring the disconnected state: controls unlocked and the progress bar
     * hidden.
     */
    public void finishScan() {
        disconnect();
    }

    /**
     * Each port combo must hold a selection, since each selected item is cast to SerialPortItem
     * and its device is read. The controls are locked first and Disconnect is re-enabled
     * afterward, because setAll(false) disables it too.
     */
    public void connect() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setAll(false);
                panel.jButtonDisconnect.setEnabled(true);
                panel.jProgressBar1.setVisible(false);
                
                UserPreferences.putUserValue(KEY_PORT_VKT, ((SerialPortItem) panel.panelSerialVKT1.jComboBoxPort_VKT.getSelectedItem()).device);
                UserPreferences.putUserValue(KEY_PORT_SKS, ((SerialPortItem) panel.panelSerialSKS1.jComboBoxPort_SKS.getSelectedItem()).device);
                UserPreferences.putUserValue(KEY_ADDR_VKT, panel.panelSerialVKT1.jSpinnerNetAddr_VKT.getValue().toString());
                UserPreferences.putUserValue(KEY_BDR_VKT, panel.panelSerialVKT1.jComboBoxBaudrate_VKT.getSelectedItem().toString());
                UserPreferences.putUserValue(KEY_IS_AUTO_VERIFICATION, Boolean.valueOf(panel.jRadioButtonAuto.isSelected()).toString());
                
                UserPreferences.putUserValue(KEY_PORT_MGC, ((SerialPortItem) panel.panelSerialSEC1.jComboBoxMGC.getSelectedItem()).device);
                UserPreferences.putUserValue(KEY_PORT_MGT, ((SerialPortItem) panel.panelSerialSEC1.jComboBoxMGT.getSelectedItem()).device);
                UserPreferences.putUserValue(KEY_PORT_MMC2, ((SerialPortItem) panel.panelSerialSEC1.jComboBoxMMC2.getSelectedItem()).device);
                UserPreferences.putUserValue(KEY_PORT_MMC3, ((SerialPortItem) panel.panelSerialSEC1.jComboBoxMMC3.getSelectedItem()).device);
                UserPreferences.putUserValue(KEY_PORT_MMCA, ((SerialPortItem) panel.panelSerialSEC1.jComboBoxMMCA.getSelectedItem()).device);
                
            }
        });

    }

    /**
     * Unlocks all controls, then disables Disconnect on its own, because setAll(true) enables it
     * with the rest.
     */
    public void disconnect() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setAll(true);
                panel.jButtonDisconnect.setEnabled(false);
                panel.jProgressBar1.setVisible(false);
                panel.jProgressBar1.setString("");
            }

        });
    }

}
