/*
 * Derives a protocol number from the current epoch second, printed as three base-10000 groups
 * joined by hyphens.
 */
package com.dalberio.oi.vkt9.verify.reports;

import org.joda.time.DateTimeUtils;

public class ProtocolNumberGenerator {

    public static String generate() {
        long seconds = DateTimeUtils.currentTimeMillis() / 1000;
        long d = 10_000;
        long p1 = seconds % d;
        long p2 = (seconds / d) % d;
        long p3 = (seconds / d / d) % d;
        // For example, 1234567890 s gives 12-3456-7890; the groups are not zero-padded.
        return p3 + "-" + p2 + "-" + p1;
    }
}
