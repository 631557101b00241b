/*
 * Drives the identification panel and the parameter-check panel against a simulated VKT9 stand. It
 * checks that the values read from the device image reach the fields, and that match and mismatch
 * verdicts colour them green or red. The per-class lifecycle lets start build one stand from ts(),
 * create the main frame, connect the VKT port and reset Blogic.verificationInfo, which both tests
 * then share; stop disconnects and closes the stand. The subclass overrides ts() and image() to
 * rerun every test on the TS2 image.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.Stand;
import com.dalberio.oi.Ui;
import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.dialogs.models.Fit;
import com.dalberio.oi.vkt9.verify.dialogs.models.ParamsListModel;
import com.dalberio.oi.vkt9.verify.params.controllers.ParamItem;

import java.awt.Color;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;

import static org.junit.jupiter.api.Assertions.*;

/**
 * Identification and parameter check against the VKT9 stand-in of a TS1 image; the subclass runs
 * them on the TS2 image.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IdentificationAndParamsTest {

    /**
     * Created once in start and closed in stop; the params test sends it jumper commands.
     */
    Stand stand;

    String ts() {
        return "ts1";
    }

    /** What stubs/devices/images/vkt9-ts1.txt holds: type, factory number, CRCs 506..509 */
    String[] image() {
        // The order must match the six fields compared in identificationMatchAndMismatch. Index 0
        // is also passed to Ts_Type.valueOf, so it must be an enum constant name.
        return new String[]{"TS1", "01234567", "8F3A", "4C1D", "2B77", "E905"};
    }

    @BeforeAll
    void start() throws Exception {
        stand = new Stand(ts());
        Ui.edt(() -> Blogic.mainFrame = new MainFrame());
        // The arguments are the stand's VKT port, 1, a 9600 baud rate and 0; the test expects the
        // connection to succeed.
        assertTrue(Blogic.connectVKT(stand.port("vkt"), 1, 9600, 0));
        // Blogic.verificationInfo is static and other test classes also assign it, so a fresh
        // instance keeps their targets and results out of this class.
        Blogic.verificationInfo = new VerificationInfo();
    }

    @AfterAll
    void stop() throws Exception {
        // The port is disconnected on the Swing thread before the stand is closed.
        Ui.edt(Blogic::disconnectFromPort);
        stand.close();
    }

    static JTextField field(PanelFirmwareID panel, String name) {
        return Ui.field(panel, name);
    }

    /** Reads with the panel's button and waits for the result */
    static void read(PanelFirmwareID panel) throws Exception {
        JLabel status = Ui.field(panel, "jLabelStatus");
        Ui.edt(panel.jButtonRead::doClick);
        // The test treats the read button becoming enabled again as the end of the read, then
        // expects the status text "Информация считана".
        Ui.await(() -> panel.jButtonRead.isEnabled());
        assertEquals("Информация считана", status.getText());
    }

    @Test
    void identificationMatchAndMismatch() throws Exception {
        String[] v = image();
        VerificationInfo vi = Blogic.verificationInfo;
        // The target is the lower-case form of the image's metrology CRC, yet the match flag must
        // be true, so the comparison accepts "4c1d" against a shown "4C1D".
        vi.targetCRCMetrology = v[3].toLowerCase();
        vi.targetFirmwareVersion = new VKTFirmwareVersion(1, 2);
        PanelFirmwareID panel = Ui.get(PanelFirmwareID::new);
        read(panel);
        String[] shown = Ui.get(() -> new String[]{field(panel, "jTextFieldTsType").getText(),
            field(panel, "jTextFieldFactoryNumber").getText(), field(panel, "jTextFieldCRCFirmware").getText(),
            field(panel, "jTextFieldCRCMetrology").getText(), field(panel, "jTextFieldCRCConfigParams").getText(),
            field(panel, "jTextFieldCRCCalCoefs").getText()});
        assertArrayEquals(v, shown);
        assertEquals("v01.02", field(panel, "jTextFieldFwVersion").getText());
        assertTrue(vi.firmwareVersionMacth && vi.metrologyCRCMatch);
        assertEquals(Color.GREEN, field(panel, "jTextFieldFwVersion").getBackground());
        assertEquals(Color.GREEN, field(panel, "jTextFieldCRCMetrology").getBackground());

        // A CRC that differs from the image and version 1.0 against the device's v01.02 make both
        // flags false and both fields red.
        vi.targetCRCMetrology = "1039";
        vi.targetFirmwareVersion = new VKTFirmwareVersion(1, 0);
        read(panel);
        assertFalse(vi.firmwareVersionMacth || vi.metrologyCRCMatch);
        assertEquals(Color.RED, field(panel, "jTextFieldFwVersion").getBackground());
        assertEquals(Color.RED, field(panel, "jTextFieldCRCMetrology").getBackground());
        assertEquals("v01.00", field(panel, "jTextFieldTargetFwVersion").getText());
    }

    /** Runs the check and waits until the executor and the Swing thread have done it */
    static void check(PanelParamsVerification panel, String fit) throws Exception {
        // The empty task is queued behind the check's work. Waiting on it, for up to 60 s, assumes
        // the executor runs tasks in the order they are submitted.
        Ui.edt(panel::check);
        Blogic.executor.submit(() -> { }).get(60, TimeUnit.SECONDS);
        // Running the assertions on the Swing thread lets updates the check queued there be
        // applied first. Column 3 holds the fit text, and column 0 names the failing row in the
        // message.
        Ui.edt(() -> {
            for (int row = 0; row < panel.tableModel.getRowCount(); row++) {
                assertEquals(fit, panel.tableModel.getValueAt(row, 3).toString(), panel.tableModel.getValueAt(row, 0).toString());
            }
        });
    }

    @Test
    void paramsFitWithJumperOnOnly() throws Exception {
        Ts_Type ts = Ts_Type.valueOf(image()[0]);
        ParamsListModel model = new ParamsListModel(ts);
        // The model holds a parameter mentioning "ТС2" exactly when the image type is TS2.
        assertEquals(ts == Ts_Type.TS2, Arrays.stream(model.items).anyMatch(i -> i.param.contains("ТС2")));
        PanelParamsVerification panel = Ui.get(() -> new PanelParamsVerification(model));

        // With the jumper on, every row must read "годен", the flag must be set and each written
        // value must read back unchanged.
        stand.vkt("jumper on");
        check(panel, "годен");
        assertTrue(Blogic.verificationInfo.paramsSetCheckPassed);
        for (ParamItem item : model.items) {
            assertEquals(item.writableValue.getParam(), item.readValue.getParam());
        }

        // With the jumper off, every row fails, the flag is cleared and the first item's state is
        // BAD.
        stand.vkt("jumper off");
        check(panel, "не годен");
        assertFalse(Blogic.verificationInfo.paramsSetCheckPassed);
        assertEquals(Fit.BAD, model.items[0].state.state);
    }
}
