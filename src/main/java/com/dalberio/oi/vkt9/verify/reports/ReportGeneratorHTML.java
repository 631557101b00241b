/*
 * Renders a verification as an HTML report file. Three classpath templates are loaded, and
 * `${...}` placeholders are replaced with values from VerificationInfo. A measurement table is
 * built for TS1, plus one for TS2 when the device is TS2, and Jsoup inserts each table into the
 * report by element id. Measured values are read by reflection from CurrentValues objects, bounds
 * come from static IVerifController arrays, and out-of-tolerance values are wrapped in a red
 * strike-through. The result is written to the path from the file-name provider and marked
 * read-only.
 */
package com.dalberio.oi.vkt9.verify.reports;

import com.google.common.io.Resources;
import com.dalberio.oi.vkt9.Ts_Type;
import com.dalberio.oi.vkt9.verify.Blogic;
import com.dalberio.oi.vkt9.verify.VerificationInfo;
import com.dalberio.oi.vkt9.verify.dialogs.models.controllers.IVerifController;
import com.dalberio.oi.vkt9.verify.preferences.UserPreferences;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValues;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesCommon;
import com.dalberio.oi.vkt9.verify.vkt.current.CurrentValuesTS;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * HTML генератор протокола
 */
public class ReportGeneratorHTML implements IReportGenerator {

    private static final Logger LOG = Logger.getLogger(ReportGeneratorHTML.class.getName());

    /**
     * Delegates to the template pipeline; each call reads the templates again and writes a new
     * file.
     */
    @Override
    public File generateReport(VerificationInfo vi) {
        return _generatHTMLReport(vi);
    }

    /**
     * Stays null until a provider is set, and while it is null the default provider below is used.
     */
    IReportFileNameProvider reportNameProvider = null;

    /**
     * Default path: `<reports_save_path or ./reports/>/<dd.MM.yyyy HH_mm_ss> <deviceInfo>
     * N_<factoryNumber>.html`. The leading slash does not make the name absolute, because
     * File(parent, child) resolves the child inside the parent.
     */
    IReportFileNameProvider defaultFileNameProfider = new IReportFileNameProvider() {
        @Override
        public File generateFileName(VerificationInfo vi) {
            String additional_device_info = vi.deviceInfo.toString() + " N_" + vi.factoryNumber;
            // Colons from the time part are replaced with underscores, since colons are not
            // allowed in file names on some file systems.
            String filename = "/" + getDate().replaceAll(":", "_") + " " + additional_device_info + ".html";            
            // The stored preference must be a File, or the cast throws; the relative default
            // resolves against the working directory.
            File filePath = (File)UserPreferences.getUserPrefsValue("reports_save_path", new File("./reports/"));
            return new File(filePath, filename);
        }
    };    
    
    @Override
    public IReportFileNameProvider getFileNameProvider() {
        // A provider set through setFileNameProvider takes priority over the default.
        if (reportNameProvider != null) {
            return reportNameProvider;
        }
        return defaultFileNameProfider;
    }

    @Override
    public void setFileNameProvider(IReportFileNameProvider fNameProvider) {
        reportNameProvider = fNameProvider;
    }

    /**
     * Wrapper for a value whose tolerance check failed, and the text shown for a point that has no
     * measurement.
     */
    static final String TAG_ERR_OPEN = "<del style='color:red'>";
    static final String TAG_ERR_CLOSE = "</del>";
    static final String NO_VALS = "-";

    /**
     * Literal placeholders searched in template text. StringUtils.replace swaps every occurrence,
     * and a null replacement leaves the placeholder in place.
     */
    static final String TAG_PROTOCOL_NUMBER = "${PROTOCOL_NUMBER}";
    static final String TAG_VKT_ID = "${VKT_ID}";
    static final String TAG_VKT_FACTORY_NUMBER = "${VKT_FACTORY_NUMBER}";
    static final String TAG_VISUAL_INSPECTION = "${VISUAL_INSPECTION}";
    static final String TAG_FIRMWARE_VERSION = "${FIRMWARE_VERSION}";
    static final String TAG_CRC_METROLOGY = "${CRC_METROLOGY}";
    static final String TAG_CRC_MATCH = "${CRC_MATCH}";
    static final String TAG_PARAMS_VERIFICATION = "${PARAMS_VERIFICATION}";
    static final String TAG_CRC_CAL_COEFS = "${CRC_CALIBR}";
    static final String TAG_METROLOGY_VERIFICATION_TS1 = "${METROLOGY_VERIFICATION_TS1}";
    static final String TAG_METROLOGY_VERIFICATION_TS2 = "${METROLOGY_VERIFICATION_TS2}";
    static final String TAG_OPERATOR_NAME = "${OPERATOR_NAME}";
    static final String TAG_DATE = "${DATE}";

