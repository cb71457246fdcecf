/*
 * A bottom-anchored dialog holding only a white ListView over the given url list. Each row shows
 * its 1-based position and the url's host, and the row whose url equals currentUrl gets a
 * highlight color; setCurrentUrl moves that mark and redraws. Showing and dismissing are reported
 * to the listener, and a tap reports only the position, leaving the switch of source to the
 * caller. The adapter is built on the caller's list itself, so the reported positions index that
 * same list.
 */
package com.pelrorex.baofeng.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * The list of a web video's sources (one url each), opened from the browser's bottom bar. The
 * source playing is marked; picking one tells the listener.
 */
public class AddressListDialog extends Dialog {

    public interface AddressListListener {
        /** View.VISIBLE when the list opens, View.GONE when it closes. */
        void onListVisibilityChanged(int visibility);

        void onSourceSelected(int position);
    }

    private final List<String> urls;
    private final ArrayAdapter<String> adapter;
    private String currentUrl;

    public AddressListDialog(Activity activity, View anchor, final List<String> urls, final AddressListListener listener) {
        super(activity);
        this.urls = urls;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, android.R.id.text1, urls) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = (TextView) super.getView(position, convertView, parent);
                // A url whose host is h at position 2 reads "3. h"; a url without a host shows
                // whole, and a null url shows as "1. null" at position 0, since a null host counts
                // as empty.
                String url = urls.get(position);
                String host = url == null ? null : Uri.parse(url).getHost();
                text.setText((position + 1) + ". " + (TextUtils.isEmpty(host) ? url : host));
                // TextUtils.equals handles null on either side, so a null entry is highlighted
                // while currentUrl is still null.
                text.setTextColor(TextUtils.equals(url, currentUrl) ? Color.rgb(0xD9, 0x17, 0x17) : Color.DKGRAY);
                return text;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap does not dismiss the dialog or move the mark; the caller does both, for
                // example through setCurrentUrl.
                listener.onSourceSelected(position);
            }
        });
        setContentView(listView);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // With bottom gravity, y lifts the window up from the bottom edge by the anchor's
            // height, so the list sits above the bottom bar. The height is read once here, so an
            // anchor that has not been laid out yet gives 0.
            params.y = anchor == null ? 0 : anchor.getHeight();
            window.setAttributes(params);
        }
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                listener.onListVisibilityChanged(View.VISIBLE);
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onListVisibilityChanged(View.GONE);
            }
        });
    }

    /** Marks the source playing. */
    public void setCurrentUrl(String url) {
        currentUrl = url;
        adapter.notifyDataSetChanged();
    }
}
