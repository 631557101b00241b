/*
 * Runs the application start twice. It checks that the operator name, metrology CRC target and
 * firmware version typed into the main window and saved are written to the "preferences" file as a
 * serialized map. On the next start they are loaded back into Blogic.verificationInfo and into the
 * fields. They also survive Blogic.reset, while the CRC read from the device is cleared.
 */
package com.dalberio.oi.vkt9.verify.dialogs;

import com.dalberio.oi.Ui;
import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.MainPoverkaVKT9;
import com.dalberio.oi.vkt9.verify.VerificationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The verification data edited in the main window, saved, restored by the start code and kept
 * for the next device.
 */
class MainFrameTest {

    static JTextField text(MainFrame f, String name) {
        return Ui.field(f, name);
    }

    /**
     * These are the three values typed in; they are checked after the save, after the restart and
     * after the reset.
     */
    static void assertData(VerificationInfo vi) {
        assertEquals("Иванов И.И.", vi.operatorName);
        assertEquals("4C1D", vi.targetCRCMetrology);
        assertEquals(new VKTFirmwareVersion(1, 2), vi.targetFirmwareVersion);
    }

    @Test
    void savedDataRestoredAtStartAndKeptByReset() throws Exception {
        // Without a preferences file the first start shows defaults, and the CRC field then holds
        // "1039".
        new File("preferences").delete();
        MainPoverkaVKT9.mainStart();
        MainFrame first = Ui.get(() -> Blogic.mainFrame);
        assertEquals("1039", text(first, "jTextFieldCRCMetrology").getText());

        Ui.edt(() -> {
            text(first, "jTextFieldOperator").setText("Иванов И.И.");
            text(first, "jTextFieldCRCMetrology").setText("4C1D");
            // The version is typed as "1.2" but shown as "v01.02" on the next start.
            text(first, "jTextFieldFirmwareVersion").setText("1.2");
            ((JButton) Ui.field(first, "jButtonSave")).doClick();
        });
        assertData(Blogic.verificationInfo);
        // The file holds one Java-serialized Map keyed operator_name, crc_metro and
        // firmware_version. The version is stored as a VKTFirmwareVersion object and compared with
        // equals.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream("preferences"))) {
            Map<?, ?> saved = (Map<?, ?>) in.readObject();
            assertEquals("Иванов И.И.", saved.get("operator_name"));
            assertEquals("4C1D", saved.get("crc_metro"));
            assertEquals(new VKTFirmwareVersion(1, 2), saved.get("firmware_version"));
        }

        // the next start shows them again
        Blogic.verificationInfo = new VerificationInfo();
        // Because verificationInfo was replaced just before, the values seen after this start can
        // only come from the file.
        MainPoverkaVKT9.mainStart();
        MainFrame second = Ui.get(() -> Blogic.mainFrame);
        assertNotSame(first, second);
        assertData(Blogic.verificationInfo);
        assertEquals("v01.02", text(second, "jTextFieldFirmwareVersion").getText());
        assertEquals("Иванов И.И.", text(second, "jTextFieldOperator").getText());

        // the next device keeps them
        Blogic.verificationInfo.crcMetrology = "4C1D";
        // The reset keeps the targets but empties the device's crcMetrology, which was set to
        // "4C1D" just before so the clearing shows.
        Ui.edt(Blogic::reset);
        assertData(Blogic.verificationInfo);
        assertEquals("", Blogic.verificationInfo.crcMetrology);
    }
}
