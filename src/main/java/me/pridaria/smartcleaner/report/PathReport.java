/*
 * Holds one path record and renders it as comma-separated "ordinal":"value" pairs keyed by
 * PathField. Most getters pass values through encodeByType, some only when flagged. getContent
 * also chooses the outgoing key, storing either the report key or a bit-updated copy in pathKey.
 * toString must therefore call getContent before getPathKey, which it does by writing key 1 before
 * key 8.
 */
package me.pridaria.smartcleaner.report;

import android.util.Base64;

import java.io.Serializable;

public final class PathReport extends ReportBase implements Serializable, Cloneable {
    /**
     * Content longer than this many bytes is sent as plain Base64 instead of going through
     * encodeByType.
     */
    private final int maxLength = 117;
    private String pathAndFile;
    private String content;
    private String type;
    private String head;
    private String suffix;
    private String count;
    private String size;
    private String uptime;
    private String pathKey;

    public PathReport() {

    }

    public String getPathAndFile() {
        return ReportUtils.encodeByType(getConfig(), pathAndFile);
    }

    public void setPathAndFile(String pathAndFile) {
        this.pathAndFile = pathAndFile;
    }

    public String getContent() {
        String newContent;
        // The limit counts bytes in the platform default charset, not characters; 40 characters of
        // 3 bytes each give 120 bytes and take the Base64 branch. A null content throws here.
        byte[] data = content.getBytes();
        if (data.length > maxLength) {
            newContent = new String(Base64.encode(data, Base64.NO_WRAP));

            String newKey = getReportKey();
            // The report key goes through updateBitFlag twice, first with 1 for position 30 and
            // then with 0 for position 29, and the result becomes this record's key.
            newKey = ReportUtils.updateBitFlag(newKey, 1, 30);

            newKey = ReportUtils.updateBitFlag(newKey, 0, 29);
            setPathKey(newKey);
        } else {
            newContent = ReportUtils.encodeByType(getConfig(), content);
            // Short content keeps the report key unchanged, so pathKey reflects whichever branch
            // ran last.
            setPathKey(getReportKey());
        }
        return newContent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        if (isPathEnabled(PathField.PATH_TYPE)) {
            return ReportUtils.encodeByType(getConfig(), type);
        } else {
            return type;
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getHead() {
        if (isPathEnabled(PathField.PATH_HEAD)) {
            return ReportUtils.encodeByType(getConfig(), head);
        } else {
            return head;
        }
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSuffix() {
        if (isPathEnabled(PathField.PATH_SUFFIX)) {
            return ReportUtils.encodeByType(getConfig(), suffix);
        } else {
            return suffix;
        }
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getCount() {
        if (isPathEnabled(PathField.PATH_COUNT)) {
            return ReportUtils.encodeByType(getConfig(), count);
        } else {
            return count;
        }
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSize() {
        if (isPathEnabled(PathField.PATH_SIZE)) {
            return ReportUtils.encodeByType(getConfig(), size);
        } else {
            return size;
        }
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getUptime() {
        if (isPathEnabled(PathField.PATH_UPTIME)) {
            return ReportUtils.encodeByType(getConfig(), uptime);
        } else {
            return uptime;
        }
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public String getPathKey() {
        // Unless set directly, this holds null until getContent has run.
        return pathKey;
    }

    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }

    @Override
    public String toString() {
        String pathReport = String.format("\"%d\":\"%s\",", PathField.PATH_XAID.ordinal(), getPathAndFile());
        // Must stay before the PATH_KEY line, because getContent sets the key that line reads.
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_PATHANDFILE.ordinal(), getContent());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_TYPE.ordinal(), getType());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_HEAD.ordinal(), getHead());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_SUFFIX.ordinal(), getSuffix());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_COUNT.ordinal(), getCount());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_SIZE.ordinal(), getSize());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_UPTIME.ordinal(), getUptime());
        pathReport += String.format("\"%d\":\"%s\",", PathField.PATH_KEY.ordinal(), getPathKey());
        pathReport = pathReport.substring(0, pathReport.length() - 1);
        return pathReport;
    }

}
