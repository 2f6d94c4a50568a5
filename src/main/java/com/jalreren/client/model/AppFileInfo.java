package com.jalreren.client.model;

public final class AppFileInfo {
    private String name;
    private String version;
    private String size;
    private String md5;
    private String id;
    private String url;

    public final String getName() {
        return name;
    }

    public final void setName(String x) {
        this.name = x;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String x) {
        this.version = x;
    }

    public final String getSize() {
        return size;
    }

    public final void setSize(String x) {
        this.size = x;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String x) {
        this.md5 = x;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String x) {
        this.id = x;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String x) {
        this.url = x;
    }
}
