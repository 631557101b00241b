/*
 * Drives the port selection panel against a simulated stand. It waits for the scan to fill the
 * combo boxes, selects the stand's ports, and connects in automatic mode (SEC modules) and in
 * manual mode (SKS-6). It then checks what Blogic.ConnectionInfo and UserPreferences hold, and
 * that a rescan reselects the saved ports. connectErrors calls Blogic's connect methods directly
 * with duplicate, empty, null, missing, busy and refused-baud input. The stand and the panel are
 * static and built once for both tests.
 */
package com.dalberio.oi.vkt9.verify.ports.ui;

import com.dalberio.oi.Stand;
import com.dalberio.oi.Ui;
import com.dalberio.oi.commonutils.serial.SerialPortItem;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.Blogic.ConnectionInfo;
import com.dalberio.oi.vkt9.verify.dialogs.MainFrame;
import com.dalberio.oi.vkt9.verify.dialogs.PanelHello;
import com.dalberio.oi.vkt9.verify.ports.bl.MockDeviceSKS6;
import com.dalberio.oi.vkt9.verify.preferences.UserPreferences;

import gnu.io.NoSuchPortException;

import java.io.File;

import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Ports scanned, chosen, connected in auto and manual mode, saved, restored and released,
 * against the device stand-ins; the connection errors.
 */
class PortPanelTest {

    /**
     * Shared by both tests; closed in stop.
     */
    static Stand stand;
    static PortPanel panel;

    @BeforeAll
    static void start() throws Exception {
        stand = new Stand("ts1");
        // Deleting the preferences means the first scan finds no saved choices to preselect.
        new File("preferences").delete();
        Ui.edt(() -> {
            Blogic.mainFrame = new MainFrame();
            // The main frame is set first, since a successful connect shows PanelHello inside it.
            panel = new PortPanel();
        });
        awaitScanned();
    }

    @AfterAll
    static void stop() throws Exception {
        stand.close();
    }

    static void awaitScanned() throws Exception {
        // The scan counts as done once Connect is enabled and the MGT combo holds exactly 8
        // entries.
        Ui.await(() -> panel.jButtonConnect.isEnabled() && panel.panelSerialSEC1.jComboBoxMGT.getItemCount() == 8);
    }

    static void select(JComboBox<SerialPortItem> combo, String device) {
        // The new item selects something only if SerialPortItem.equals matches it to a listed
        // item.
        combo.setSelectedItem(new SerialPortItem(device, device));
    }

    static String selected(JComboBox<SerialPortItem> combo) {
        return ((SerialPortItem) combo.getSelectedItem()).device;
    }

    /**
     * Connect and Disconnect toggle, so clicking one waits until the other is enabled.
     */
    static void click(javax.swing.JButton button, javax.swing.JButton awaitEnabled) throws Exception {
        Ui.edt(button::doClick);
        Ui.await(awaitEnabled::isEnabled);
    }

