package com.dalberio.oi.vkt9.verify;

import com.dalberio.oi.Ui;
import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.dialogs.MainFrame;
import com.dalberio.oi.vkt9.verify.ports.ui.PortPanel;
import com.dalberio.oi.vkt9.verify.preferences.UserPreferences;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The start: log file, look and feel, serial library, saved font size and verification data,
 * the main window with the ports scanned (maximizing needs a window manager: seen by hand).
 */
class MainPoverkaVKT9Test {

    @Test
    void startShowsMainWindowWithSavedSettings() throws Exception {
        // Starts with no saved preferences file, so the only values found are those put below.
        new File("preferences").delete();
        UserPreferences.putUserValue("font_size", 3);
        UserPreferences.putUserValue("operator_name", "Петров П.П.");
        UserPreferences.putUserValue("crc_metro", "ABCD");
        // Version 1.3 is shown as v01.03, with two digits for each part.
        UserPreferences.putUserValue("firmware_version", new VKTFirmwareVersion(1, 3));

        MainPoverkaVKT9.mainStart();
        MainFrame frame = Ui.get(() -> Blogic.mainFrame);

        assertTrue(Files.readString(new File("log.xml").toPath()).contains("Настроено дублирование лога в файл"));
        assertEquals(UIManager.getSystemLookAndFeelClassName(), UIManager.getLookAndFeel().getClass().getName());
        // The saved font size of 3 is added to the look-and-feel default.
        assertEquals(UIManager.getLookAndFeelDefaults().getFont("Label.font").getSize() + 3,
                UIManager.getFont("Label.font").getSize());
        assertTrue(frame.isShowing());
        assertEquals("Петров П.П.", ((JTextField) Ui.field(frame, "jTextFieldOperator")).getText());
        assertEquals("ABCD", ((JTextField) Ui.field(frame, "jTextFieldCRCMetrology")).getText());
        assertEquals("v01.03", ((JTextField) Ui.field(frame, "jTextFieldFirmwareVersion")).getText());

        // the serial library answered the scan: the port list holds at least the virtual SKS-6
        PortPanel ports = Ui.find(frame.getContentPane(), PortPanel.class);
        JComboBox<?> sks = Ui.field(Ui.field(ports, "panelSerialSKS1"), "jComboBoxPort_SKS");
        // The list is filled after the port scan, so the test waits for it.
        Ui.await(() -> sks.getItemCount() > 0);
        // The virtual SKS-6 comes last, after any real ports.
        assertEquals("Виртуальный СКС-6 [ЗАГЛУШКА]", sks.getItemAt(sks.getItemCount() - 1).toString());
    }
}
