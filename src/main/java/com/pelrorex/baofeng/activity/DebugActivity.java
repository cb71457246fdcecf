/*
 * Shows build and device details that can be copied with one tap, and opens a match screen from an
 * id the user types.
 */
package com.pelrorex.baofeng.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.utils.MatchJumpUtils;
import com.lorririx.durian.common.domain.UmengParaItem;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.statistics.util.BfCountUtils;

/**
 * Both clickable views share this one listener, which dispatches on the view id.
 */
public class DebugActivity extends Activity implements View.OnClickListener {

    private static final String TAG = DebugActivity.class.getSimpleName();
    private TextView infoView;
    private TextView goView;
    private EditText matchIdInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        infoView = (TextView) findViewById(R.id.tv_debug_info);
        matchIdInput = (EditText) findViewById(R.id.tv_match_id);
        goView = (TextView) findViewById(R.id.tv_go);
        infoView.setOnClickListener(this);
        goView.setOnClickListener(this);



        // One detail per line, joined with CRLF, so the copied text keeps its line breaks.
        StringBuilder sb = new StringBuilder();
        sb.append("git version : ").append(getString(R.string.git_version));
        sb.append("\r\n").append("app version : ").append("3.1.0");
        sb.append("\r\n").append("app version code : ").append("60");
        sb.append("\r\n").append("app channel : ").append(DensityUtils.getChannel(getApplication()));
        sb.append("\r\n").append("build time : ").append(getString(R.string.build_time));
        sb.append("\r\n").append("IMEI or did : ").append(BfCountUtils.getIMEI(App.getInstance()));
        sb.append("\r\n").append("System CPU_ABI : ").append(Build.CPU_ABI);
        sb.append("\r\n").append("System MODEL : ").append(Build.MODEL);
        sb.append("\r\n").append("System SDK : ").append(Build.VERSION.SDK);
        sb.append("\r\n").append("System VERSION.RELEASE        : ").append(Build.VERSION.RELEASE);
        sb.append("\r\n");
        infoView.setText(sb);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go:
                // The input is trimmed; blank input shows a toast and returns without opening
                // anything.
                String id = matchIdInput.getText().toString().trim();
                if (TextUtils.isEmpty(id)) {
                    Toast.makeText(this, "需要输入比赛编号", Toast.LENGTH_SHORT).show();
                    return;
                }
                long matchId = Long.valueOf(id);
                // The match screen opens with a statistics item whose channel is "separatepage"
                // and whose second value is empty.
                UmengParaItem umengParaItem = new UmengParaItem("separatepage", "");
                MatchJumpUtils.jumpToMatch(this, matchId, umengParaItem);
                break;
            case R.id.tv_debug_info:
                CharSequence charSequence = infoView.getText();
                // Copies the whole info text, exactly as displayed, to the system clipboard.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(charSequence);
                Toast.makeText(this, "已复制到剪切板", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
