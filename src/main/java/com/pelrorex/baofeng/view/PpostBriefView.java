/*
 * Binds a program's picture, title and brief, and the title of the current video, to views looked
 * up inside a given root view. initView must run first, because every other method writes to the
 * views it finds. The unfolded flag is shared by the brief's tap listener and is kept across
 * bindProgram calls.
 */
package com.pelrorex.baofeng.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.ProgramItem;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;

/**
 * The header of a program page: its picture, title and brief, and the title of the video
 * playing, for the program with programId. A tap on the brief unfolds it.
 */
public class PpostBriefView {
    private static final int FOLDED_LINES = 2;
    private final View rootView;
    private final Activity activity;
    private final String programId;
    private ImageView imageView;
    private TextView titleView;
    private TextView briefView;
    private TextView videoTitleView;
    private boolean unfolded;

    public PpostBriefView(View rootView, Activity activity, String programId) {
        this.rootView = rootView;
        this.activity = activity;
        this.programId = programId;
    }

    public final void initView() {
        imageView = (ImageView) rootView.findViewById(R.id.program_subscribe_header);
        titleView = (TextView) rootView.findViewById(R.id.program_subscribe_title);
        briefView = (TextView) rootView.findViewById(R.id.tv_brief);
        videoTitleView = (TextView) rootView.findViewById(R.id.sports_program_content_tv);
    }

    /** Shows the program's picture and title. */
    public final void updateProgram(ProgramItem program) {
        // A null program leaves every view as it was.
        if (program == null) {
            return;
        }
        titleView.setText(program.getTitle());
        // An empty image or brief keeps whatever the view already shows instead of clearing it.
        if (!TextUtils.isEmpty(program.getImage())) {
            ImageLoader.getInstance().displayImage(program.getImage(), R.drawable.bg_default_video_common_small, imageView);
        }
        if (!TextUtils.isEmpty(program.getBrief())) {
            briefView.setText(program.getBrief());
        }
    }

    /** Shows the brief folded to two lines, unfolding and folding it on a tap. */
    public final void bindProgram(ProgramItem program) {
        // Unlike updateProgram, a null program or an empty brief clears the text here.
        briefView.setText(program == null ? null : program.getBrief());
        // The brief starts folded at two lines, but unfolded is not reset, so after a rebind the
        // next tap acts on the flag's earlier value.
        briefView.setMaxLines(FOLDED_LINES);
        briefView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unfolded = !unfolded;
                // Each tap flips the flag; Integer.MAX_VALUE lines shows the whole brief, and two
                // lines folds it again.
                briefView.setMaxLines(unfolded ? Integer.MAX_VALUE : FOLDED_LINES);
            }
        });
    }

    public final void setVideoTitle(String title) {
        videoTitleView.setText(title);
    }
}
