/*
 * Holds a shared log tag equal to the class's simple name.
 */
package me.pridaria.smartcleaner.ui.junk;

public class Tags {
    public static final String TAG = Tags.class.getSimpleName();

}
