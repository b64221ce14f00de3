package com.zenveria.media.main.live.model;

/**
 * Plain holder for three image strings. Fields start null and the setters store whatever they are
 * given.
 */
public class LiveImageInfo {

    private String posterUrl;
    private String description;
    private String imageUrl;

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
