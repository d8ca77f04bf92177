package me.pridaria.smartcleaner.model;

/**
 * HIDE means the package is left out of the results entirely.
 */
public enum ShowMode {

    /** 默认无须选择 */
    SHOW_NO_CHOICE,
    /** 默认需要选择 */
    SHOW_CHOICE,
    /** 不用展示 */
    HIDE
}
