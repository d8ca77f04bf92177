package me.pridaria.smartcleaner.report;

/**
 * The encoding settings a report takes (ReportBase.setConfig): how ReportUtils.encodeByType
 * encodes the report's values. A report without settings sends its values as they are.
 */
public class ReportConfig {
    /** Values are sent as they are. */
    public static final int TYPE_NONE = 0;
    /**
     * Values are encrypted with the RSA public key (PKCS#1, at most 117 bytes with a 1024-bit key)
     * and sent as base64.
     */
    public static final int TYPE_RSA = 1;

    public int type;
    /** The RSA public key, X.509 encoded, in base64. */
    public String key;
}
