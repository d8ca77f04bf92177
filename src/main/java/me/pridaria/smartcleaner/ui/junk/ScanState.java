/*
 * Scan lifecycle states, with PRE_ values placed before PAUSED, SCANNING and STOPED.
 */
package me.pridaria.smartcleaner.ui.junk;

public enum ScanState
{
	INITED, 
	PRE_PAUSE, PAUSED, 
	PRE_SCAN, SCANNING, 
	COMPLETED, 
	PRE_STOP, STOPED, 
	KILLING
}
