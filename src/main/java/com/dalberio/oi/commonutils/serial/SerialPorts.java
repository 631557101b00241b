/*
 * Mutable holder for scan results; ports starts empty and Gson fills it from JSON.
 */
package com.dalberio.oi.commonutils.serial;

import java.util.ArrayList;

public class SerialPorts {

    public ArrayList<SerialPortItem> ports = new ArrayList<>();
    
}
