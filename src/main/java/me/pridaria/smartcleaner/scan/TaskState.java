package me.pridaria.smartcleaner.scan;

/**
 * 任务状态
 */
enum TaskState {
    NONE, // 未开始
    START, // 已开始
    PAUSE, // 已暂停
    RESUME, // 已继续
    STOP    // 已停止
}
