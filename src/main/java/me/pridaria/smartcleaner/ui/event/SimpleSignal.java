package me.pridaria.smartcleaner.ui.event;

/**
 * Has no fields; its type alone carries the meaning.
 */
public class SimpleSignal {
}
