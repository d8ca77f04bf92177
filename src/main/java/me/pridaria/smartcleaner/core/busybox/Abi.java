/*
 * Enumerates the three CPU families the installer picks binaries and hashes for.
 */
package me.pridaria.smartcleaner.core.busybox;

public enum Abi {
    MIPS("MIPS", 0),
    X86("X86", 1),
    ARM("ARM", 2);

    private String label;
    private int code;

    Abi(String str, int i) {
        this.label = str;
        this.code = i;
    }

}
