/*
 * Chooses which icon set StateButton.setState uses for each checkbox state.
 */
package me.pridaria.smartcleaner.ui.Controls;

public enum ButtonStyle {
    DEFALULT,
    APPSTART;
}
