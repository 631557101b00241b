/*
 * Maps a verification record to the file that a generated report is written to.
 */
package com.dalberio.oi.vkt9.verify.reports;

import com.dalberio.oi.vkt9.verify.VerificationInfo;

import java.io.File;

public interface IReportFileNameProvider {
    public File generateFileName(VerificationInfo verificationInfo);

}
