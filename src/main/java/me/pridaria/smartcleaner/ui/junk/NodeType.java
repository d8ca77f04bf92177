package me.pridaria.smartcleaner.ui.junk;

/**
 * Node kinds: top-level sorts, their child categories and the deeper group levels.
 */
public enum NodeType
{
	/**
	 * Group type : SORT
	 */
	/* 一级分类 */
	SORT,
	
	/* 一级分类 （子项）*/
	CACHE_SYSTEM,
	CACHE_APP,
	RESIDUAL_APP,
	TEMP_FILE,
	PACKAGE_FILE,
	AD_APP,
	
	
	/**
	 * Group type : CACHE_SYSTEM_APP
	 */
	CACHE_SYSTEM_APP,
	
	/**
	 * Group type : CACHE_APP
	 */
	CACHE_APP_SORT,
	
	
	/**
     * Group type : MESSAGE
     */
    MESSAGE
}
