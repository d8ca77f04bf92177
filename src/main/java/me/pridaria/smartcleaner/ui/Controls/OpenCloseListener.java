/*
 * Callback pair: one method is called on open, the other on close.
 */
package me.pridaria.smartcleaner.ui.Controls;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
}
