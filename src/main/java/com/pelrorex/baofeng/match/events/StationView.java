package com.pelrorex.baofeng.match.events;

import com.pelrorex.baofeng.bean.match.SportsStationBean;

import java.util.ArrayList;

/**
 * 赛事源视图
 */
public interface StationView {
    /**
     * 显示源列表
     * @param stations 源列表
     */
    void showStations(ArrayList<SportsStationBean> stations);

    /**
     * 显示分页加载的源列表
     * @param stations 源列表
     */
    void showMoreStations(ArrayList<SportsStationBean> stations);

    /**
     * 显示空
     */
    void showEmpty();
}