    /**
     * The order of steps matters: header placeholders are replaced in the raw text, then the
     * tables are grafted in via Jsoup, and the remaining placeholders are replaced in the
     * serialized document. The templates must contain ids table_1 and ts2 (and table_2 for TS2
     * devices), and each table template must contain metro_table; otherwise getElementById returns
     * null and the append throws.
     */
    File _generatHTMLReport(VerificationInfo vi) {

        String RESOURCE_PACKAGE = "com/dalberio/oi/vkt9/verify/reports/html/";
        // Guava's getResource throws IllegalArgumentException when a template is absent, before
        // the read below.
        URL urlTable1_Template = Resources.getResource(RESOURCE_PACKAGE + "html_table_1_template.html");
        URL urlTable2_Template = Resources.getResource(RESOURCE_PACKAGE + "html_table_2_template.html");
        URL urlReportTemplate = Resources.getResource(RESOURCE_PACKAGE + "report_template.html");

        String table1_Template;
        String table2_Template;
        String reportTemplate;
        try {
            table1_Template = Resources.toString(urlTable1_Template, Charsets.UTF_8);
            table2_Template = Resources.toString(urlTable2_Template, Charsets.UTF_8);
            reportTemplate = Resources.toString(urlReportTemplate, Charsets.UTF_8);
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
            throw new RuntimeException("Resource files missing");
        }

        String reportOut = reportTemplate;
        // A fresh number is taken from the current second, so two reports within one second share
        // a number.
        reportOut = StringUtils.replace(reportOut, TAG_PROTOCOL_NUMBER, ProtocolNumberGenerator.generate());
        reportOut = StringUtils.replace(reportOut, TAG_VKT_ID, vi.deviceInfo.ts_Type.toString());
        reportOut = StringUtils.replace(reportOut, TAG_VKT_FACTORY_NUMBER, vi.factoryNumber);
        reportOut = StringUtils.replace(reportOut, TAG_OPERATOR_NAME, vi.operatorName);
        reportOut = StringUtils.replace(reportOut, TAG_VISUAL_INSPECTION, bres(vi.visualInspectionResult));
        reportOut = StringUtils.replace(reportOut, TAG_FIRMWARE_VERSION, vi.targetFirmwareVersion.toString());

        reportOut = StringUtils.replace(reportOut, TAG_CRC_METROLOGY, vi.crcMetrology);
        // Non-short-circuit & evaluates both flags; the verdict is positive only when the firmware
        // version and metrology CRC both match.
        reportOut = StringUtils.replace(reportOut, TAG_CRC_MATCH, bres(vi.firmwareVersionMacth & vi.metrologyCRCMatch));
        // Needs at least two entries in timeSetPassed, and both must be true for a positive
        // verdict.
        reportOut = StringUtils.replace(reportOut, TAG_PARAMS_VERIFICATION, bres(vi.timeSetPassed[0] & vi.timeSetPassed[1]));

        String table1 = fillTableForTs(table1_Template, vi, Ts_Type.TS1);
        // The table text is parsed separately, and only its metro_table element is moved into the
        // placeholder element of the report.
        Document doc = Jsoup.parse(reportOut);
        Element table1Place = doc.getElementById("table_1");
        table1Place.appendChild(Jsoup.parse(table1).getElementById("metro_table"));

        // Only TS2 devices get a second table; for any other type the ts2 block is hidden with an
        // inline style.
        if (vi.deviceInfo.ts_Type == Ts_Type.TS2) {
            String table2 = fillTableForTs(table2_Template, vi, Ts_Type.TS2);
            Element table2Place = doc.getElementById("table_2");
            table2Place.appendChild(Jsoup.parse(table2).getElementById("metro_table"));
        } else {
            doc.getElementById("ts2").attr("style", "display:none;");
        }
        // Placeholders still present after serialization, including any that arrived inside the
        // inserted tables, are replaced on this second pass.
        reportOut = doc.toString();
        reportOut = StringUtils.replace(reportOut, TAG_CRC_CAL_COEFS, vi.crcCalCoefs);
        reportOut = StringUtils.replace(reportOut, TAG_OPERATOR_NAME, vi.operatorName);
        reportOut = StringUtils.replace(reportOut, TAG_DATE, getDate());

        // The channel verdicts are read from the static Blogic.verificationInfo, not from the vi
        // argument.
        reportOut = StringUtils.replace(reportOut, TAG_METROLOGY_VERIFICATION_TS1, bres(Blogic.verificationInfo.verificationPassed[0]));
        // For non-TS2 devices the TS2 verdict placeholder is left unreplaced.
        if (vi.deviceInfo.ts_Type == Ts_Type.TS2) {
            reportOut = StringUtils.replace(reportOut, TAG_METROLOGY_VERIFICATION_TS2, bres(Blogic.verificationInfo.verificationPassed[1]));
        }

        File file = getFileNameProvider().generateFileName(vi);
        // Missing directories are created first; if that fails, the write below throws.
        file.getAbsoluteFile().getParentFile().mkdirs();
        try {
            // A write failure is logged and thrown on, so no file is returned that was not saved.
            FileUtils.writeStringToFile(file, reportOut, Charsets.UTF_8);
        } catch (IOException ex) {
            LOG.log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex.getMessage(), ex);
        }

