/*
 * A name and image address for one placing. No rank is stored, so where a placing stands follows
 * only from its position in MatchVarious's result list.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** One placing in the result of a match with many players. */
public class ResultItem implements Serializable {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
