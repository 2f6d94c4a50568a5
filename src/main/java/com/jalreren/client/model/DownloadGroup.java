/*
 * Pairs a name with an id array. The array is stored and returned as the same object, so a caller
 * that changes it changes the group.
 */
package com.jalreren.client.model;

public final class DownloadGroup {
    private String name;
    private int[] ids;

    public DownloadGroup(String name, int[] ids) {
        this.name = name;
        this.ids = ids;
    }

    public final String getName() {
        return name;
    }

    public final int[] getIds() {
        return ids;
    }
}
