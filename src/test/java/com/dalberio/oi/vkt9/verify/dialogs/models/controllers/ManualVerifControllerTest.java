package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.Stand;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerivicationManual;
import com.dalberio.oi.vkt9.verify.ports.bl.MockDeviceSKS6;

import java.awt.Color;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The manual check with the virtual SKS-6 on the shipped TS1 image: the step texts, Next after a
 * passed step, the pressure steps starting and advancing by themselves while they pass (4 mA reads
 * 0 MPa), Start repeating a failed one (10 mA), Next after a failed step going to the report. Each
 * step waits 8 s on the stand, so only the pressure steps are run.
 */
public class ManualVerifControllerTest {

    @Test
    void pressureStepsAdvanceByThemselves() throws Exception {
        try (Stand s = new Stand("ts1")) {
            AutomatedVerifControllerTest.connect(s);
            // This name selects the virtual SKS-6.
            Blogic.connectSKS("Виртуальный СКС-6 [ЗАГЛУШКА]");
            assertTrue(Blogic.ConnectionInfo.portSKS instanceof MockDeviceSKS6);
            Blogic.isAutoVerification = false;
            PanelMetrologyVerivicationManual panel = AutomatedVerifControllerTest.startMetrology(PanelMetrologyVerivicationManual.class);
            assertTrue(panel.jTextArea1.getText().startsWith("Поверка №1\nУстановите\nна мере 1        604.54"));
            assertEquals("Теплосистема 1", panel.jLabel1.getText());
            // The controller is a private field, read by reflection.
            Field f = PanelMetrologyVerivicationManual.class.getDeclaredField("controller");
            f.setAccessible(true);
            ManualVerifController c = (ManualVerifController) f.get(panel);

            // step 4 (tair) taken as passed and Next enabled, as its run leaves them: Next shows the
            // first pressure step and starts it
            c.state = 3;
            c.stepPassed = true;
            SwingUtilities.invokeAndWait(() -> {
                panel.jButtonNext.setEnabled(true);
                panel.jButtonNext.doClick();
            });
            // Next both shows the step and starts it.
            assertEquals("Поверка P = 4 mA", panel.jTextArea1.getText());
            // 4 mA passes, and the controller moves to 10 mA with no input.
            AutomatedVerifControllerTest.await(() -> panel.jTextArea1.getText().equals("Поверка P = 10 mA"), 20);
            assertTrue(Blogic.verificationInfo.verificationResults.results[4].passed);
            assertEquals(10, c.currentI_mA);
            AutomatedVerifControllerTest.await(() -> panel.jButtonNext.isEnabled(), 20);
            // The 10 mA step fails: red status and Next enabled.
            assertEquals(Color.red, panel.jLabelStatus.getForeground());
            assertFalse(Blogic.verificationInfo.verificationResults.results[5].passed);
            assertTrue(panel.jTextArea2.getText().contains("Настройка СКС6"));

            SwingUtilities.invokeAndWait(() -> panel.jButtonStart.doClick());
            // Waits for Start to go disabled first, so the next wait cannot pass on the state from
            // before the click.
            AutomatedVerifControllerTest.await(() -> !panel.jButtonStart.isEnabled(), 5);
            AutomatedVerifControllerTest.await(() -> panel.jButtonStart.isEnabled() && panel.jButtonNext.isEnabled(), 20);
            // A repeat keeps the state at 5.
            assertEquals(5, c.state);
            // The limit -1 keeps trailing empty parts, so the count equals the occurrences: one
            // from the first run and one from the repeat.
            assertEquals(2, panel.jTextArea2.getText().split("Значения выходят за пределы", -1).length - 1);

            SwingUtilities.invokeAndWait(() -> panel.jButtonNext.doClick());
            // Next after a failed step goes to the report.
            AutomatedVerifControllerTest.awaitReport(5, "НЕ ГОДЕН");
        }
    }
}
