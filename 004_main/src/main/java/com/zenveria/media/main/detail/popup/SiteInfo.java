package com.zenveria.media.main.detail.popup;

/**
 * One playback source with its display name, site and siteId. skip is true only when the
 * response's siteSkip was "2".
 */
public class SiteInfo {
    private String name;
    private String site;
    private String siteId;
    private boolean skip = false;

    public String getName() {
        return name;
    }

    public String getSite() {
        return site;
    }

    public SiteInfo(String n, String s) {
        name = n;
        site = s;
    }

    public boolean isSkip() {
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
