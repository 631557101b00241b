/*
 * Groups the NS control settings of two periods, winter and summer, and serializes them as one
 * 68-byte block. Each period converts its own 34 bytes. This class only cuts the raw input into
 * two equal slices and joins the two outputs. Winter comes first in both directions, the reverse
 * of the order in which the fields are declared. The label arrays are not used by the
 * serialization here.
 */
package com.dalberio.oi.vkt9.device.settings.termosystem;

import com.dalberio.oi.vkt9.device.ByteSerializable;

import java.nio.ByteBuffer;

public class TermoSystemControlNS implements ByteSerializable {

    public static final String[] V_NS_Action_NameArray = {"Нет реакции", "Останов ТС", "Значение = договорное", "Значение = 0"
    };
    // ********реакция ТС на нарушение разводки_____________
    public static final String[] TP_Fail_Action_NameArray = {"Останов ТС", "Значение = договорное",
    };

    /**
     * These fields are final, so the raw constructor fills the existing objects in place through
     * fromBytes rather than replacing them.
     */
    public final TermoSystemControlNS_Period summer = new TermoSystemControlNS_Period();
    public final TermoSystemControlNS_Period winter = new TermoSystemControlNS_Period();
    public static final String[] Threshold_Action_NameArray = {"Не контролируется", "Нет реакции",
            "Останов ТС", "Значение = договорное", "Значение = 0", "Значение = порог"
    };

    public static final String[] Threshold_Action_Name_g_lt_Gots_Array = {"Не контролируется", "Нет реакции",
            "Останов ТС", "Значение = договорное", "Значение = 0"
    };

    public static final String[] NS_TS_Action_NameArray = {"Не контролируется", "Нет реакции", "Останов ТС"

    };

    public static final String[] InZoneDisbalanseAction_NameArray = {"Текущее значение", "M2=M1", "M1=M2", "M1=M2=(M1+M2)/2"
    };

    public TermoSystemControlNS() {
    }

    public TermoSystemControlNS(byte[] raw) {
        this();
        // Exactly 68 bytes are required; the first 34 go to winter and the next 34 go to summer.
        if (raw.length != SIZE)
            throw new IllegalArgumentException();

        ByteBuffer bb = ByteBuffer.wrap(raw);

        TermoSystemControlNS_Period[] termoSystemControlNS_periods = {
                winter,
                summer
        };
        for (TermoSystemControlNS_Period period : termoSystemControlNS_periods) {
            byte[] tmp = new byte[TermoSystemControlNS_Period.SIZE];
            bb.get(tmp);
            period.fromBytes(tmp);
        }
    }

    // зимний и летний периоды
    public static final int SIZE = TermoSystemControlNS_Period.SIZE * 2;

    @Override
    public byte[] toBytes() {
        ByteBuffer bb = ByteBuffer.allocate(SIZE);

        // Uses the same winter-then-summer order as the constructor. Swapping it in only one place
        // would exchange the two periods on a round trip.
        TermoSystemControlNS_Period[] termoSystemControlNS_periods = {winter, summer
        };
        for (TermoSystemControlNS_Period period : termoSystemControlNS_periods) {
            bb.put(period.toBytes());
        }
        return bb.array();
    }
}
