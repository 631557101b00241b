package com.dalberio.oi.vkt9.verify.dialogs.models.controllers;

import com.dalberio.oi.Stand;
import com.dalberio.oi.sec.SecModuleMGC;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.dialogs.MainFrame;
import com.dalberio.oi.vkt9.verify.dialogs.PanelMetrologyVerificationAuto;
import com.dalberio.oi.vkt9.verify.dialogs.PanelReport;
import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.WholeProcessController.Global_state;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The automatic check, on the shipped images: the first step fails and ends the check with the
 * report; "Завершить" during a step cancels it and goes to the report. Stand modules that cannot be
 * prepared and a refused Tair write are shown, and no step starts.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
public class AutomatedVerifControllerTest {

    /** Messages of the dialogs answered by the closer that connect starts. */
    static final List<String> dialogs = new CopyOnWriteArrayList<>();

    /** Connects the VKT9 (setup mode) and the SEC modules of the stand, reads the device, shows the main window. */
    static void connect(Stand s) throws Exception {
        // Jumper on puts the device in setup mode, so writes to it are accepted.
        s.vkt("jumper on");
        Blogic.connectVKT(s.port("vkt"), 1, 9600, 0);
        Blogic.connectSEC(s.port("mgt"), s.port("mmc2"), s.port("mmc3"), s.port("mmc2dop"), s.port("mgc"));
        SwingUtilities.invokeAndWait(() -> Blogic.mainFrame = new MainFrame());
        Blogic.readWholeDeviceInfo();
        // the operator's prompts of a step are answered at once
        Thread closer = new Thread(() -> {
            // Nothing interrupts this thread. It runs until the JVM exits, and each connect call
            // starts another one, all appending to the same static list.
            while (true) {
                // Windows are inspected and closed on the Swing thread. A dialog without a
                // JOptionPane is recorded as "".
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            JOptionPane pane = find(((JDialog) w).getContentPane(), JOptionPane.class);
                            dialogs.add(pane == null ? "" : String.valueOf(pane.getMessage()));
                            // Disposing a modal dialog returns its blocking show call, so the step
                            // goes on as if answered.
                            w.dispose();
                        }
                    }
                });
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    return;
                }
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive.
        closer.setDaemon(true);
        closer.start();
    }

    /** Shows the metrology screen as the wizard does, and returns it. */
    static <T> T startMetrology(Class<T> panelType) throws Exception {
        // Sets the wizard state directly. nextStep from this state shows the metrology screen.
        Blogic.processController.state = Global_state.STATE_METROLOGY_VERIFICATION;
        SwingUtilities.invokeAndWait(() -> Blogic.processController.nextStep());
        // Null if no component of panelType is in the frame.
        return find(Blogic.mainFrame.getContentPane(), panelType);
    }

    static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // Polls every 100 ms, seconds * 10 times: 60 s gives 600 polls. The check after the loop
        // still passes a condition that became true during the last sleep.
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean(), "timed out");
    }

    /** The report screen once the wizard got there: verdict shown, protocol under ./reports/. */
    static PanelReport awaitReport(int seconds, String verdict) throws Exception {
        await(() -> Blogic.processController.state == Global_state.STATE_FINISH, seconds);
        PanelReport[] p = new PanelReport[1];
        SwingUtilities.invokeAndWait(() -> p[0] = find(Blogic.mainFrame.getContentPane(), PanelReport.class));
        assertEquals(verdict, p[0].jTextField1.getText());
        // The protocol is found by "N_" plus the factory number. listFiles gives null when
        // ./reports is missing.
        File[] reports = new File("reports").listFiles((d, n) -> n.contains("N_" + Blogic.verificationInfo.factoryNumber));
        assertTrue(reports != null && reports.length > 0);
        return p[0];
    }

    /**
     * Depth first, in component order. Returns the first match, or null.
     */
    static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            T found = type.isInstance(child) ? type.cast(child)
                    : child instanceof Container ? find((Container) child, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void failedStandPreparationAndTairWriteAreShownAndNoStepRuns() throws Exception {
        try (Stand s = new Stand("ts1")) {
            connect(s);
            Blogic.isAutoVerification = true;
            // working mode refuses the Tair write; the МГЧ at an address nobody answers cannot be reset
            s.vkt("jumper off");
            // Same port, other constructor arguments, so this module gets no answer.
            Blogic.ConnectionInfo.mgch = new SecModuleMGC(Blogic.ConnectionInfo.mgch.port, 2, 10);
            PanelMetrologyVerificationAuto panel = startMetrology(PanelMetrologyVerificationAuto.class);
            await(() -> dialogs.stream().anyMatch(d -> d.startsWith("Ошибка подготовки модулей стенда"))
                    && dialogs.stream().anyMatch(d -> d.startsWith("Ошибка записи настройки Tair")), 10);
            // Gives a step that starts late time to write to the log before it is asserted empty.
            Thread.sleep(1000);
            assertEquals("", panel.jTextArea1.getText());
            SwingUtilities.invokeAndWait(() -> panel.jButtonForceFinish.doClick());
            // A forced finish after the failed preparation gives НЕ ГОДЕН.
            awaitReport(5, "НЕ ГОДЕН");
            SwingUtilities.invokeAndWait(Blogic::disconnectFromPort);
        }
    }

    @Test
    void failingStepAndForceFinishEndInTheReport() throws Exception {
        try (Stand s = new Stand("ts1")) {
            connect(s);
            Blogic.isAutoVerification = true;
            PanelMetrologyVerificationAuto panel = startMetrology(PanelMetrologyVerificationAuto.class);
            awaitReport(60, "НЕ ГОДЕН");
            // the shipped image reads zero increments: step 1 fails, step 2 never runs
            assertFalse(Blogic.verificationInfo.verificationResults.results[0].passed);
            assertFalse(Blogic.verificationInfo.verificationResults.results[0].map.get("Qo"));
            // values stays null for a step that never ran.
            assertNull(Blogic.verificationInfo.verificationResults.results[1].values);
            // The TS2 verdict is false as well, since this is a TS1 device.
            assertArrayEquals(new boolean[]{false, false}, Blogic.verificationInfo.verificationPassed);
            assertTrue(panel.jTextArea1.getText().contains("Значения выходят за пределы допустимых значений."));

            // "Завершить" in the middle of a step
            Blogic.verificationInfo.verificationPassed = new boolean[]{true, true};
            // The verdicts are preset to true, so the НЕ ГОДЕН below follows from the forced
            // finish.
            PanelMetrologyVerificationAuto panel2 = startMetrology(PanelMetrologyVerificationAuto.class);
            // "Ожидание" appears once a step is under way.
            await(() -> panel2.jTextArea1.getText().contains("Ожидание"), 30);
            SwingUtilities.invokeAndWait(() -> panel2.jButtonForceFinish.doClick());
            // The click cancels the step's future before it returns.
            assertTrue(panel2.future.isCancelled());
            awaitReport(5, "НЕ ГОДЕН");
            // Leaves time for a late result read to show in the log, which must not happen after
            // the cancel.
            Thread.sleep(1500);
            assertFalse(panel2.jTextArea1.getText().contains("Считывание результатов ВКТ"));
        }
    }
}
