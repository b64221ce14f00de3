package com.zenveria.media.main.detail.component;

/**
 * One playback source with its display name, site and siteId. It is local (played outside the
 * app, by its link) only when the response's siteSkip was "2".
 */
public class SourceInfo {
    private String name;
    private String site;
    private String siteId;
    private boolean skip = false;

    public String getName() {
        return name;
    }

    public String getId() {
        return site;
    }

    public SourceInfo(String n, String s) {
        name = n;
        site = s;
    }

    public boolean isLocal() {
        return skip;
    }

    public void setSkip(boolean skip) {
        this.skip = skip;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
