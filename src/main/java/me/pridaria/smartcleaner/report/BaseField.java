/*
 * Constant ordinals serve as the numeric output keys and flag-map keys.
 */
package me.pridaria.smartcleaner.report;

public enum BaseField {
    BASE_XAID,
    BASE_UUID,
    BASE_CL,
    BASE_MCC,
    BASE_VER,
    BASE_ROOT,
    BASE_CAPI,
    BASE_BRAND,
    BASE_MODEL,
    BASE_CN,
    BASE_UPTIME
}
