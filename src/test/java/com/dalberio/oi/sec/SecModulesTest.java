/*
 * Runs the МГТ, ММС and МГЧ module classes against ports of a Stand built from edited copies of
 * the device images. It checks the identification reads, the command writes and the register each
 * setter lands in. Each module gets its own serial port from the stand, and all three are closed
 * before the stand closes at the end of the try block.
 */
package com.dalberio.oi.sec;

import com.dalberio.oi.Stand;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The stand modules against their stand-ins. The МГТ image here answers a second read of its type
 * and state with codes past the enums and has an ID byte above 0x7F.
 */
class SecModulesTest {

    static SerialPort open(Stand s, String device) throws Exception {
        // Opens the stand's port for a device name with an empty owner name and a 5000 ms open
        // timeout.
        return (SerialPort) CommPortIdentifier.getPortIdentifier(s.port(device)).open("", 5000);
    }

    @Test
    void modulesAnswerTheCallsACallerMakes() throws Exception {
        // The copies live in a temporary directory under the working directory, so editing the МГТ
        // image leaves the originals under basedir untouched.
        Path images = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "images");
        for (Path p : Files.newDirectoryStream(Path.of(System.getProperty("basedir"), "stubs/devices/images"))) {
            Files.copy(p, images.resolve(p.getFileName()));
        }
        Path mgtImage = images.resolve("mgt.txt");
        // The edits add second values to two inputs and raise the ID word to 0x8F01, which produce
        // the type, state and ID reads asserted below.
        Files.writeString(mgtImage, Files.readString(mgtImage).replace("input 0 2", "input 0 2 6")
                .replace("input 2 0", "input 2 1 4").replace("0x0000 0x0001", "0x0000 0x8F01"));
        try (Stand s = new Stand("ts1", images.toString())) {
            SecModuleMGT mgt = new SecModuleMGT(open(s, "mgt"), 1, 10);
            assertEquals("01020e412213000000008f01", mgt.readModuleID());
            assertEquals(ModuleTypes.MGT, mgt.readModuleType());
            // A second type read comes back UNKNOWN and a second state read comes back FAULT, so
            // codes the enums do not list map to those constants instead of throwing.
            assertEquals(ModuleTypes.UNKNOWN, mgt.readModuleType());
            assertEquals(ModuleStates.WORK, mgt.readModuleState());
            assertEquals(ModuleStates.FAULT, mgt.readModuleState());
            assertEquals(0, mgt.readModuleErrors());
            assertEquals("51A4", mgt.readModuleDataCRC());
            assertEquals("0C6B", mgt.readModuleFirmwareCRC());
            mgt.reset();
            mgt.start();
            mgt.stop();
            assertEquals(SecModule.CMD_STOP, mgt.readHoldingShortRegister(0));
            mgt.setCurrentOnChannel(7, SecModuleMGT.CURRENT_OFF);
            // The off value reads back as the signed short -1 at 0x0800 + channel 7, yet
            // readCurrentOnChannel reports it as 0.
            assertEquals(-1, mgt.readHoldingShortRegister(0x0807));
            assertEquals(0, mgt.readCurrentOnChannel(7));
            assertThrows(IllegalArgumentException.class, () -> mgt.setCurrentOnChannel(0, 24001));

            SecModuleMMC mmc = new SecModuleMMC("ММС2", open(s, "mmc2"), 1, 10);
            assertEquals(ModuleTypes.MMC, mmc.readModuleType());
            assertArrayEquals(new float[]{500.12f, 549.87f, 600.05f, 649.93f, 700.21f, 749.96f},
                    mmc.readAvailResistorsCalibrated());
            assertArrayEquals(new float[]{500, 550, 600, 650, 700, 750}, mmc.readAvailResistorsNominals());
            mmc.setGageIndex(3, 6);
            // Slot 3's gage index lands at holding register 1024 + 3.
            assertEquals(6, mmc.readHoldingShortRegister(1024 + 3));

            SecModuleMGC mgc = new SecModuleMGC(open(s, "mgc"), 1, 10);
            assertEquals(ModuleTypes.MGCH, mgc.readModuleType());
            assertEquals("2F90", mgc.readModuleDataCRC());
            mgc.setFreq(11, 10000);
            mgc.setImpCnt(0, 500);
            mgc.setActive(SecModuleMGC.OUTPUT_ACTIVITY.ACTIVE);
            mgc.setVoltage(SecModuleMGC.OUTPUT_VOLTAGE.VOLT_3);
            // The frequency for output 11 sits at 0x1000 + 11 as the big-endian word 0x2710, which
            // is 10000.
            assertArrayEquals(new byte[]{0x27, 0x10}, mgc.readHoldingRegisters(0x1000 + 11, 1));
            assertEquals(500, mgc.readHoldingShortRegister(0x1080));
            assertArrayEquals(new byte[]{0, 1, 0, 1}, mgc.readHoldingRegisters(0x1100, 2));
            assertThrows(IllegalArgumentException.class, () -> mgc.setFreq(0, 10001));
            mgt.close();
            mmc.close();
            mgc.close();
        }
    }
}
