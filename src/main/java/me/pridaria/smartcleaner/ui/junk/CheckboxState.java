/*
 * States of a node's status button; nodes compare against UNCHECK to decide selection.
 */
package me.pridaria.smartcleaner.ui.junk;

/**
 * 状态按钮的状态
 */
public enum CheckboxState
{
    BEGIN, CHECK, UNCHECK, INDETERMINATE, ROTATION, COMPLETE

}
