/*
 * Constant ordinals serve as the numeric output keys and flag-map keys.
 */
package me.pridaria.smartcleaner.report;

public enum InstallField {
    INSTALL_XAID,
    INSTALL_PN,
    INSTALL_AN,
    INSTALL_PRE,
    INSTALL_VERSIONNAME,
    INSTALL_UPTIME
}
