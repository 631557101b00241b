/*
 * Lists serial ports as a SerialPorts list. On Windows, scanAll runs two scans at once and merges
 * them with the script's entries first. One scan runs a bundled VBScript through cscript and
 * parses its JSON output with Gson; the other uses gnu.io port enumeration. Other systems use
 * gnu.io alone. The script scan and the merge return an empty list instead of throwing on I/O,
 * interruption, exit-code or parse failures, so callers see failure as no ports.
 */
package com.dalberio.oi.commonutils.serial;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import gnu.io.CommPortIdentifier;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SerialPortEnumerator {

    /**
     * Copies the script from the classpath into a file in the working directory, since cscript
     * needs a file path, then runs it and parses its standard output. A leftover file from an
     * earlier run is deleted first; if that deletion fails, the scan returns an empty list rather
     * than run whatever file is there.
     */
    static SerialPorts scanPortsWinVBS() {
        String fName = "scan_ports.vbs";
        URL resource = SerialPortEnumerator.class.getClassLoader().
                getResource("com/dalberio/oi/commonutils/serial/" + fName);
        File f = new File(fName);
        if (f.exists()) {
            if (!f.delete()) {
                return new SerialPorts();
            }
        }

        try {
            InputStream is = resource.openStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int nRead;
            byte[] data = new byte[1024];
            // Reads the whole resource into memory in 1024-byte chunks before anything is written
            // to disk.
            while ((nRead = is.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            is.close();
            buffer.flush();
            try (FileOutputStream fos = new FileOutputStream(f)) {
                buffer.writeTo(fos);
            }
            buffer.close();
            Process exec;

            // The relative name resolves against the process working directory, the same place the
            // file was just written.
            exec = Runtime.getRuntime().exec("cscript.exe //nologo " + fName);
            // Output is read only after the script ends; a non-zero exit code skips parsing and
            // falls through to an empty list.
            int exitCode = exec.waitFor();
            if (exitCode == 0) {
                try (BufferedReader br = new BufferedReader(new InputStreamReader(exec.getInputStream()))) {
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which keeps JSON valid because line
                    // breaks between tokens carry no meaning.
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    Gson gson = new GsonBuilder().create();
                    // Gson returns null for empty output, which gives an empty list as well.
                    SerialPorts p = gson.fromJson(sb.toString(), SerialPorts.class);
                    return p != null ? p : new SerialPorts();
                } catch (Exception ex) {
                    Logger.getLogger(SerialPortEnumerator.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        } catch (IOException | InterruptedException exp) {
            Logger.getLogger(SerialPortEnumerator.class.getName()).log(Level.SEVERE, "Error:", exp);
        }
        return new SerialPorts();
    }

    /**
     * Asks gnu.io for every known port identifier and keeps only serial ones, passing each port's
     * name as both arguments of SerialPortItem; returns an empty list when none are found.
     */
    public static SerialPorts scanPortsGNUIO() {
        ArrayList<String> availablePorts = new ArrayList<>();
        Enumeration portList = CommPortIdentifier.getPortIdentifiers();
        while (portList.hasMoreElements()) {
            CommPortIdentifier portId = (CommPortIdentifier) portList.nextElement();
            if (portId.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                availablePorts.add(portId.getName());
            }
        }
        SerialPorts serialPorts = new SerialPorts();
        for (int i = 0; i < availablePorts.size(); i++) {
            String portName = availablePorts.get(i);
            serialPorts.ports.add(new SerialPortItem(portName, portName));
        }
        return serialPorts;
    }

    /**
     * A two-thread pool runs both Windows scans in parallel, so the wait is roughly that of the
     * slower scan; both futures are awaited before merging.
     */
    public static SerialPorts scanAll() {
        String opeartionSystem = System.getProperty("os.name");
        if (opeartionSystem.startsWith("Windows")) {
            Callable winVBS = new Callable<SerialPorts>() {

                @Override
                public SerialPorts call() throws Exception {
                    return scanPortsWinVBS();
                }
            };
            Callable gnuIO = new Callable<SerialPorts>() {

                @Override
                public SerialPorts call() throws Exception {
                    return scanPortsGNUIO();
                }
            };

            ExecutorService pool = Executors.newFixedThreadPool(2);

            Future<SerialPorts> fGNU = pool.submit(gnuIO);
            Future<SerialPorts> fWin = pool.submit(winVBS);

            SerialPorts result = new SerialPorts();
            try {
                SerialPorts win = fWin.get();
                SerialPorts gnu = fGNU.get();

                // Script results keep their order, and gnu.io entries are appended only if not
                // already present by SerialPortItem equality. For example, script [COM1, COM3] and
                // gnu.io [COM1, COM4] give [COM1, COM3, COM4] when the two COM1 items compare
                // equal.
                for (SerialPortItem pit : gnu.ports) {
                    if (!win.ports.contains(pit)) {
                        win.ports.add(pit);
                    }
                }
                result.ports = win.ports;
            } catch (InterruptedException | ExecutionException ex) {
                // If either scan fails or the wait is interrupted, result stays empty even when
                // the other scan succeeded.
                Logger.getLogger(SerialPortEnumerator.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                // Unfinished tasks remain only after a failure or interrupt; cancelling them with
                // interruption and calling shutdownNow ask the pool's non-daemon threads to stop
                // instead of lingering after the call.
                if (!fGNU.isDone()) {
                    fGNU.cancel(true);
                }
                if (!fWin.isDone()) {
                    fWin.cancel(true);
                }

                pool.shutdownNow();
            }

            return result;
        } else {
            return scanPortsGNUIO();
        }
    }
}
