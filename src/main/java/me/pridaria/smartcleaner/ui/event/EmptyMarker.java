package me.pridaria.smartcleaner.ui.event;

/**
 * Posted by the about screen's star button to open this app's store page.
 */
public final class EmptyMarker {
}
