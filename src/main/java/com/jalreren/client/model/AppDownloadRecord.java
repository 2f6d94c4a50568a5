package com.jalreren.client.model;

public final class AppDownloadRecord {
    private String packageName;
    private String versionName;
    private String appName;
    private String iconUrl;
    private String filePath;
    private String status;
    private String fileUrl;
    private String installTime;
    private String installPath;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String x) {
        this.packageName = x;
    }

    public final String getVersionName() {
        return versionName;
    }

    public final void setVersionName(String x) {
        this.versionName = x;
    }

    public final String getAppName() {
        return appName;
    }

    public final void setAppName(String x) {
        this.appName = x;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final void setIconUrl(String x) {
        this.iconUrl = x;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String x) {
        this.filePath = x;
    }

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String x) {
        this.status = x;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final void setFileUrl(String x) {
        this.fileUrl = x;
    }

    public final String getInstallTime() {
        return installTime;
    }

    public final void setInstallTime(String x) {
        this.installTime = x;
    }

    public final String getInstallTimeCopy() {
        return this.installTime;
    }

    public final void setInstallPath(String x) {
        this.installPath = x;
    }

    public final String getInstallPath() {
        return this.installPath;
    }
}
