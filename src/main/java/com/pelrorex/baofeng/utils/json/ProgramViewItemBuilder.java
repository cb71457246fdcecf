/*
 * Flattens program groups into rows for a list view. Each group gives a type 0 row holding its
 * first program, then type 1 rows that each hold a two-element array, then a type 2 swipe row
 * carrying the group's key and swipe data. Null groups and groups with no programs produce no
 * rows.
 */
package com.pelrorex.baofeng.utils.json;

import com.pelrorex.baofeng.bean.ProgramGroupItem;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.pelrorex.baofeng.bean.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 把节目分组转换为视图条目：首项整行，其余两两一行，
 * 每组最后追加一个滑动条目
 */
public class ProgramViewItemBuilder {
    private static final String TAG = ProgramViewItemBuilder.class.getSimpleName();

    public static List<ViewItem> buildViewItems(List<ProgramGroupItem> group) {
        List<ViewItem> items=new ArrayList<>();
        int grouplen=group.size();
        List<ProgramItem> list;
        for(int groupIndex=0;groupIndex<grouplen;groupIndex++){
            ProgramGroupItem groupItem=group.get(groupIndex);
            if(groupItem==null)continue;
            list=groupItem.getData();
            if(list==null || list.size()==0)continue;

            // An even count loses its last program so the count becomes odd: one lead row plus
            // whole pairs. For example, 6 programs become 5, giving rows [0], [1,2] and [3,4]. The
            // removal is made on the list returned by getData.
            boolean triScreen=true;
            if(triScreen){
                triScreen=list.size()%2==0;
                if(triScreen)
                    list.remove(list.size()-1);
            }
            int len=list.size();
            for(int i=0;i<len;i++){
                ViewItem item=new ViewItem();
                if(i==0){
                    item.setType(0);
                    ProgramItem ed=list.get(i);
                    item.setObject(ed);
                }else{
                    item.setType(1);
                    ProgramItem ed=list.get(i);
                    // The pre-increment moves the loop counter on, so each pair row uses two
                    // programs. Because the count is odd, i+1 is always in range.
                    ProgramItem ed1=list.get(++i);
                    ProgramItem[] pair=new ProgramItem[]{ed,ed1};
                    item.setObject(pair);
                }
                items.add(item);
            }
            ViewItem swipeView=new ViewItem();
            swipeView.setKey(groupItem.getKey());
            swipeView.setType(2);
            swipeView.setSwipeItem(groupItem.getSwipe());
            items.add(swipeView);
        }
        return items;
    }
}
