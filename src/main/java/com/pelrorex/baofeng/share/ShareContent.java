/*
 * Mutable holder for the fields of one share. ShareHelper fills a fresh instance for each share,
 * and showShare copies the title, text, three link fields and image into a OnekeyShare. Title and
 * the text fields start as empty strings, while titleUrl, url, siteUrl, imagePath and imageUrl
 * stay null until set.
 */
package com.pelrorex.baofeng.share;

public final class ShareContent {
    /**
     * 分享的标题
     */

    private String title="";
    private String titleUrl;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitleUrl() {
        return this.titleUrl;
    }
    public final void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    /**
     * 分享的图片地址
     */
    private String imagePath;

    public final String getImagePath() {
        return imagePath;
    }

    /**
     * showShare uses this path only if it is non-empty, does not start with http and names an
     * existing file; otherwise it falls back to imageUrl.
     */
    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
    /**
     * 分享的图片地址
     */
    private String imageUrl;

    public final String getImageUrl() {
        return imageUrl;
    }

    /**
     * May remain null, because shareWithIcon sets it only when the image path starts with http.
     */
    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    /**
     * 分享的内容链接
     */
    private String url;

    public final String getUrl() {
        return this.url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
    /**
     * 分享的内容链接
     */
    private String siteUrl;

    public final String getSiteUrl() {
        return this.siteUrl;
    }

    public final void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    private String summary = "";
    /**
     * 分享的内容
     */
    private String richText = "";

    public final void setRichText(String richText) {
        this.richText = richText;
    }

    private String subtitle = "";

    /**
     * 分享的内容
     */
    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    /***分享的文字内容**/
    private String text = "";

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    private String detailText = "";

    public final void setDetailText(String detailText) {
        this.detailText = detailText;

    }

}
