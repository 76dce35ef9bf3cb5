package com.dorvivio.android.font.theme;

/**
 * One row of the more-fonts list: view type 1 is an app from the JSON array, any other an ad row.
 */
public class PlayItem {

    private int viewType;
    private String iconUrl;
    private String title;
    private String packageName;
    private String fullUrl;

    public PlayItem(int viewType) {
        this.viewType = viewType;
    }

    public PlayItem(int viewType, String iconUrl, String title, String packageName, String fullUrl) {
        this.viewType = viewType;
        this.iconUrl = iconUrl;
        this.title = title;
        this.packageName = packageName;
        this.fullUrl = fullUrl;
    }

    public int getViewType() {
        return viewType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getFullUrl() {
        return fullUrl;
    }
}
