/*
 * Mutable bean for one stored download, holding display fields, the local file path, a status
 * string and install details. DownloadTracker fills in the URL, name and path. CompletionReceiver
 * sets status SUCCESS and swaps fileUrl for the local path. InstallChecker sets INSTALLED and
 * reads the package name and install path.
 */
package com.jalreren.client.model;

public final class AppDownloadRecord {
    private String packageName;
    private String versionName;
    private String appName;
    private String iconUrl;
    /**
     * Holds the output of FileUtils.resolve at enqueue time; readers pass it through resolve
     * again.
     */
    private String filePath;
    /**
     * Holds a DownloadStatus constant's toString text, such as SUCCESS or INSTALLED.
     */
    private String status;
    /**
     * Starts as the remote download URL and is replaced with the local file path once the download
     * succeeds.
     */
    private String fileUrl;
    private String installTime;
    private String installPath;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String status) {
        this.status = status;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final String getInstallTime() {
        return installTime;
    }

    public final void setInstallTime(String installTime) {
        this.installTime = installTime;
    }

    /**
     * Reads the same field as getInstallTime.
     */
    public final String getInstallTimeCopy() {
        return this.installTime;
    }

    public final void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public final String getInstallPath() {
        return this.installPath;
    }
}
