/*
 * Captures standard output while both main methods run with no arguments, then checks that each
 * printed one greeting line, in order.
 */
package com.dalberio.oi.sec;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Both small programs print their greeting.
 */
class AppTest {

    @Test
    void bothAppsPrintHelloWorld() {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            App.main(new String[0]);
            com.dalberio.oi.vkt9.App.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // Carriage returns are stripped so the check also holds where println ends lines with
        // CRLF.
        assertEquals("Hello World!\nHello World!\n", buf.toString().replace("\r", ""));
    }
}
