/*
 * Startup helpers for a Swing program. They install a default handler that records any uncaught
 * exception to a file and the log, tells the user and ends the process. They also add a
 * root-logger file handler, shift all UI font sizes, and set the platform look and feel with
 * localized dialog button labels. All methods are static and change JVM-wide state (default
 * exception handler, root logger, UIManager defaults), so calling one again replaces or adds to
 * that state. Call setSystemLaF before setUIFontAdd, since font sizes are read from the active
 * look-and-feel defaults.
 */
package com.dalberio.oi;

import java.awt.Font;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.FontUIResource;

public class AppCommon {

    /**
     * Installs a JVM-wide default, so it covers every thread without its own handler, including
     * the Swing event thread; the report file is overwritten on each crash, so only the last
     * failure is kept.
     */
    public static void setUncaughtExceptionHandler(final String appName, final String stacktraceFileName) {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                Logger.getLogger(appName).severe("Uncaught Exception in thread '" + t.getName() + "'"
                        + e.getMessage());
                e.printStackTrace();
                // A failure to write the file is only logged, so the dialog and exit below still
                // happen.
                try (PrintWriter writer = new PrintWriter(stacktraceFileName)) {
                    writer.write("Ошибка приложения.\n");
                    writer.write("Дата: " + Calendar.getInstance().getTime().toString() + '\n');
                    writer.write("Поток: " + t.getName() + '\n');
                    writer.write("Ошибка: " + e.getMessage() + '\n');
                    writer.write("Стектрейс: ");
                    e.printStackTrace(writer);
                } catch (IOException ex) {
                    Logger.getLogger(appName).log(Level.SEVERE, null, ex);
                }

                // The dialog is modal, so the process exits with status 1 only after the user
                // closes it; System.exit then stops every thread, not just the one that failed.
                JOptionPane.showMessageDialog(null, "В приложении произошла ошибка. Описание ошибки:" + e.getMessage());
                System.exit(1);
            }
        });
    }

    /**
     * Attaches to the root logger so every logger that passes records to its parents also writes
     * to the file, in UTF-8, appending to an existing file with a 1,000,000-byte limit and a set
     * of one file. Errors are logged, not thrown, and each call adds another handler.
     */
    public static void configLogger(String filenamePattern) {
        int limit = 1000000; // 1 Mb

        try {
            Handler handler = new FileHandler(filenamePattern, limit, 1, true);
            handler.setEncoding("UTF-8");

            Logger.getLogger("").addHandler(handler);
            Logger.getGlobal().info("Настроено дублирование лога в файл");
        } catch (IOException | SecurityException ex) {
            Logger.getGlobal().log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The new size comes from the look-and-feel defaults, which UIManager.put leaves untouched, so
     * repeated calls don't stack: a 12 pt default with add 2 becomes 14, and stays 14 after a
     * second call with 2. Name and style are taken from the current value, and a negative add
     * shrinks fonts.
     */
    public static void setUIFontAdd(int add) {
        Enumeration<?> keys = UIManager.getLookAndFeelDefaults().keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            Object value = UIManager.get(key);
            if (value != null && value instanceof Font) {
                Font vFont = (Font) value;
                FontUIResource fontUIResource = new FontUIResource(vFont.getName(), vFont.getStyle(),
                        add + ((Font) UIManager.getLookAndFeelDefaults().get(key)).getSize());
                UIManager.put(key, fontUIResource);
            }
        }
    }

    /**
     * If the platform look and feel can't be loaded, the error is logged, Swing keeps its current
     * look and feel, and the dialog labels below are not set either.
     */
    public static void setSystemLaF() {
        // устанавливаем "нативный" стиль
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            UIManager.put("OptionPane.yesButtonText", "Да");
            UIManager.put("OptionPane.noButtonText", "нет");
            UIManager.put("OptionPane.cancelButtonText", "Отмена");
            UIManager.put("OptionPane.titleText", "Сообщение");
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ex) {
            Logger.getLogger(AppCommon.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
