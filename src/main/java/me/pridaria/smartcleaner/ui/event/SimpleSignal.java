package me.pridaria.smartcleaner.ui.event;

/**
 * Posted by the memory screen's app manager button to show the app manager list.
 */
public class SimpleSignal {
}
