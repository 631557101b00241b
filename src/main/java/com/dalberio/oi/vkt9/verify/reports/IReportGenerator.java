/*
 * Contract for report generators: produce a report file for a verification, with a replaceable
 * strategy that picks its file path.
 */
package com.dalberio.oi.vkt9.verify.reports;

import com.dalberio.oi.vkt9.verify.VerificationInfo;

import java.io.File;

/**
 * Генератор протокола поверки
 */
public interface IReportGenerator {

    /**
     * Сгенерировать протокол
     */
    public File generateReport(VerificationInfo verificationInfo);

    public IReportFileNameProvider getFileNameProvider();

    public void setFileNameProvider(IReportFileNameProvider fNameProvider);

    /**
     * Interface fields are implicitly static and final, so both of these stay null.
     */
    public File preferedFile = null;
    public String preferedProtocolNumber = null;

}
