/*
 * Converts four text fields to and from a 64-byte block of four 16-byte cp1251 slots, in the order
 * object ID, organization, contract, address. Both directions run a loop that reads each word
 * big-endian and writes it little-endian, reversing every byte pair.
 */
package com.dalberio.oi.vkt9.device.settings.device;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class DeviceIdentification implements ByteSerializable {
	public static final transient String DEFAULT_ID = "ВКТ-9 id";
	public static final transient String DEFAULT_ORG = "Энергосервис";
	public static final transient String DEFAULT_CONTRACT = "АТ-3454352";
	public static final transient String DEFAULT_ADDRESS = "Садовая ул.12";
	
	public String objectID = DEFAULT_ID;
	public String organization = DEFAULT_ORG;
	public String contract = DEFAULT_CONTRACT;
	public String address = DEFAULT_ADDRESS;
	
	final transient String ENCODING = "cp1251";

	public void fromBytes(byte[] data) {
		if(SIZE != data.length)
			throw new IllegalArgumentException();
		
		ByteBuffer bb = ByteBuffer.wrap(data);

		// Перестановка байтов в каждом слове (little endian)
		ByteBuffer swapped = ByteBuffer.allocate(data.length);
	    swapped.order(ByteOrder.LITTLE_ENDIAN);
	    while (bb.remaining() > 0) {
	        swapped.putShort(bb.getShort());
	    }

		// flip() rewinds to read from the start; for example raw bytes 42 41 have become 41 42.
		swapped.flip();
		
		byte[] array = new byte[16];
		swapped.get(array);
		
		try {
			// Zero padding decodes as NUL characters that stay at the end of each string.
			objectID = new String(array, ENCODING);
			swapped.get(array);
			organization = new String(array, ENCODING);
			swapped.get(array);
			contract = new String(array, ENCODING);
			swapped.get(array);
			address = new String(array, ENCODING);
		} catch (UnsupportedEncodingException e) {
			// Fields assigned before a failure keep their new text, later ones their previous
			// values.
			e.printStackTrace();
		}
	}
	
	@Override
	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		
		byte[] array = new byte[16];
		
		try {
			
			// Arrays.copyOf cuts each encoded string to 16 bytes or pads it with zeros, so with
			// this single-byte charset a 20-character text keeps its first 16 characters.
			bb.put(Arrays.copyOf(objectID.getBytes(ENCODING), array.length));
			bb.put(Arrays.copyOf(organization.getBytes(ENCODING), array.length));
			bb.put(Arrays.copyOf(contract.getBytes(ENCODING), array.length));
			bb.put(Arrays.copyOf(address.getBytes(ENCODING), array.length));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// flip() limits reading to the 64 written bytes, so the loop swaps all 32 words.
		bb.flip();
		ByteBuffer swapped = ByteBuffer.allocate(SIZE);
	    swapped.order(ByteOrder.LITTLE_ENDIAN);
	    while (bb.remaining() > 0) {
	        swapped.putShort(bb.getShort());
	    }
	    
		return swapped.array();
	}

	static final int SIZE = 64;
}
