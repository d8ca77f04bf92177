package me.pridaria.smartcleaner.model;

/**
 * 自定义清理类型
 * <p class="note">
 *     清理类型编码枚举
 * </p>
 */
public enum CleanType {

    /** 手机内存优化 */
    USER_APP,
    /** 手机安装应用清理*/
    PRE_APP,
    /** 手机启动项清理 */
    AUTO_APP,
    /** 手机CPU降温 */
    CPU_TEMP;
}
