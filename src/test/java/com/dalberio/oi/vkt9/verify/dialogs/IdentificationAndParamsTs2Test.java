package com.dalberio.oi.vkt9.verify.dialogs;

/**
 * Identification and parameter check on the TS2 image.
 */
class IdentificationAndParamsTs2Test extends IdentificationAndParamsTest {

    @Override
    String ts() {
        // Opens the TS2 image; every inherited test runs against it.
        return "ts2";
    }

    /** What stubs/devices/images/vkt9-ts2.txt holds */
    @Override
    String[] image() {
        return new String[]{"TS2", "01234667", "8F3A", "7D52", "11C8", "3A6E"};
    }
}
