/*
 * Shows a two-button choice about when to download, with wording picked by the intent's type extra
 * (1 for no network, 2 for a 3G network), and applies the choice before closing. Depending on the
 * type and isList extras, a button stores auto-download settings on the passed DownloadItem
 * through DownloadFileHelper, starts that item, or asks the DownloadManager service to resume all
 * downloads.
 */
package com.pelrorex.baofeng.dl.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrorex.baofeng.dl.domain.DownloadItem;
import com.pelrorex.baofeng.dl.manager.DownloadManager;
import com.pelrorex.baofeng.dl.util.DownloadFileHelper;
import com.pelrorex.baofeng.dl.util.ResourceUtil;

/**按type显示下载网络提示对话框
 *
 */
public class DialogActivity extends Activity{
	private TextView titleView;
	private Button firstButton, secondButton;
	private int dialogType = 1;
	private DownloadItem downloadItem;
	private int listMode = 0;//0单个下载项，非0为下载列表

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout and view ids are looked up by resource name at run time through ResourceUtil,
		// not through R fields.
		this.setContentView(ResourceUtil.getResourceId(this, "R.layout.lib_layout_download_dialog"));

		titleView = (TextView)this.findViewById(ResourceUtil.getResourceId(this, "R.id.tv_title"));
		this.firstButton = (Button)this.findViewById(ResourceUtil.getResourceId(this, "R.id.btn_first"));
		this.secondButton = (Button)this.findViewById(ResourceUtil.getResourceId(this, "R.id.btn_second"));

		dialogType = getIntent().getIntExtra("type", 1);
		listMode = getIntent().getIntExtra("isList", 0);
		// Any type other than 1 or 2 keeps the layout's default texts but still gets the type-2
		// button behaviour.
		if(dialogType == 1){
			titleView.setText("您当前未联网，请选择");
			firstButton.setText("连接3G或Wifi后自动下载");
			secondButton.setText("仅在连接Wifi后自动下载");
		} else if(dialogType == 2){
			titleView.setText("您当前使用3G网络，请选择");
			firstButton.setText("立即下载");
			secondButton.setText("下次连接Wifi后自动下载");
		}
        // This is null when the intent carries no item extra, yet every branch except resume-all
        // dereferences it, so callers must pass it.
        downloadItem = (DownloadItem)getIntent().getSerializableExtra("item");


		this.firstButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
				if(dialogType == 1){
					//全局标记为自动下载
					downloadItem.setAutoDownload(1);
					downloadItem.setDownloadState(DownloadItem.STATE_PAUSED);
					//连网3G或Wifi即下载
					downloadItem.setAutoDownloadNetworkType(4);
					DownloadFileHelper.updateDownloadItem(DialogActivity.this, downloadItem);
				} else {
					// In list mode the item is not used; the service command resumes every
					// download instead.
					if(listMode == 0){
						downloadItem.setUserOperation(1);
						DownloadFileHelper.startDownload(DialogActivity.this, downloadItem);
					} else {
						//恢复全部下载
						Intent download = new Intent(DialogActivity.this, DownloadManager.class);
						Bundle b = new Bundle();
						b.putInt("download_command", DownloadManager.COMMAND_RESUME_ALL);
						download.putExtras(b);
						startService(download);
					}
				}
				DialogActivity.this.finish();
			}
        });
		
		this.secondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	if(dialogType == 1){
					//全局标记为自动下载
					downloadItem.setAutoDownload(1);
					downloadItem.setDownloadState(DownloadItem.STATE_PAUSED);
					//下次连网为连网wifi才下载
					downloadItem.setAutoDownloadNetworkType(1);
					DownloadFileHelper.updateDownloadItem(DialogActivity.this, downloadItem);
				} else {
					// In list mode with a type other than 1, this button only closes the dialog.
					if(listMode == 0){
						//全局标记为自动下载
						downloadItem.setAutoDownload(1);
						downloadItem.setDownloadState(DownloadItem.STATE_PAUSED);
						//下次连网为连网wifi才下载
						downloadItem.setAutoDownloadNetworkType(1);
						DownloadFileHelper.updateDownloadItem(DialogActivity.this, downloadItem);
					}
				}
				DialogActivity.this.finish();
            }
        });

    }

}
