/*
 * Holds a firmware version as two integer parts that are compared by value and printed in a
 * fixed-width form; instances are immutable and serializable.
 */
package com.dalberio.oi.vkt9;

import java.io.Serializable;

public class VKTFirmwareVersion implements Serializable {

    public final int Vhi;
    public final int Vlo;

    public VKTFirmwareVersion(int Vhi, int Vlo) {
        this.Vhi = Vhi;
        this.Vlo = Vlo;
    }

    @Override
    public String toString() {
        // Each part is zero-padded to at least two digits, so Vhi 1 and Vlo 5 give "v01.05", while
        // values above 99 print in full.
        return "v" + String.format("%02d", Vhi) + "." + String.format("%02d", Vlo);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 89 * hash + this.Vhi;
        hash = 89 * hash + this.Vlo;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        // The exact getClass check means a subclass instance never compares equal to this class.
        final VKTFirmwareVersion other = (VKTFirmwareVersion) obj;
        if (this.Vhi != other.Vhi) {
            return false;
        }
        if (this.Vlo != other.Vlo) {
            return false;
        }
        return true;
    }
}
