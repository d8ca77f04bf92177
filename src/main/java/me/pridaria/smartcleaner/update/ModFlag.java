package me.pridaria.smartcleaner.update;

/**
 * Two flags only: none, or a standalone install.
 */
public enum ModFlag {
	// 无效
	modflag_null,
	// 独立安装
	modflag_alone
}
