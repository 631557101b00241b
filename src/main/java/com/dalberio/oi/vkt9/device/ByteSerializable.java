/*
 * Contract for objects that can encode themselves as a byte array.
 */
package com.dalberio.oi.vkt9.device;

public interface ByteSerializable  {
    byte[] toBytes();
}
