/*
 * Saves and restores the file mode of packages.xml around an edit by running busybox commands in a
 * root shell. loadPermissions must come first: it records the mode string from ls -lanL and
 * loosens the file with chmod 774 in the same script. applyPermissions then turns that string back
 * into a symbolic chmod. Without a successful load before it, permissions is null and
 * applyPermissions does nothing.
 */
package me.pridaria.smartcleaner.core.packages;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.pridaria.smartcleaner.core.busybox.BinaryInfo;
import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.OutputCollector;
import me.pridaria.smartcleaner.core.shell2.ShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellException;
import me.pridaria.smartcleaner.core.shell2.ShellTask;

final class PackagesXmlEditor {

    private final BinaryInfo busybox;
    private final File targetFile;

    private String permissions;

    /**
     * Set after the first load script runs, so later loadPermissions calls neither list nor chmod
     * the file again.
     */
    private boolean loaded;

    /**
     * Matches one ls -lanL line; group 1 is the mode string, e.g. -rw-rw---- from "-rw-rw---- 1
     * 1000 1000 ...".
     */
    private final static Pattern LINE_PATTERN = Pattern.compile("^([\\w-]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+)\\s+(?:[\\w]+)\\s+(?:\\d\\d?)\\s+(?:\\d\\d:?\\d\\d)\\s+(?:[\\w\\W]+)$");

    public PackagesXmlEditor(BinaryInfo busybox, File packagesXml) {
        this.busybox = busybox;
        this.targetFile = packagesXml;

        this.loaded = false;
    }

    /**
     * Load the current permissions for packages.xml so that they can be reapplied after editing,
     * then make the file accessible with chmod 774.
     */
    protected final void loadPermissions() throws PackageException {

        if (!loaded) {
            final List<String> out = new ArrayList<>();

            ShellBuilder builder = new DefaultShellBuilder();
            builder.setRoot(true);
            builder.setTag(out);
            builder.setOutputCallback(new OutputCollector());
            builder.putEnv(busybox.name, busybox.path);
            builder.addCommand("$" + busybox.name + " ls -lanL " + targetFile.getAbsolutePath());
            builder.addCommand("$" + busybox.name + " chmod 774 " + targetFile.getAbsolutePath());

            ShellTask task = builder.build();
            try {
                task.execute();
            } catch (ShellException e) {
                throw new PackageException(e);
            }

            // loaded is set even if no output line matches, so a failed parse is not retried and
            // permissions stays null.
            loaded = true;

            // Only the first output line that fits LINE_PATTERN is used.
            for (String line : out) {
                final Matcher matcher = LINE_PATTERN.matcher(line);
                if (matcher.matches()) {
                    permissions = matcher.group(1);
                    return;
                }
            }
        }
    }


    /**
     * Apply the loaded permissions to packages.xml again after editing.
     */
    protected final void applyPermissions() throws PackageException {

        if (permissions != null) {

            // Example: -rw-rw---- gives u=rw, then g=rw, then o=, so the command is chmod
            // u=rw,g=rw,o=, followed by the path; the mode string needs at least ten characters
            // for these substrings.
            final String p1 = "u=" + permissions.substring(1, 4).replace("-", "") + ",";
            final String p2 = "g=" + permissions.substring(4, 7).replace("-", "") + ",";
            final String p3 = "o=" + permissions.substring(7, 10).replace("-", "") + ",";

            ShellBuilder builder = new DefaultShellBuilder();
            builder.setRoot(true);
            builder.putEnv(busybox.name, busybox.path);
            builder.addCommand("$" + busybox.name + " chmod " + p1 + p2 + p3 + " " + targetFile.getAbsolutePath());

            ShellTask task = builder.build();
            try {
                task.execute();
            } catch (ShellException e) {
                throw new PackageException(e);
            }
        }
    }
}
