/*
 * Maps a Calendar, a clock correction and an auto-switch flag to and from 16 bytes of eight
 * big-endian words: year since 2000, month, day, hour, minute, second, correction, flag. fromBytes
 * overwrites the shared Calendar in place; toBytes first resets it to the system clock when
 * useSystemTime is set, discarding any loaded date.
 */
package com.dalberio.oi.vkt9.device.settings.device;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.BooleanUtils;

public class DeviceDateTime implements ByteSerializable {
	
	public boolean setSystemTime;
	
	public boolean useSystemTime = true;
	
	public Calendar date = Calendar.getInstance();
		
	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	int correction;
	
	public boolean autoSwitch;
	
    public void fromBytes(byte[] data) {
        if (SIZE != data.length)
            throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(data);

		int year = bb.getShort();
		// Device months run 1..12 and Calendar months 0..11, so word 3 becomes 2 (March); toBytes
		// adds the 1 back.
		int month = bb.getShort() - 1;
		// The day is 1-based on both sides and taken as it stands.
		int day = bb.getShort();
		int hour = bb.getShort();
		int minutes = bb.getShort();
		int seconds = bb.getShort();

		// clear() drops milliseconds and any fields left from the previous value, so only the six
		// decoded parts remain.
		date.clear();
		date.set(year + 2000, month, day, hour, minutes, seconds);
		
		correction = bb.getShort();
		autoSwitch = BooleanUtils.toBoolean(bb.getShort()); 
	}
	
	@Override
	public byte[] toBytes() {
		ByteBuffer bb = ByteBuffer.allocate(SIZE);
		
		// Выбрано синхронизировать время с ПК
		if(useSystemTime){
		    date.setTimeInMillis(System.currentTimeMillis());
		}

		bb.putShort((short) (date.get(Calendar.YEAR) - 2000));
		bb.putShort((short) (date.get(Calendar.MONTH) + 1));
		bb.putShort((short) date.get(Calendar.DAY_OF_MONTH));
		bb.putShort((short) date.get(Calendar.HOUR_OF_DAY));
		bb.putShort((short) date.get(Calendar.MINUTE));
		bb.putShort((short) date.get(Calendar.SECOND));
		
		bb.putShort((short) correction);
        bb.putShort((short) BooleanUtils.toInteger(autoSwitch));
		
		return bb.array();
	}
	
    public int getCorrection() {
        return correction;
    }

    public void setCorrection(int correction) {

        // Accepts -30..30 inclusive; fromBytes assigns the field directly without this check.
        if (correction < -30 || 30 < correction) {
            throw new IllegalArgumentException("Значение корректировки должно быть в пределах -30...30");
        }

        this.correction = correction;
    }
	
	static final int SIZE = 16;
}
