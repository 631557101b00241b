package com.dalberio.oi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * An uncaught error (here on the Swing thread of a child JVM) writes the stack trace file,
 * shows its message and ends the program with status 1 once the dialog is closed.
 */
public class AppCommonTest {

    @Test
    void uncaughtErrorWritesStacktraceShowsMessageExits1() throws Exception {
        // Deletes any leftover file so the read below can only see this run's trace.
        File trace = new File("stacktrace-test.txt");
        trace.delete();
        // A child JVM is used because the handler ends the process. The UTF-8 flags make the
        // Cyrillic output decodable with UTF_8 below.
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-Dsun.stdout.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
                UncaughtMain.class.getName(), trace.getPath()).redirectErrorStream(true).start();
        // Fails if the child is still running after 60 s, for example when the dialog never
        // closes.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The child's output is the failure message, so a wrong status shows what it printed.
        assertEquals(1, p.exitValue(), out);
        assertTrue(out.contains("В приложении произошла ошибка. Описание ошибки:boom-42"), out);
        String s = Files.readString(trace.toPath());
        assertTrue(s.startsWith("Ошибка приложения.\nДата: "), s);
        assertTrue(s.contains("Поток: AWT-EventQueue-0\nОшибка: boom-42\nСтектрейс: java.lang.IllegalStateException: boom-42"), s);
    }
}