    @Test
    void connectsAutoAndManualSavesRestoresAndReleases() throws Exception {
        Ui.edt(() -> {
            select(panel.panelSerialVKT1.jComboBoxPort_VKT, stand.port("vkt"));
            select(panel.panelSerialSEC1.jComboBoxMGT, stand.port("mgt"));
            select(panel.panelSerialSEC1.jComboBoxMMC2, stand.port("mmc2"));
            select(panel.panelSerialSEC1.jComboBoxMMC3, stand.port("mmc3"));
            select(panel.panelSerialSEC1.jComboBoxMMCA, stand.port("mmc2dop"));
            select(panel.panelSerialSEC1.jComboBoxMGC, stand.port("mgc"));
            select(panel.panelSerialSKS1.jComboBoxPort_SKS, stand.port("sks"));
        });
        click(panel.jButtonConnect, panel.jButtonDisconnect);
        // With SEC ports chosen, automatic mode records VERIF_TYPE_SEC, and the MGC and VKT ports
        // are those selected.
        assertEquals(ConnectionInfo.VerifType.VERIF_TYPE_SEC, ConnectionInfo.verifType);
        assertEquals(stand.port("mgc"), ConnectionInfo.mgch.port.getName());
        assertEquals(stand.port("vkt"), Blogic.deviceVKT.getMaster().port.getName());
        Ui.await(() -> Ui.find(Blogic.mainFrame.getContentPane(), PanelHello.class) != null);
        // The connect saved the choices; the mmc2dop port is stored under the key "port_mmca".
        assertEquals(stand.port("mmc2dop"), UserPreferences.getUserPrefsValue("port_mmca", null));

        click(panel.jButtonDisconnect, panel.jButtonConnect);
        // After a disconnect the verification type and the MGT module are null again.
        assertNull(ConnectionInfo.verifType);
        assertNull(ConnectionInfo.mgt);

        // a new scan restores the saved choices
        Ui.edt(() -> select(panel.panelSerialSEC1.jComboBoxMMC3, stand.port("mgt")));
        // MMC3 was changed without connecting, so after the rescan it must return to the saved
        // mmc3 port.
        click(panel.jButtonScan, panel.jButtonConnect);
        awaitScanned();
        assertEquals(stand.port("mmc3"), Ui.get(() -> selected(panel.panelSerialSEC1.jComboBoxMMC3)));
        assertEquals(stand.port("sks"), Ui.get(() -> selected(panel.panelSerialSKS1.jComboBoxPort_SKS)));

        // manual mode, the SKS-6 stand-in; the VKT9 port was released, so it opens again
        Ui.edt(() -> panel.jRadioButtonManual.doClick());
        // Manual mode hides the SEC module panel.
        assertFalse(panel.panelSerialSEC1.isVisible());
        click(panel.jButtonConnect, panel.jButtonDisconnect);
        assertEquals(ConnectionInfo.VerifType.VERIF_TYPE_SKS6, ConnectionInfo.verifType);
        // A real port chosen for the SKS-6 gives a device other than MockDeviceSKS6, and the mode
        // is saved as the string "false".
        assertFalse(ConnectionInfo.portSKS instanceof MockDeviceSKS6);
        assertEquals("false", UserPreferences.getUserPrefsValue("verification_type_is_auto", null));
        click(panel.jButtonDisconnect, panel.jButtonConnect);

        // manual mode, the virtual SKS-6
        Ui.edt(() -> select(panel.panelSerialSKS1.jComboBoxPort_SKS, PortPanel.VIRTUAL_SKS));
        // Choosing PortPanel.VIRTUAL_SKS connects the MockDeviceSKS6 instead of a serial port.
        click(panel.jButtonConnect, panel.jButtonDisconnect);
        assertTrue(ConnectionInfo.portSKS instanceof MockDeviceSKS6);
        click(panel.jButtonDisconnect, panel.jButtonConnect);
        // After a disconnect the SKS-6 port is null.
        assertNull(ConnectionInfo.portSKS);
    }

    @Test
    void connectErrors() throws Exception {
        String vkt = stand.port("vkt");
        String mgt = stand.port("mgt");
        // Giving the MGT port twice, also for MMC3, throws with a message instead of returning
        // false.
        Exception twice = assertThrows(Exception.class,
                () -> Blogic.connectSEC(mgt, stand.port("mmc2"), mgt, stand.port("mmc2dop"), stand.port("mgc")));
        assertEquals("Выберите разные порты для модулей стенда", twice.getMessage());
        // An empty port name returns false rather than throwing; the SKS-6 does the same for empty
        // and null names.
        assertFalse(Blogic.connectSEC(mgt, "", stand.port("mmc3"), stand.port("mmc2dop"), stand.port("mgc")));
        assertFalse(Blogic.connectSKS(""));
        assertFalse(Blogic.connectSKS(null));
        assertThrows(NoSuchPortException.class, () -> Blogic.connectVKT(vkt + "-missing", 1, 9600, 0));
        // a baud rate the driver refuses: the port is released again
        assertFalse(Blogic.connectVKT(vkt, 1, 12345, 0));
        assertTrue(Blogic.connectSKS(vkt));
        Ui.edt(Blogic::disconnectFromPort);
        Exception missing = assertThrows(Exception.class,
                () -> Blogic.connectSEC(mgt, stand.port("mmc2"), stand.port("mmc3") + "-missing", stand.port("mmc2dop"), stand.port("mgc")));
        // The message for a port that does not exist contains "не найден".
        assertTrue(missing.getMessage().contains("не найден"), missing.getMessage());
        // the modules opened before the missing port were released: the stand connects again
        assertTrue(Blogic.connectSEC(mgt, stand.port("mmc2"), stand.port("mmc3"), stand.port("mmc2dop"), stand.port("mgc")));
        Ui.edt(Blogic::disconnectFromPort);

        // a busy port: nrjavaserial leaves a locked port out of its list, so it is not found
        assertTrue(Blogic.connectVKT(vkt, 1, 9600, 0));
        assertThrows(NoSuchPortException.class, () -> Blogic.connectSKS(vkt));
        Ui.edt(Blogic::disconnectFromPort);
        // Once the VKT9 releases the port, the SKS-6 can open it.
        assertTrue(Blogic.connectSKS(vkt));
        Ui.edt(Blogic::disconnectFromPort);
    }
}
