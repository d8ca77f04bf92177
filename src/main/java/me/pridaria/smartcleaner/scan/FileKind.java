package me.pridaria.smartcleaner.scan;

public enum FileKind {
    UNKNOWN,    // 未知类型
    FILE,       // 文件
    DIRECTORY,  // 文件夹
}
