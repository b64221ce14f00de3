/*
 * Holds one site of a search result: SearchModelImpl fills site, siteName and siteLogo from each
 * object in an item's "siteList", and absent keys become empty strings.
 */
package com.zenveria.media.main.search.entity;

public class SearchSite {
    private String site;

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    private String siteName;

    public void setSiteLogo(String siteLogo) {

        this.siteLogo = siteLogo;
    }

    private String siteLogo;

}
