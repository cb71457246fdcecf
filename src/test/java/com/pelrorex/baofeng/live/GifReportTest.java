package com.pelrorex.baofeng.live;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.TestSupport;
import com.pelrorex.baofeng.activity.GifReportDetailActivity;
import com.pelrorex.baofeng.bean.GifItem;
import com.pelrorex.baofeng.bean.VideoAlbumSkipItem;
import com.lorririx.durian.common.domain.BaseMatch;
import com.lorririx.durian.common.domain.UmengParaItem;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** L13: the GIF highlights of a match. */
@RunWith(RobolectricTestRunner.class)
public class GifReportTest {

    @BeforeClass
    public static void backend() {
        TestSupport.backend();
    }

    private static List<String> titles(Activity page) {
        List<String> titles = new ArrayList<>();
        Adapter adapter = ((AdapterView<?>) page.findViewById(R.id.gif_report_list)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof GifItem) {
                titles.add(((GifItem) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }

    private static GifReportDetailActivity open(VideoAlbumSkipItem album) {
        GifReportDetailActivity.start(Robolectric.buildActivity(Activity.class).setup().get(), album, new UmengParaItem("live", "timeline", ""));
        return LiveScreens.next();
    }

    @Test
    public void aTappedMomentOfTheTimelineOpensTheMatchsGifsNewestFirst() {
        GifItem tapped = new GifItem();
        tapped.setId(702);
        VideoAlbumSkipItem album = new VideoAlbumSkipItem();
        album.setBaseItem(tapped);
        album.setMatchId(9003);
        album.setTitle("Moments");
        album.setTimeLine(true);
        final GifReportDetailActivity page = open(album);
        TestSupport.waitFor("the match's GIFs", () -> titles(page).equals(Arrays.asList("Late winner in slow motion", "Equaliser from the edge")));
    }

    @Test
    public void aFinishedFootballMatchsGifBlockRunsInMatchOrder() {
        BaseMatch match = new BaseMatch();
        match.setId(9003);
        match.setStatus(BaseMatch.FINISHED);
        match.setEtype("football");
        VideoAlbumSkipItem album = new VideoAlbumSkipItem();
        album.setBaseMatch(match);
        album.setBlockId(905);
        album.setTitle("Moments");
        final GifReportDetailActivity page = open(album);
        TestSupport.waitFor("the block's GIFs", () -> titles(page).equals(Arrays.asList("Equaliser from the edge", "Late winner in slow motion")));
    }
}
