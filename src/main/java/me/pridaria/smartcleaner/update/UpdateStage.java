package me.pridaria.smartcleaner.update;

/**
 * Stages of one update, declared in the order they occur.
 */
public enum UpdateStage {
	// 初始化
	type_start,
	// 准备
	type_init,
	// 进度
	type_progress,
	// 安装
	type_install,
	// 结束
	type_end
}
