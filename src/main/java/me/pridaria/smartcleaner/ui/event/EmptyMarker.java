package me.pridaria.smartcleaner.ui.event;

/**
 * Final and without fields; its type alone carries the meaning.
 */
public final class EmptyMarker {
}
