package me.pridaria.smartcleaner.model;

/**
 * <p class="note">
 *     任务状态编码枚举
 * </p>
 */
public enum TaskState {

    /** 无状态 */
    NONE,
    /** 开始 */
    START,
    /** 暂停 */
    PAUSE,
    /** 恢复 */
    RESUME,
    /** 停止 */
    STOP,
    /** 完成 */
    COMPLETE;
}
