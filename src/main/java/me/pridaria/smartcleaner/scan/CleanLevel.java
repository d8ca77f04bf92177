package me.pridaria.smartcleaner.scan;

/**
 * Levels of caution for cleaning an item.
 */
public enum CleanLevel {
    CLEAN,     // 清理缓存
    CAREFUL,   // 谨慎清理
    UNDETECTION,  // 未知类型
}
