package me.pridaria.smartcleaner.model;

/**
 * <p class="note">
 *     清理对象实体
 * </p>
 * <p class="note">
 *     清理对象是指逻辑上所对应的一个个待清理的项目实体抽象，
 *     而不是具体的底层文件系统中的文件或文件夹之类的实体。
 * </p>
 */
public final class CleanItem {

    /** 对象唯一标识（用户ID） */
    public final int uid;
    /** 对象类型 */
    public final CleanType type;
    /** 对象展示方式 */
    public final ShowMode showMode;
    /** 对象包名 */
    public final String packageName;
    /** 对象大小 */
    public final float size;

    /**
     * size is 0 for CPU-temperature items. For memory items it is the value from getMemorySize.
     */
    public CleanItem(int uid, CleanType type, ShowMode showMode, String packageName, float size) {
        this.uid = uid;
        this.type = type;
        this.showMode = showMode;
        this.packageName = packageName;
        this.size = size;
    }
}
