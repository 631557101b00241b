/*
 * Generates a report from a fully populated VerificationInfo twice, once as TS2 and once as TS1,
 * then parses the written HTML with jsoup and checks the cells of the M1 and P1 rows, the
 * struck-out values, the style of the ts2 block and the verdict text. The static
 * Blogic.verificationInfo is set to each fresh instance before generation. The last instance is
 * reused in the unwritable-path check at the end.
 */
package com.dalberio.oi.vkt9.verify.reports;

import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.VKTFirmwareVersion;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.IVerifController;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;

import java.io.File;
import java.nio.file.Files;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The protocol of a filled VerificationInfo, for a TS2 and a TS1 device: written under
 * ./reports/, every tag replaced, values out of bounds struck out, the TS2 section hidden for TS1.
 */
public class ReportGeneratorHTMLTest {

    @Test
    void protocolFromFilledVerificationInfo() throws Exception {
        for (Ts_Type ts : new Ts_Type[]{Ts_Type.TS2, Ts_Type.TS1}) {
            VerificationInfo vi = new VerificationInfo();
            Blogic.verificationInfo = vi;
            vi.deviceInfo.ts_Type = ts;
            vi.deviceInfo.fwVersion = new VKTFirmwareVersion(1, 2);
            vi.factoryNumber = "01234567";
            vi.operatorName = "Иванов И.И.";
            vi.crcMetrology = "4C1D";
            vi.crcCalCoefs = "E905";
            for (int i = 0; i < 14; i++) {
                // M1 = 157.9 is inside the row of step 1 only
                CurrentValues c = new CurrentValues();
                c.getTs1().M1 = c.getTs2().M1 = 157.9f;
                // Indices 0–6 are checked as TS1 steps 0–6 and indices 7–13 as TS2 steps 0–6,
                // since i % 7 repeats the step number.
                vi.verificationResults.results[i] = IVerifController.checkVailidty(c, i % 7, i < 7 ? Ts_Type.TS1 : Ts_Type.TS2);
            }
            // The assertions below read index 0 as the TS1 verdict (not passed) and index 1 as the
            // TS2 verdict (passed).
            vi.verificationPassed = new boolean[]{false, true};

            File f = ReportGenerator.getReportGenerator().generateReport(vi);
            // Comparing canonical files makes the check hold whether the generator returns a
            // relative or an absolute path.
            assertEquals(new File("reports").getCanonicalFile(), f.getCanonicalFile().getParentFile());
            Document doc = Jsoup.parse(Files.readString(f.toPath()));
            // In this row, cell 1 carries the value unmarked, cell 2 the range 157.774...158.09,
            // and cell 3 the same 157.9 wrapped in del because it falls outside that step's range.
            Elements m1 = doc.select("#table_1 tr:contains(M1, т) td");
            assertEquals("157.9", m1.get(1).text());
            assertTrue(m1.get(1).select("del").isEmpty());
            assertEquals("157.774...158.09", m1.get(2).text());
            assertEquals("157.9", m1.get(3).select("del").text());
            assertEquals("-0.004...0.004", doc.select("#table_1 tr:contains(P1, МПа) td").get(2).text());
            if (ts == Ts_Type.TS2) {
                assertFalse(doc.html().contains("${"));
                assertEquals("", doc.getElementById("ts2").attr("style"));
                assertEquals("157.9", doc.select("#table_2 tr:contains(M1, т) td").get(3).select("del").text());
                assertTrue(doc.getElementById("ts2").text().contains("Результат: соответсвует"));
            } else {
                assertEquals("display:none;", doc.getElementById("ts2").attr("style"));
                // The hidden ts2 block is dropped first, so for TS1 unreplaced ${ tags are
                // tolerated only inside it.
                doc.getElementById("ts2").remove();
                assertFalse(doc.html().contains("${"));
                assertTrue(doc.getElementById("ts1").text().contains("Результат: не соответствует"));
            }
        }
        // a protocol that cannot be written is an error, not a file
        IReportGenerator generator = ReportGenerator.getReportGenerator();
        // createTempFile yields a regular file, so protocol.html cannot be created beneath it.
        File notAFolder = File.createTempFile("report", ".html");
        generator.setFileNameProvider(vi -> new File(notAFolder, "protocol.html"));
        assertThrows(RuntimeException.class, () -> generator.generateReport(Blogic.verificationInfo));
        // The generator comes from a static factory, so the provider set above is cleared rather
        // than left in place.
        generator.setFileNameProvider(null);
    }
}
