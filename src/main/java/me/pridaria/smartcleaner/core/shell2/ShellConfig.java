/*
 * Mutable settings shared by a builder and the shells it builds. The defaults run sh with no
 * timeout and no callbacks, and use an empty ArrayList as the stderr tag.
 */
package me.pridaria.smartcleaner.core.shell2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShellConfig {
    public Map env = new HashMap();
    public List commands = new ArrayList();
    public Object stdoutTag = null;
    public Object stderrTag = new ArrayList();
    public ShellOutputCallback stdoutCallback = null;
    public ShellOutputCallback stderrCallback = null;
    public boolean asRoot = false;
    public long timeoutMillis = 0;
}
