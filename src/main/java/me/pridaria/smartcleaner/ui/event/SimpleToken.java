package me.pridaria.smartcleaner.ui.event;

/**
 * Posted when a new file scan starts, so the scan view resets before results arrive.
 */
public class SimpleToken {
}
