/*
 * Plain tag record whose setters return the same object, so a TagItem can be filled in one chained
 * expression; it is Serializable, and all its fields are a long or Strings.
 */
package com.lorririx.durian.common.domain;

import java.io.Serializable;

/** A tag of an item: id, name and the text to display. */
public class TagItem implements Serializable {
    private long id;
    private String name;
    private String display;

    public long getId() {
        return id;
    }

    /**
     * Chaining example: new TagItem().setId(7).setName("a") gives one TagItem with id 7 and name
     * "a".
     */
    public TagItem setId(long id) {
        this.id = id;
        return this;
    }

    public String getName() {
        return name;
    }

    public TagItem setName(String name) {
        this.name = name;
        return this;
    }

    public String getDisplay() {
        return display;
    }

    public TagItem setDisplay(String display) {
        this.display = display;
        return this;
    }

}
