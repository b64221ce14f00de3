package com.zenveria.media.library.player.media;

/**
 * One quality of a video: its play link and the part to play.
 */
public class VideoUrl {
    public int quality;
    public String name;
    public String url;
    public int start;
    public int end;
}
