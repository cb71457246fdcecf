/*
 * Carries the parsed stock settings as five lists, each set and returned as given, with no copy
 * and no default, so a list never set stays null. Getter and setter names differ for three lists,
 * such as getQuickReplyList against setQuickReplies.
 */
package com.pelrorex.baofeng.emoticon.bean;

import java.util.List;

/**
 * The stock settings answer: quick replies, props and custom emoticons with their package checksums.
 */
public class StockSetting {
    private List<QuickReplyBean> quickReplies;
    private List<PropertyBean> properties;
    /**
     * Checksums for the prop packages, kept apart from those of the emoticons.
     */
    private List<ChecksumBean> propertyChecksums;
    private List<CustomEmojiBean> customEmojis;
    private List<ChecksumBean> customEmojiChecksums;

    public List<QuickReplyBean> getQuickReplyList() {
        return quickReplies;
    }

    public void setQuickReplies(List<QuickReplyBean> quickReplies) {
        this.quickReplies = quickReplies;
    }

    public List<PropertyBean> getPropertyList() {
        return properties;
    }

    public void setProperties(List<PropertyBean> properties) {
        this.properties = properties;
    }

    public List<ChecksumBean> getPropertyChecksums() {
        return propertyChecksums;
    }

    public void setPropertyChecksums(List<ChecksumBean> propertyChecksums) {
        this.propertyChecksums = propertyChecksums;
    }

    public List<CustomEmojiBean> getCustomEmojiList() {
        return customEmojis;
    }

    public void setCustomEmojis(List<CustomEmojiBean> customEmojis) {
        this.customEmojis = customEmojis;
    }

    public List<ChecksumBean> getCustomEmojiChecksums() {
        return customEmojiChecksums;
    }

    public void setCustomEmojiChecksums(List<ChecksumBean> customEmojiChecksums) {
        this.customEmojiChecksums = customEmojiChecksums;
    }
}
