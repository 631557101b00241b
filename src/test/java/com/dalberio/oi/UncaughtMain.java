package com.dalberio.oi;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Child program of AppCommonTest: installs the uncaught-error handler and throws on the Swing
 * thread; a daemon thread prints the message of each dialog shown and closes it.
 */
public class UncaughtMain {

    public static void main(String[] args) {
        // args[0] is the trace file path. The handler is installed before any Swing work starts.
        AppCommon.setUncaughtExceptionHandler("test", args[0]);
        // Polls every 200 ms. It is a daemon thread, so it does not keep the JVM alive.
        Thread closer = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException ex) {
                    return;
                }
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isShowing()) {
                            // Prints the JOptionPane message that AppCommonTest matches in the
                            // output.
                            System.out.println(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage());
                            w.dispose();
                        }
                    }
                });
            }
        });
        closer.setDaemon(true);
        closer.start();
        // This exception is uncaught on the Swing thread, so it reaches the installed handler.
        SwingUtilities.invokeLater(() -> {
            throw new IllegalStateException("boom-42");
        });
    }
}
