/*
 * The model the home feed is parsed into: request status, search keyword and hints, a swipe item,
 * a focus item, headline and resident-match lists, a plain list and slides. The parser creates one
 * per response and fills it piece by piece, so any part that the response lacks stays null. Lists
 * are stored as given, except that slides and headlines can be built up in place.
 */
package com.pelrorex.baofeng.feed;

import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.SwipeItem;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页内容列表对象
 */
public final class HomeData {

    private BaseNet net; // 请求状态对象

    private String keyword; // 首页搜索热点词
    private List<String> hints;
    private SwipeItem swipe; // 新闻开合

    /**
     * Resident items pinned above the headlines, written in one assignment by setMatches.
     */
    private List<ViewItem> matches;

    private ViewItem focus; // 焦点视图
    private List<ViewItem> headlines; // 首页新闻集合
    private List<ViewItem> lists; // 列表新闻集合.
    private List<ViewItem> slides;

    public List<ViewItem> getSlides() {
        return slides;
    }

    /**
     * Creates the slide list on the first add, so getSlides returns null until something is added
     * and never an empty list created by this class.
     */
    public void addSlide(ViewItem slide) {
        if (slides == null) {
            slides = new ArrayList<>();
        }
        slides.add(slide);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public List<ViewItem> getMatches() {
        return matches;
    }

    public SwipeItem getSwipe() {
        return swipe;
    }

    public void setSwipe(SwipeItem swipe) {
        this.swipe = swipe;
    }

    /**
     * Returns this so a call can be chained with other calls on the same object; the other setters
     * return void.
     */
    public HomeData setMatches(List<ViewItem> matches) {
        this.matches = matches;
        return this;
    }

    public BaseNet getNet() {
        return net;
    }

    public void setNet(BaseNet net) {
        this.net = net;
    }

    public ViewItem getFocus() {
        return focus;
    }

    public void setFocus(ViewItem focus) {
        this.focus = focus;
    }

    public List<ViewItem> getLists() {
        return lists;
    }

    public List<String> getHints() {
        return hints;
    }

    public void setHints(List<String> hints) {
        this.hints = hints;
    }

    public List<ViewItem> getHeadlines() {
        return headlines;
    }

    public void setHeadlines(List<ViewItem> headlines) {
        this.headlines = headlines;
    }

    /**
     * A null or empty list changes nothing, so headlines stays null if it was null. Otherwise the
     * new items go in front, in their own order: headlines [c, d] with topList [a, b] become [a,
     * b, c, d]. The existing list is changed in place, so it must be mutable.
     */
    public void prependHeadlines(List<ViewItem> topList) {
        if (topList != null && topList.size() != 0) {

            if (headlines == null) {
                headlines = new ArrayList<ViewItem>();
            }
            headlines.addAll(0, topList);
        }
    }
}
