/*
 * Static helpers for app-private text files, for stream and file copying, for directory
 * containment checks and for sorting paths into categories by extension. Classification runs from
 * the is*File overloads, which turn a File into its absolute path, through hasExtensionIn and
 * hasExtension down to getExtension, which takes the text after the last dot of the file name.
 * Matching ignores case, so the upper-case tables also match lower-case names. isLargeMediaFile
 * combines a size threshold with several of these category checks.
 */
package me.pridaria.smartcleaner.core.storage;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    private static final String[] AUDIO_EXTENSIONS = new String[]{"MP3", "3GP", "M4A", "WAV", "FLAC", "AIFF", "APE"};

    private static final String[] VIDEO_EXTENSIONS = new String[]{"AVI", "FLV", "MP4", "WMV", "M4V", "MPEG", "3GPP"};

    private static final String[] IMAGE_EXTENSIONS = new String[]{"JPG", "JPEG", "GIF", "PNG", "BMP", "WBMP"};

    /**
     * LOG is also in TEMP_EXTENSIONS, so a .log path counts as both a document and a temp file.
     */
    private static final String[] DOCUMENT_EXTENSIONS = new String[]{"TXT", "LOG", "XML", "DOC", "PPT", "PDF", "CHM"};

    private static final String[] ARCHIVE_EXTENSIONS = new String[]{"ZIP", "RAR", "7Z", "TAR", "ACE", "CBR", "ISO"};

    private static final String[] APK_EXTENSIONS = new String[]{"APK"};

    private static final String[] OBB_EXTENSIONS = new String[]{"OBB"};

    private static final String[] TEMP_EXTENSIONS = new String[] {"TMP", "TEMP", "LOG"};

    /**
     * Reads the given app-private file and returns its content as a string
     * decoded with the platform default charset, or an empty string on failure.
     */
    public static String readFile(final Context context, final String fileName) {
        byte[] bytes;
        String result;
        try {
            FileInputStream fis = context.openFileInput(fileName);
            // The buffer size comes from available(), and the bytes are decoded after a single
            // read call.
            bytes = new byte[fis.available()];
            fis.read(bytes);
            fis.close();
            result = new String(bytes);
        } catch (FileNotFoundException e) {
            // A missing file yields an empty string, the same as a read error, so callers cannot
            // tell the two apart.
            result = "";
        } catch (IOException e) {
            result = "";
        }
        return result;
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        // Copies in 32 KiB chunks until read returns -1, writing only the bytes actually read in
        // each pass.
        final int BUFFER_SIZE = 32768;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len = 0;
        while ((len = input.read(buffer)) != -1) {
            output.write(buffer, 0, len);
        }
        // Flushes but closes neither stream, so closing stays with the caller, as copyFile does.
        output.flush();
    }

    /**
     * Writes the given string, encoded with the platform default charset, to the
     * app-private file with the given name. Returns false on failure.
     */
    public static boolean writeFile(final Context context, final String fileName, String text) {
        boolean result = true;
        try {
            // MODE_PRIVATE without an append flag replaces any existing content of the file.
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(text.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            result = false;
        } catch (IOException e) {
            result = false;
        }
        return result;
    }

    public static boolean isAudioFile(File fileName) {
        return isAudioFile(fileName.getAbsolutePath());
    }

    /**
     * Both paths are resolved canonically, so symbolic links and '..' segments are followed, and
     * then the code walks up the file's parent chain until it meets the directory or runs out. A
     * file equal to the directory counts as under it; for example, /a/b/c against /a reaches /a
     * after two steps and returns true.
     */
    public static boolean isUnderDirectory(File filePath, File directoryPath) {
        try {
            File dir = directoryPath.getCanonicalFile();
            // A directory that is missing or is a plain file never contains anything.
            if (!(dir.exists() && dir.isDirectory())) {
                return false;
            }
            File pp = filePath.getCanonicalFile();
            while (pp != null) {
                if (pp.equals(dir)) {
                    return true;
                }
                pp = pp.getParentFile();
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    public static boolean isAudioFile(String fileName) {
        return hasExtensionIn(fileName, AUDIO_EXTENSIONS);
    }

    /**
     * The match ignores case; no extension, an empty extension or a null wanted extension gives
     * false.
     */
    public static boolean hasExtension(String path, String extension) {
        String fileExt = getExtension(path);
        return !TextUtils.isEmpty(fileExt) && extension != null && fileExt.equalsIgnoreCase(extension);
    }

    /**
     * Null or empty tables match nothing; otherwise the first matching entry ends the scan.
     */
    public static boolean hasExtensionIn(String path, String[] extensions) {
        if (extensions == null || extensions.length == 0) {
            return false;
        }
        for (String extension : extensions) {
            if (hasExtension(path, extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * FileOutputStream creates or truncates the destination, and both streams are closed once
     * copying finishes.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        // Transfer bytes from in to out
        copyStream(in, out);
        out.close();
        in.close();
    }

    public static boolean isVideoFile(File fileName) {
        return isVideoFile(fileName.getAbsolutePath());
    }

    public static boolean isVideoFile(String fileName) {
        return hasExtensionIn(fileName, VIDEO_EXTENSIONS);
    }

    public static boolean isImageFile(File fileName) {
        return isImageFile(fileName.getAbsolutePath());
    }

    public static boolean isImageFile(String fileName) {
        return hasExtensionIn(fileName, IMAGE_EXTENSIONS);
    }

    public static boolean isDocumentFile(File fileName) {
        return isDocumentFile(fileName.getAbsolutePath());
    }

    public static boolean isDocumentFile(String fileName) {
        return hasExtensionIn(fileName, DOCUMENT_EXTENSIONS);
    }

    public static boolean isArchiveFile(File fileName) {
        return isArchiveFile(fileName.getAbsolutePath());
    }

    public static boolean isArchiveFile(String fileName) {
        return hasExtensionIn(fileName, ARCHIVE_EXTENSIONS);
    }

    public static boolean isObbFile(File fileName) {
        return isObbFile(fileName.getAbsolutePath());
    }

    public static boolean isApkFile(String fileName) {
        return hasExtensionIn(fileName, APK_EXTENSIONS);
    }

    /**
     * The threshold is 10 * 1024 * 1024 = 10485760 bytes and must be strictly exceeded, so a file
     * of exactly 10 MiB is not large. A missing file reports length 0 and is never large. APK and
     * temp extensions are not among the categories checked.
     */
    public static boolean isLargeMediaFile(File f) {
        return f.length() > 10 * 1024 * 1024
                && (isAudioFile(f)
                || isVideoFile(f)
                || isImageFile(f)
                || isDocumentFile(f)
                || isArchiveFile(f)
                || isObbFile(f));
    }

    public static boolean isLargeMediaFile(String f) {
        return isLargeMediaFile(new File(f));
    }

    public static boolean isObbFile(String fileName) {
        return hasExtensionIn(fileName, OBB_EXTENSIONS);
    }

    /**
     * Null or empty input gives null without building a File.
     */
    public static final String getExtension(String filename) {
        return TextUtils.isEmpty(filename) ? null : getExtension(new File(filename));
    }

    /**
     * Only the last name segment is inspected, so dots in directory names are ignored:
     * 'dir.v2/song.mp3' gives 'mp3', 'a.tar.gz' gives 'gz', and 'name.' gives an empty string,
     * which hasExtension treats as no extension.
     */
    public static final String getExtension(File filename) {
        String filePath = filename.getName();
        int lastIndexOfDot = filePath.lastIndexOf('.');
        if (lastIndexOfDot == -1) {
            return null;
        }
        return filePath.substring(lastIndexOfDot + 1);
    }

    public static boolean isTempFile(String f) {
        return hasExtensionIn(f, TEMP_EXTENSIONS);
    }
}
