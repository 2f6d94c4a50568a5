/*
 * Plain bean that describes a downloadable app file by name, version, size, checksum, id and URL.
 * Every value, size included, is held as a string and is neither checked nor converted here.
 */
package com.jalreren.client.model;

public final class AppFileInfo {
    private String name;
    private String version;
    /**
     * Kept as text; nothing here parses it or fixes a unit.
     */
    private String size;
    private String md5;
    private String id;
    private String url;

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getVersion() {
        return version;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final String getSize() {
        return size;
    }

    public final void setSize(String size) {
        this.size = size;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String md5) {
        this.md5 = md5;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
