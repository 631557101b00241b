package com.jamierf.rxtx;

import java.io.IOException;
import java.util.logging.Logger;

/**
 * Stand-in for the RXTX native loader the program calls at start (no served package has
 * load(String)). nrjavaserial, which provides gnu.io here, carries its own native library:
 * this only makes gnu.io load it now and turns a failure into an IOException.
 */
public class RXTXLoader {

    private static final Logger LOG = Logger.getLogger(RXTXLoader.class.getName());

    public static void load(String appName) throws IOException {
        try {
            // the driver's class initializer loads the native library
            Class.forName("gnu.io.RXTXCommDriver");
            LOG.info(appName + ": библиотека RXTX загружена");
        } catch (LinkageError | ReflectiveOperationException | RuntimeException ex) {
            throw new IOException("Не удалось загрузить библиотеку последовательных портов RXTX: " + ex, ex);
        }
    }
}