        // The file is marked read-only after saving, so a later write to the same path throws.
        // With the default provider, that happens for the same device within the same second.
        file.setReadOnly();
        return file;
    }

    /**
     * Needs at least two entries. Equal bounds print once: {3.0f, 3.0f} gives "3.0", while {0.5f,
     * 2.0f} gives "0.5...2.0".
     */
    static String getBounds(float[] ff) {
        String MT = "...";
        String s;
        if (ff[0] == ff[1]) {
            s = Float.toString(ff[0]);
        } else {
            s = Float.toString(ff[0]) + MT + Float.toString(ff[1]);
        }

        return s;
    }

    /**
     * Columns 1 to 3 are full measurement points; column 4 holds only air temperature. For
     * iteration 2, "M1" fills ${M1_2} from values and ${M1_2_BOUNDS} from fM1[1]. Keys absent from
     * values yield null, which leaves their placeholders untouched.
     */
    static String fillColumnForIteration(String table, int iteration, Map<String, String> values) {

        if (iteration < 1 || iteration > 4) {
            throw new IllegalArgumentException();
        }

        final String BOUNDS = "_BOUNDS";

        // Column 4 gets only the air temperature and its bounds; every other placeholder for it is
        // left as is.
        if (iteration == 4) {
            table = StringUtils.replace(table, "${tair_" + iteration + "}", values.get("tair"));
            table = StringUtils.replace(table, "${tair_" + iteration + BOUNDS + "}", getBounds(IVerifController.ftair[iteration - 1]));
        } else {
            table = StringUtils.replace(table, "${Qo_" + iteration + "}", values.get("Qo"));
            table = StringUtils.replace(table, "${Qo_" + iteration + BOUNDS + "}", getBounds(IVerifController.fQo[iteration - 1]));
            table = StringUtils.replace(table, "${Qgvs_" + iteration + "}", values.get("Qgvs"));
            table = StringUtils.replace(table, "${Qgvs_" + iteration + BOUNDS + "}", getBounds(IVerifController.fQgvs[iteration - 1]));

            table = StringUtils.replace(table, "${M1_" + iteration + "}", values.get("M1"));
            table = StringUtils.replace(table, "${M2_" + iteration + "}", values.get("M2"));
            table = StringUtils.replace(table, "${M3_" + iteration + "}", values.get("M3"));
            table = StringUtils.replace(table, "${M1_" + iteration + BOUNDS + "}", getBounds(IVerifController.fM1[iteration - 1]));
            table = StringUtils.replace(table, "${M2_" + iteration + BOUNDS + "}", getBounds(IVerifController.fM2[iteration - 1]));
            table = StringUtils.replace(table, "${M3_" + iteration + BOUNDS + "}", getBounds(IVerifController.fM3[iteration - 1]));

            table = StringUtils.replace(table, "${V1_" + iteration + "}", values.get("V1"));
            table = StringUtils.replace(table, "${V2_" + iteration + "}", values.get("V2"));
            table = StringUtils.replace(table, "${V3_" + iteration + "}", values.get("V3"));
            // V1 to V3 share the fV bounds row, just as V7 to V9 and P1 to P3 below share fV and
            // fP.
            table = StringUtils.replace(table, "${V1_" + iteration + BOUNDS + "}", getBounds(IVerifController.fV[iteration - 1]));
            table = StringUtils.replace(table, "${V2_" + iteration + BOUNDS + "}", getBounds(IVerifController.fV[iteration - 1]));
            table = StringUtils.replace(table, "${V3_" + iteration + BOUNDS + "}", getBounds(IVerifController.fV[iteration - 1]));

            table = StringUtils.replace(table, "${t1_" + iteration + "}", values.get("t1"));
            table = StringUtils.replace(table, "${t2_" + iteration + "}", values.get("t2"));
            table = StringUtils.replace(table, "${t3_" + iteration + "}", values.get("t3"));
            table = StringUtils.replace(table, "${t1_" + iteration + BOUNDS + "}", getBounds(IVerifController.ft1[iteration - 1]));
            table = StringUtils.replace(table, "${t2_" + iteration + BOUNDS + "}", getBounds(IVerifController.ft2[iteration - 1]));
            table = StringUtils.replace(table, "${t3_" + iteration + BOUNDS + "}", getBounds(IVerifController.ft3[iteration - 1]));

            table = StringUtils.replace(table, "${dt1_" + iteration + "}", values.get("dt1"));
            table = StringUtils.replace(table, "${dt1_" + iteration + BOUNDS + "}", getBounds(IVerifController.fdt1[iteration - 1]));

            table = StringUtils.replace(table, "${tair_" + iteration + "}", values.get("tair"));
            table = StringUtils.replace(table, "${tair_" + iteration + BOUNDS + "}", getBounds(IVerifController.ftair[iteration - 1]));

            table = StringUtils.replace(table, "${V7_" + iteration + "}", values.get("V7"));
            table = StringUtils.replace(table, "${V8_" + iteration + "}", values.get("V8"));
            table = StringUtils.replace(table, "${V9_" + iteration + "}", values.get("V9"));
            table = StringUtils.replace(table, "${V7_" + iteration + BOUNDS + "}", getBounds(IVerifController.fV[iteration - 1]));
            table = StringUtils.replace(table, "${V8_" + iteration + BOUNDS + "}", getBounds(IVerifController.fV[iteration - 1]));
            table = StringUtils.replace(table, "${V9_" + iteration + BOUNDS + "}", getBounds(IVerifController.fV[iteration - 1]));

            table = StringUtils.replace(table, "${P1_" + iteration + "}", values.get("P1"));
            table = StringUtils.replace(table, "${P2_" + iteration + "}", values.get("P2"));
            table = StringUtils.replace(table, "${P3_" + iteration + "}", values.get("P3"));
            table = StringUtils.replace(table, "${P1_" + iteration + BOUNDS + "}", getBounds(IVerifController.fP[iteration - 1]));
            table = StringUtils.replace(table, "${P2_" + iteration + BOUNDS + "}", getBounds(IVerifController.fP[iteration - 1]));
            table = StringUtils.replace(table, "${P3_" + iteration + BOUNDS + "}", getBounds(IVerifController.fP[iteration - 1]));
        }

        return table;
    }

    /**
     * A missing key counts as failed, so any field without a pass flag is rendered as an error.
     */
    static boolean getMapVal(Map<String, Boolean> map, String s) {
        return (map.containsKey(s) && map.get(s));
    }

    static String err(String s) {
        return TAG_ERR_OPEN + s + TAG_ERR_CLOSE;
    }

    /**
     * When isFilled is false the object is never touched and "-" is returned, so o may be null.
     * getDeclaredField searches only o's own class, not its superclasses, and get works without
     * setAccessible only if the field is reachable from here. The field must hold a float or
     * Float; any reflection failure is logged and rethrown unchecked.
     */
    static String getField(boolean isFilled, Object o, String fieldName, Map<String, Boolean> map, String tag) {

        String s;
        if (isFilled) {
            try {
                Field f = o.getClass().getDeclaredField(fieldName);
                s = f2S((Float) f.get(o));
                // A value is marked as an error unless its tag maps to true; here the tag is
                // always the field name.
                if (!getMapVal(map, tag)) {
                s = err(s);
            }            
            } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException ex) {
                Logger.getLogger(ReportGenerator.class.getName()).log(Level.SEVERE, null, ex);
                throw new RuntimeException();
            }
        } else {
            s = NO_VALS;
        }
        return s;
    }

    /**
     * The results array is laid out per channel: TS1 from index 0 and TS2 from index 7. Within a
     * channel, entries +0 to +2 are the three measurement points, +3 is the air-temperature point,
     * and +4 to +6 hold pressures. For example, TS2 at i = 1 reads measurements from results[8]
     * and pressures from results[12].
     */
    static String fillTableForTs(String table, VerificationInfo vi, Ts_Type ts_Type) {

        CurrentValuesTS srcTs = null;
        CurrentValuesCommon common = null;

        int offset = ts_Type == Ts_Type.TS1 ? 0 : 7;

        for (int i = 0; i < 3; i++) {
            Map<String, Boolean> map = vi.verificationResults.results[offset + i].map;

            CurrentValues currValues = vi.verificationResults.results[offset + i].values;
            boolean filledResults;
            // Null values mean the point was not measured, so every cell in that column prints
            // "-".
            if (currValues == null) {
                filledResults = false;
            } else {
                filledResults = true;
            }

            Map<String, String> strs = new HashMap<>(20);

            // srcTs and common may hold objects from an earlier iteration when this point is
            // unfilled; getField ignores them in that case.
            if (filledResults) {
                if (ts_Type == Ts_Type.TS1) {
                    srcTs = currValues.getTs1();
                } else {
                    srcTs = currValues.getTs2();
                }
                common = currValues.getCommon();
            }

            // These twelve values come from the channel's own object, while tair and V7 to V9 come
            // from the common block.
            String[] commonFields = {"Qo", "Qgvs", "M1", "M2", "M3", "V1", "V2", "V3", "t1", "t2", "t3", "dt1"};
            for (String field : commonFields) {
                strs.put(field, getField(filledResults, srcTs, field, map, field));
            }

            {
                String field = "tair";
                strs.put(field, getField(filledResults, common, field, map, field));
            }

            // Only TS1 tables get V7 to V9; for TS2 those keys are absent, so their placeholders
            // stay as they are.
            if (ts_Type == Ts_Type.TS1) {
                String[] ts1Target = {"V7", "V8", "V9"};
                for (String field : ts1Target) {
                    strs.put(field, getField(filledResults, common, field, map, field));
                }
            }

            // pressure values are stored four results further on
            currValues = vi.verificationResults.results[offset + i + 4].values;
            // The pass map is taken from the pressure result too, so pressures are judged by their
            // own flags.
            map = vi.verificationResults.results[offset + i + 4].map;
            boolean pFilled = currValues != null;
            String[] targetP = {"P1", "P2", "P3"};

            if (pFilled) {
                if (ts_Type == Ts_Type.TS1) {
                    srcTs = currValues.getTs1();
                } else {
                    srcTs = currValues.getTs2();
                }
            } else {
                srcTs = null;
            }

            for (String field : targetP) {
                strs.put(field, getField(pFilled, srcTs, field, map, field));
            }

            // Point i fills column i + 1, so the loop covers columns 1 to 3.
            table = fillColumnForIteration(table, i + 1, strs);
        }

        // Column 4 takes only air temperature, from the result right after the three points.
        Map<String, String> strs = new HashMap<>(1);
        String field = "tair";
        boolean filledResults = vi.verificationResults.results[offset + 3].values != null;
        Map<String, Boolean> map = vi.verificationResults.results[offset + 3].map;
        if (filledResults) {
            common = vi.verificationResults.results[offset + 3].values.getCommon();
        } else {
            common = null;
        }

        strs.put(field, getField(filledResults, common, field, map, field));

        table = fillColumnForIteration(table, 4, strs);

        return table;
    }

    /**
     * Prints at most four decimals and drops trailing zeros. DecimalFormat follows the default
     * locale, so a decimal comma is turned into a point; 12.34567f gives "12.3457".
     */
    static String f2S(float f) {
        DecimalFormat df = new DecimalFormat("#.####");
        return df.format(f).replaceAll(",", ".");
    }

    /**
     * Maps a check result to the positive or negative verdict text used in the report.
     */
    static String bres(boolean b) {
        if (b) {
            return "соответсвует";
        }
        return "не соответствует";
    }

    /**
     * Local time in the format dd.MM.yyyy HH:mm:ss. It is called separately for the report body
     * and the default file name, so the two can differ by a second.
     */
    static String getDate() {
        return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss").format(Calendar.getInstance().getTime());
    }

}
