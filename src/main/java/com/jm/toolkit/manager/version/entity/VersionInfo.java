/*
 * Data holder for a version query result: the version string, whether it is newer, a URL, an
 * extControl string and a list of log lines.
 */
package com.jm.toolkit.manager.version.entity;

import java.util.ArrayList;
import java.util.List;

public class VersionInfo {

    private String version;
    private boolean isNewerVersion;
    private String url;
    private String extControl;
    private List<String> versionLogs;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNewerVersion() {
        return isNewerVersion;
    }

    public void setNewerVersion(boolean newerVersion) {
        isNewerVersion = newerVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtControl() {
        return extControl;
    }

    public void setExtControl(String extControl) {
        this.extControl = extControl;
    }

    /**
     * Lazily creates and stores an empty list when the field is null, so this getter never returns
     * null, even after setVersionLogs(null).
     */
    public List<String> getVersionLogs() {
        if (versionLogs == null) {
            versionLogs = new ArrayList<>();
        }
        return versionLogs;
    }

    public void setVersionLogs(List<String> versionLogs) {
        this.versionLogs = versionLogs;
    }

    @Override
    public String toString() {
        // Builds a one-line summary with Chinese labels for the server version and whether to
        // update, rendering the flag as 是 (yes) or 否 (no).
        return "服务器版本号 : [" + version + "] --- 是否更新 : [" + (isNewerVersion ? "是" : "否") + "]";
    }
}
