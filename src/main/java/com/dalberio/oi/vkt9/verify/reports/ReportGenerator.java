/*
 * Serves a single shared HTML report generator, so a file-name provider set through one caller
 * applies to every later report.
 */
package com.dalberio.oi.vkt9.verify.reports;

import java.util.logging.Logger;

/**
 * Генератор протоколов
 */
public class ReportGenerator {

    private static final Logger LOG = Logger.getLogger(ReportGenerator.class.getName());
    
    static final ReportGeneratorHTML htmlReportGenerator = new ReportGeneratorHTML();
    
    public static IReportGenerator getReportGenerator() {
        return htmlReportGenerator;
    } 
}
