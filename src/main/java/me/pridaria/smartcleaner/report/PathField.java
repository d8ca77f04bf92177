/*
 * Constant ordinals serve as the numeric output keys and flag-map keys.
 */
package me.pridaria.smartcleaner.report;

public enum PathField {
    PATH_XAID,
    PATH_PATHANDFILE,
    PATH_TYPE,
    PATH_HEAD,
    PATH_SUFFIX,
    PATH_COUNT,
    PATH_SIZE,
    PATH_UPTIME,
    PATH_KEY
}
