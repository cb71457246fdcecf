/*
 * Adds a custom-emoji number and a normalType string to the shared message fields; they default to
 * 0 and null.
 */
package com.lorririx.durian.common.domain.message;

/** A chat text, or a custom emoji when customEmoji is above 0; normalType tells a sent copy from a received one. */
public class MessageNormalItem extends MessageItem {
    private int customEmoji;
    /**
     * normalType is free text; nothing here limits its values.
     */
    private String normalType;

    public int getCustomEmoji() {
        return customEmoji;
    }

    public void setCustomEmoji(int customEmoji) {
        this.customEmoji = customEmoji;
    }

    public String getNormalType() {
        return normalType;
    }

    public void setNormalType(String normalType) {
        this.normalType = normalType;
    }

}
