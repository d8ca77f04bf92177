/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package me.pridaria.smartcleaner.ui.Controls;


public interface Marker {




}
