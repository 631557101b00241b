/*
 * Drives verification panels against the ts1 Stand through Blogic, whose static fields the panels
 * and the tests share. The tests run in @Order sequence because state carries over from one to the
 * next. The wizard is left at its identification step, sksCheck connects the SKS-6, and
 * workingAndSetupMode swaps Blogic.deviceVKT. Swing work goes through Ui.edt or Ui.get, and
 * Ui.await waits until background reads settle.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.Stand;
import com.dalberio.oi.Ui;
import com.dalberio.oi.modbus.ModbusMaster;
import com.dalberio.oi.vkt9.DeviceVKT;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.Blogic.ConnectionInfo;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.ports.bl.DeviceSKS6;
import com.dalberio.oi.vkt9.verify.ports.bl.MockDeviceSKS6;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Wizard start and visual inspection, SEC modules and SKS-6 check, working and setup mode against
 * the stand-ins, VKT9 TS1, connected as the SEC stand.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceChecksTest {

    /**
     * The stand is opened once in start and closed in stop, after Blogic disconnects.
     */
    static Stand stand;

    @BeforeAll
    static void start() throws Exception {
        stand = new Stand("ts1");
        // The frame must exist before the wizard runs, because shown looks panels up in its
        // content pane.
        Ui.edt(() -> Blogic.mainFrame = new MainFrame());
        assertTrue(Blogic.connectVKT(stand.port("vkt"), 1, 9600, 0));
        assertTrue(Blogic.connectSEC(stand.port("mgt"), stand.port("mmc2"), stand.port("mmc3"),
                stand.port("mmc2dop"), stand.port("mgc")));
        // A fresh VerificationInfo receives the results the tests assert, such as
        // visualInspectionResult and timeSetPassed.
        Blogic.verificationInfo = new VerificationInfo();
    }

    @AfterAll
    static void stop() throws Exception {
        // Ports are released on the event thread before the stand goes away.
        Ui.edt(Blogic::disconnectFromPort);
        stand.close();
    }

    /**
     * Returns the panel of that type now in the main frame, or null when none is shown, which the
     * check after rejecting relies on.
     */
    static <T> T shown(Class<T> type) throws Exception {
        Container frame = Blogic.mainFrame.getContentPane();
        return Ui.get(() -> Ui.find(frame, type));
    }

    static void click(JButton button) throws Exception {
        Ui.edt(button::doClick);
    }

    @Test
    @Order(1)
    void wizardStartAndVisualInspection() throws Exception {
        // The reset brings the wizard back to its greeting panel.
        Ui.edt(Blogic.processController::reset);
        click(shown(PanelHello.class).jButton1);
        // The reject button is private, so it is reached through Ui.field by name.
        click(Ui.field(shown(PanelFirstConfirm.class), "jButtonReject"));
        assertFalse(Blogic.verificationInfo.visualInspectionResult);
        assertNull(shown(PanelFirstConfirm.class));
        // a rejected inspection still runs the identification, and the protocol records it
        PanelFirmwareID identification = shown(PanelFirmwareID.class);
        PanelSecModulesCheck modules = shown(PanelSecModulesCheck.class);
        // Waits until both buttons are enabled again, the sign that the reads started by the step
        // are done.
        Ui.await(() -> identification.jButtonRead.isEnabled() && ((JButton) Ui.field(modules, "jButton1")).isEnabled());
        Ui.edt(Blogic.processController::finish);
        PanelReport report = shown(PanelReport.class);
        assertEquals("НЕ ГОДЕН", report.jTextField1.getText());
        Document protocol = Ui.get(() -> Ui.find(report.jPanel3, JEditorPane.class).getDocument());
        assertTrue(protocol.getText(0, protocol.getLength()).contains("Результат: не соответствует"));

        // A second pass confirms the inspection instead, which must set visualInspectionResult.
        Ui.edt(Blogic.processController::reset);
        click(shown(PanelHello.class).jButton1);
        click(shown(PanelFirstConfirm.class).jButtonConfirm);
        assertTrue(Blogic.verificationInfo.visualInspectionResult);
        PanelFirmwareID id = shown(PanelFirmwareID.class);
        PanelSecModulesCheck sec = shown(PanelSecModulesCheck.class);
        assertNotNull(id);
        // the reads started by the step end before the next test
        Ui.await(() -> id.jButtonRead.isEnabled() && ((JButton) Ui.field(sec, "jButton1")).isEnabled());
    }

    @Test
    @Order(2)
    void secModulesCheck() throws Exception {
        // A fresh panel, separate from the wizard, is given the connected modules and starts
        // readInfo; its button is enabled again when the reads end.
        PanelSecModulesCheck panel = Ui.get(PanelSecModulesCheck::new);
        Ui.edt(() -> {
            panel.setDevices(ConnectionInfo.mmc2, ConnectionInfo.mmc3, ConnectionInfo.mmca,
                    ConnectionInfo.mgch, ConnectionInfo.mgt);
            panel.readInfo(false);
        });
        Ui.await(() -> ((JButton) Ui.field(panel, "jButton1")).isEnabled());
        // type, data CRC, firmware CRC as the images hold them
        assertModule(Ui.field(panel, "panelSecModuleMGTCheck"), "МГТ", "51A4", "0C6B");
        assertModule(Ui.field(panel, "panelSecModuleMGCCheck"), "МГЧ", "2F90", "64D1");
        PanelSecModuleMMCCheck mmc2 = Ui.field(panel, "panelSecModuleMMC2Check");
        assertModule(mmc2.panel, "ММС", "7B3E", "1A0F");
        assertModule(((PanelSecModuleMMCCheck) Ui.field(panel, "panelSecModuleMMC3Check")).panel, "ММС", "45C2", "1A0F");
        PanelSecModuleMMCCheck mmcx = Ui.field(panel, "panelSecModuleMMCXCheck");
        assertModule(mmcx.panel, "ММС", "09DD", "1A0F");
        assertEquals("ММС2доп", ((TitledBorder) mmcx.getBorder()).getTitle());
        assertEquals("[500.0, 550.0, 600.0, 650.0, 700.0, 750.0]", mmc2.jTextFieldResistors.getText());
        PanelSecModuleCheck mgt = Ui.field(panel, "panelSecModuleMGTCheck");
        assertEquals(ConnectionInfo.mgt.readModuleID(), mgt.jTextFieldID.getText());
        // The port field shows the name the stand gave for mgt.
        assertEquals(stand.port("mgt"), mgt.jTextFieldPort.getText());
    }

    /**
     * Every module must show its type and both CRCs, the no-errors text and a green status label.
     */
    static void assertModule(PanelSecModuleCheck p, String type, String crcData, String crcFw) {
        assertEquals(type, p.jTextFieldType.getText());
        assertEquals("нет ошибок", p.jTextFieldErrorState.getText());
        assertEquals(crcData, p.jTextFieldCRCData.getText());
        assertEquals(crcFw, p.jTextFieldCRCFw.getText());
        assertEquals(Color.green, p.jLabelStatus.getForeground());
    }

    /**
     * Runs a connection check on a new panel, waits until the status label leaves its "Проверка"
     * text, and returns the final status.
     */
    static String sksStatus(DeviceSKS6 device) throws Exception {
        PanelSKSModuleCheck panel = Ui.get(PanelSKSModuleCheck::new);
        JLabel status = Ui.field(panel, "jLabelStatus");
        Ui.edt(() -> {
            panel.setDeviceSKS6(device);
            panel.checkConnection();
        });
        Ui.await(() -> !status.getText().startsWith("Проверка"));
        return status.getText();
    }

    @Test
    @Order(3)
    void sksCheck() throws Exception {
        assertTrue(Blogic.connectSKS(stand.port("sks")));
        assertEquals("Связь с СКС-6 установлена", sksStatus(ConnectionInfo.portSKS));
        // After disconnect the same device object must report no link, while the mock reports one.
        ConnectionInfo.portSKS.disconnect();
        assertTrue(sksStatus(ConnectionInfo.portSKS).startsWith("Нет связи с СКС-6"));
        assertEquals("Связь с СКС-6 установлена", sksStatus(new MockDeviceSKS6()));
    }

    /** Presses "Записать время" and returns the result shown */
    static String tryTime(boolean setupMode) throws Exception {
        PanelTrySetTime panel = Ui.get(() -> new PanelTrySetTime(setupMode));
        JLabel result = Ui.field(panel, "jLabelResult");
        // The button is clicked on the event thread, then the result label is polled until it
        // starts with "Проверка".
        click(panel.jButtonTryRWTime);
        Ui.await(() -> result.getText().startsWith("Проверка"));
        // timeSetPassed uses index 0 for working mode and 1 for setup mode, and must agree with
        // whether the text says the check passed.
        assertEquals(result.getText().startsWith("Проверка пройдена"),
                Blogic.verificationInfo.timeSetPassed[setupMode ? 1 : 0]);
        return result.getText();
    }

    @Test
    @Order(4)
    void workingAndSetupMode() throws Exception {
        // With the jumper off, working mode passes because the VKT9 refuses the time write, and
        // setup mode fails for that same refusal.
        stand.vkt("jumper off");
        assertTrue(tryTime(false).startsWith("Проверка пройдена. ВКТ-9 отказал"));
        assertTrue(tryTime(true).startsWith("Проверка не пройдена. ВКТ-9 отказал"));

        // With the jumper on, setup mode passes because the time is written, and working mode
        // fails because the device accepted it.
        stand.vkt("jumper on");
        assertTrue(tryTime(true).startsWith("Проверка пройдена. Время записано"));
        assertTrue(tryTime(false).startsWith("Проверка не пройдена. ВКТ-9 принял"));

        // a device that does not answer fails the working-mode check
        DeviceVKT device = Blogic.deviceVKT;
        // A master on the same port built with 7 and 10 gets no answer, so the working-mode check
        // reports an error.
        Blogic.deviceVKT = new DeviceVKT(new ModbusMaster(device.getMaster().port, 7, 10));
        stand.vkt("jumper off");
        assertTrue(tryTime(false).startsWith("Проверка не пройдена. Ошибка"));
        // Restores the connected device for anything that runs after this test.
        Blogic.deviceVKT = device;
    }
}
