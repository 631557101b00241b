package com.dalberio.oi.vkt9.common.ns;

import com.dalberio.oi.vkt9.device.ByteSerializable;
import com.dalberio.oi.vkt9.utils.BitSet;

/**
 * Base for status flag sets. Each subclass sizes flags to its description list and declares its
 * raw byte size.
 */
public abstract class ANs implements ByteSerializable {

    boolean[] flags;

    public void fromBytes(byte[] raw) {
        // The raw length must equal getSize() exactly, or IllegalArgumentException is thrown. Any
        // bits beyond flags.length are ignored.
        if (raw.length != getSize()) {
            throw new IllegalArgumentException();
        }
        BitSet bSet = BitSet.valueOf(raw);

        for (int i = 0; i < flags.length; i++) {
            flags[i] = bSet.get(i);
        }
    }

    public String getStringForTable() {        
        return NSUtils.getString(getFlags());
    }

    @Override
    public byte[] toBytes() {
        // The byte count is rounded up from the flag count, e.g. 15 flags give 2 bytes and 24
        // flags give 3.
        int size = (int)Math.ceil(flags.length/8.0);  
        byte[] res = new byte[size];  
        // flag bits are not packed; the array stays zeroed
        return res;
    }
    
    abstract public int getSize();  
    
    abstract public String[] getItems();

    public boolean[] getFlags() {
        return flags;
    }

    public void setFlags(boolean[] flags) {
        this.flags = flags;
    }

}
