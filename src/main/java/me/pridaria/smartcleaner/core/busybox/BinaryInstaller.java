/*
 * Installs an executable bundled in the app's assets into the app's private files directory. The
 * constructor detects the CPU family once and asks the subclass for the matching asset name and
 * expected MD5, so both stay fixed for the object's life. extractAndVerify copies the asset,
 * compares digests and fixes permissions through chmod. verify then runs the subclass's root or
 * non-root check, depending on the root policy.
 */
package me.pridaria.smartcleaner.core.busybox;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.pridaria.smartcleaner.core.shell2.DefaultShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellBuilder;
import me.pridaria.smartcleaner.core.shell2.ShellException;
import me.pridaria.smartcleaner.core.shell2.ShellTask;
import me.pridaria.smartcleaner.core.config.RootResult;
import me.pridaria.smartcleaner.core.util2.FileDigest;
import me.pridaria.smartcleaner.core.storage.FileUtils;

public abstract class BinaryInstaller {

    protected final String assetName;

    protected final String expectedHash;
    protected final File binaryFile;
    protected final RootResult rootPolicy;
    protected final Context context;
    protected final Pattern alnumPattern = Pattern.compile("([a-zA-Z0-9])");

    public BinaryInstaller(Context context, final RootResult rootPolicy) {
        super();
        this.context = context;
        this.rootPolicy = rootPolicy;
        // The abstract methods are called here, before any subclass constructor body runs, so
        // implementations may only use static data or constants.
        this.expectedHash = getHash(detectAbi());
        this.assetName = getAssetName(detectAbi());
        this.binaryFile = new File(this.context.getFilesDir(), getBinaryName());
    }

    public abstract String getBinaryName();

    protected abstract String getHash(Abi abi);

    protected abstract String getAssetName(Abi abi);

    protected Abi detectAbi() {

        Abi abi;
        // Substring tests on the lowercased ABI string: "x86_64" becomes X86, "arm64-v8a" becomes
        // ARM, and any unrecognised value also falls back to ARM.
        String build = Build.CPU_ABI.toLowerCase(Locale.US);

        if (build.contains("mips")) {
            abi = Abi.MIPS;
        } else if (build.contains("x86")) {
            abi = Abi.X86;
        } else {
            abi = Abi.ARM;
        }

        return abi;
    }

    protected boolean chmod(String mode, String file) {
        boolean result = false;
        final ShellBuilder builder = new DefaultShellBuilder();

        builder.setRoot(rootPolicy != null ? rootPolicy.isRooted() : false);
        builder.addCommand("chmod " + mode + " " + file);

        final ShellTask task = builder.build();
        try {
            task.execute();
            // Success needs both a zero exit code and that this process now sees the file as
            // executable; a shell failure yields false.
            result = (task.exitCode() == 0)
                    && (new File(file).canExecute());
        } catch (ShellException e) {
            result = false;
        }
        return result;
    }

    protected boolean extractAndVerify() {

        boolean extractResult = false;

        try {
            final InputStream source = context.getAssets().open(assetName);
            final OutputStream target = context.openFileOutput(getBinaryName(),
                    Context.MODE_PRIVATE);
            try {
                // Overwrites any earlier copy; both streams are closed even if the copy throws.
                FileUtils.copyStream(source, target);
            } finally {
                target.close();
                source.close();
            }

            final String fileHash = FileDigest.computeMd5(binaryFile);

            if (fileHash != null) {
                // String equality is case-sensitive, so the digest must be in the same letter case
                // as expectedHash; a null digest leaves the result false.
                extractResult = expectedHash.equals(fileHash);
            }

        } catch (IOException | NoSuchAlgorithmException e) {
			 /* ignored */
        }

        // Parses as (matched && (not executable || not readable)) ? chmod : extractResult, so
        // chmod 755 runs only for a verified file that lacks a permission; a mismatch or I/O error
        // returns false without it.
        return extractResult && (!binaryFile.canExecute() || !binaryFile
                .canRead()) ? chmod("755", binaryFile.getAbsolutePath()) : extractResult;
    }

    protected boolean verify() {
        final boolean result;
        if (rootPolicy != null && rootPolicy.isRooted()) {
            result = verifyAsRoot();
        } else {
            result = verifyAsUser();
        }
        return result;
    }

    protected abstract boolean verifyAsRoot();

    protected abstract boolean verifyAsUser();

    protected final String escapeSpecialChars(String str) {

        String rtnVal = null;

        // Prefixes every character that is not an ASCII letter or digit with a backslash, so
        // "/data/x" becomes "\/data\/x"; null returns null.
        if (str != null) {
            Matcher matcher = null;
            final StringBuilder sb = new StringBuilder(str.length() * 2);

            for (int i = 0; i < str.length(); i++) {
                final CharSequence cs = str.subSequence(i, i + 1);

                if (matcher == null) {
                    matcher = alnumPattern.matcher(cs);
                } else {
                    matcher.reset(cs);
                }

                if (!matcher.matches()) {
                    sb.append('\\');
                }

                sb.append(cs);
            }
            rtnVal = sb.toString();
        }
        return rtnVal;
    }

    public String getBinaryPath() {
        String result = null;

        // Null until the file exists, so callers can tell an unextracted binary apart.
        if ((binaryFile != null) && binaryFile.exists()) {
            result = binaryFile.getAbsolutePath();
        }

        return result;
    }

}
