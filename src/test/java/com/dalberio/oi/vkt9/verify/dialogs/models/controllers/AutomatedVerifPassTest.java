/*
 * Runs the automatic metrology check end to end on the stand-pass image and expects the report
 * verdict "ГОДЕН", with every one of the seven TS1 steps passed. The earlier wizard results are
 * filled in beforehand, so only the metrology steps decide the outcome.
 */
package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.Stand;
import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerificationAuto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The automatic check on the test image src/test/resources/stand-pass (increments inside the
 * tables): the seven TS1 steps run one after another to ГОДЕН.
 */
public class AutomatedVerifPassTest {

    @Test
    void sevenStepsPassToGoden() throws Exception {
        // The image directory is built from the "basedir" system property.
        try (Stand s = new Stand("ts1", System.getProperty("basedir") + "/src/test/resources/stand-pass")) {
            VerificationInfo vi = Blogic.verificationInfo;
            vi.targetFirmwareVersion = new VKTFirmwareVersion(1, 2);
            // "4C1D" equals the metrology CRC of the TS1 image, so the identification target
            // matches.
            vi.targetCRCMetrology = "4C1D";
            vi.visualInspectionResult = true;
            vi.paramsSetCheckPassed = true;
            AutomatedVerifControllerTest.connect(s);
            Blogic.isAutoVerification = true;
            PanelMetrologyVerificationAuto panel = AutomatedVerifControllerTest.startMetrology(PanelMetrologyVerificationAuto.class);
            // The 150 s limit covers all seven steps running one after another.
            AutomatedVerifControllerTest.awaitReport(150, "ГОДЕН");
            for (int i = 0; i < 7; i++) {
                assertTrue(vi.verificationResults.results[i].passed, "step " + i);
            }
            // Only the first verdict is true; the second stays false on this TS1 device.
            assertArrayEquals(new boolean[]{true, false}, vi.verificationPassed);
            assertTrue(panel.jTextArea1.getText().contains("Поверка теплосистемы 1 Поверка №3 часть 2"));
        }
    }
}
