/*
 * A plain data holder that adds an animated-image address, a caption, a size and a time offset to
 * the fields BaseItem carries, with getGifImage as its only logic.
 */
package com.pelrorex.baofeng.bean;

import com.lorririx.durian.common.domain.BaseItem;
import com.lorririx.durian.common.utils.ImageUrlUtils;
import java.io.Serializable;

/**
 * One picture or animated gif: of a gallery, a news item, a tweet, or a match timeline.
 */
public class GifItem extends BaseItem implements Serializable {
    private String gif;
    private String brief;
    private long gif_size;
    private long relative_tm;

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setGif_size(long gif_size) {
        this.gif_size = gif_size;
    }

    public long getRelative_tm() {
        return relative_tm;
    }

    public void setRelative_tm(long relative_tm) {
        this.relative_tm = relative_tm;
    }

    /** The still image scaled to one of the image server's sizes (see ImageUrlUtils). */
    public String getGifImage(int size) {
        // Delegates to ImageUrlUtils with the image BaseItem holds, so the gif field plays no part
        // in the scaled address.
        return ImageUrlUtils.getImageUrl(getImage(), size);
    }
}
