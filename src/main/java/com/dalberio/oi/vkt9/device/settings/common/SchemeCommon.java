package com.dalberio.oi.vkt9.device.settings.common;

public class SchemeCommon {
    /** Формула Q Гвс 1 */
	public int qGenQgvs1;
    /**
     * Indexed by the 2-bit code from the packed formula word; codes 0 and 3 both show an empty
     * term.
     */
    public transient static final String[] QGENQGVS1 = {"", "+ТС1.Qгвс", "-ТС1.Qгвс", ""};
    /** Формула Q Гвс 2 */
    public int qGenQgvs2;
    public transient static final String[] QGENQGVS2 = {"", "+ТС2.Qгвс", "-ТС2.Qгвс", ""};
    /** Формула Q о 1 */
    public int qGenQo1;
    public transient static final String[] QGENQO1 = {"", "+ТС1.Qо", "-ТС1.Qо", ""};
    /** Формула Q о 2 */
    public int qGenQo2;
    public transient static final String[] QGENQO2 = {"", "+ТС2.Qо", "-ТС2.Qо", ""};
}
