/*
 * Supplies BusyBox asset names and expected MD5 digests per CPU family, and checks that the
 * extracted binary really runs. toBinaryInfo extracts and verifies first. It then runs a
 * find-and-stat pipeline through the binary itself: as root over the system data directory, or as
 * the app over its own files directory. Only after that does it hand out a BinaryInfo.
 */
package me.pridaria.smartcleaner.core.busybox;

import android.content.Context;
import android.os.Environment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.OutputCollector;
import me.pridaria.smartcleaner.core.shell2.ShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellException;
import me.pridaria.smartcleaner.core.shell2.ShellTask;
import me.pridaria.smartcleaner.core.config.RootResult;

/**
 * Managing BusyBox Installation and Related Interactions.
 */
public final class BusyboxInstaller extends BinaryInstaller {

    /**
     * Uppercased once at class load so they compare against the digest string by plain equals.
     */
    private static final String mipsHash = "07cbb78a79172f08358af1ca6a1f234c".toUpperCase(Locale.US);
    private static final String x86Hash = "9f0e40211b72d85b1dfbb2a0beae9235".toUpperCase(Locale.US);
    private static final String armHash = "098efb5eeacd35b8ae0457012480d225".toUpperCase(Locale.US);

    public BusyboxInstaller(Context context, RootResult rootPolicy) {
        super(context, rootPolicy);
    }

    @Override
    protected String getHash(final Abi abi) {
        // Any family other than MIPS or X86 gets the ARM digest, matching detectAbi's fallback.
        return abi == Abi.MIPS ? mipsHash : abi == Abi.X86 ? x86Hash
                : armHash;
    }

    @Override
    public String getBinaryName() {
        return "busybox";
    }

    @Override
    protected String getAssetName(final Abi abi) {
        return abi == Abi.MIPS ? "busybox_mips" : abi == Abi.X86 ? "busybox_x86"
                : "busybox_armeabi";
    }

    @Override
    protected boolean verifyAsRoot() {
        List<String> output = new ArrayList();
        final ShellBuilder builder = new DefaultShellBuilder();

        builder.setRoot(true);
        builder.setTag(output);
        builder.setOutputCallback(new OutputCollector());
        // The pipeline calls the binary through this variable, so getBinaryPath must already point
        // at the extracted file.
        builder.putEnv("BUSYBOX", getBinaryPath());
        // find with -maxdepth 0 prints only the directory itself, NUL-terminated, and xargs hands
        // it to stat, whose colon-separated format ends with %N.
        builder.addCommand("$BUSYBOX find "
                + escapeSpecialChars(Environment.getDataDirectory()
                .getAbsolutePath())
                + " -maxdepth 0  -print0 | $BUSYBOX xargs -0 $BUSYBOX stat -c \"%a:%F:%d:%i:%u:%g:%s:%Z:%N\"");


        final ShellTask task = builder.build();
        try {
            task.execute();
            // Verify exit code and the correctness of command output
            if (task.exitCode() == 0) {

                // Looking for expected output
                for (String line : output) {
                    // Root success needs exit 0 plus a collected line holding ':' directly
                    // followed by the data directory path; exit 0 alone is not enough.
                    if (line.contains(":"
                            + Environment.getDataDirectory()
                            .getAbsolutePath())) {
                        return true;
                    }
                }
            }
        } catch (ShellException e) {
			/* ignored */
        }

        return false;
    }

    @Override
    protected boolean verifyAsUser() {
        boolean verifyResult = false;
        ArrayList<String> output = new ArrayList<>();
        final ShellBuilder builder = new DefaultShellBuilder();

        builder.setRoot(false);
        builder.setTag(output);
        builder.setOutputCallback(new OutputCollector());

        builder.putEnv("BUSYBOX", getBinaryPath());
        builder.addCommand("$BUSYBOX find "
                + escapeSpecialChars(context.getFilesDir().getAbsolutePath())
                + " -maxdepth 0  -print0 | $BUSYBOX xargs -0 $BUSYBOX stat -c \"%a:%F:%d:%i:%u:%g:%s:%Z:%N\"");

        final ShellTask task = builder.build();

        try {
            task.execute();
            // Unlike the root check, only the exit code is tested; the output is not inspected.
            if (task.exitCode() == 0) {
                verifyResult = true;
            }
        } catch (ShellException e) {
            /* ignored */
        }

        return verifyResult;
    }

    public BinaryInfo toBinaryInfo() {
        boolean result = false;

        // verify runs only after a successful extraction; either failing yields null.
        if (extractAndVerify()) {
            if (verify()) {
                result = true;
            }
        }

        return result ? new BinaryInfo(BinaryType.BUSYBOX, binaryFile.getName(),
                binaryFile.getAbsolutePath()) : null;
    }

}
