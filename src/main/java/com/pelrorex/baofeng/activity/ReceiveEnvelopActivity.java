/*
 * Shows a user's prize and collects the name, phone and address needed to deliver it. start packs
 * four string extras, and onCreate reads them back. onCreate then signs a request with prizeToken
 * and posts it to learn the user, the prize and whether contact details already exist, and the
 * reply either fills and locks the form or leaves it open. Three identical text watchers enable
 * the commit button only while all fields pass validation. Commit opens a confirmation dialog
 * whose OK button posts the details, again signed with prizeToken, and closes the screen once the
 * server reports success.
 */
package com.pelrorex.baofeng.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pelrorex.baofeng.R;
import com.pelrorex.baofeng.bean.BaseNet;
import com.pelrorex.baofeng.bean.PrizeAddressItem;
import com.pelrorex.baofeng.bean.PrizeInfo;
import com.pelrorex.baofeng.bean.PrizeUserItem;
import com.pelrorex.baofeng.utils.LoginUtils;
import com.pelrorex.baofeng.utils.SignUtils;
import com.lorririx.durian.common.net.HttpClient3;
import com.lorririx.durian.common.utils.ToastUtils;
import com.lorririx.durian.common.utils.imageloader.ImageLoader;
import com.lorririx.durian.common.domain.Net;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 领取奖品页
 */
public class ReceiveEnvelopActivity extends BaseActivity {

  @Bind(R.id.iv_back) ImageView ivBack;
  @Bind(R.id.tv_bar_title) TextView tvBarTitle;

  @Bind(R.id.iv_avatar) ImageView ivAvatar;
  @Bind(R.id.tv_name) TextView tvName;
  @Bind(R.id.tv_match_info) TextView tvMatchInfo;
  @Bind(R.id.tv_envelop_name) TextView tvEnvelopName;
  @Bind(R.id.iv_envelop) ImageView ivEnvelop;
  @Bind(R.id.tv_reminder) TextView tvReminder;
  @Bind(R.id.et_win_name) EditText etWinName;
  @Bind(R.id.et_win_phone) EditText etWinPhone;
  @Bind(R.id.et_win_address) EditText etWinAddress;

  @Bind(R.id.tv_commit) TextView tvCommit;
  @Bind(R.id.common_bar) View commonBar;

  //传递的参数
  private String eventId;
  /**
   * Filled from the intent extras in onCreate, and any extra that is absent leaves its field null.
   */
  private String prizeId;
  /**
   * Sent only with the details submission, not with the first lookup.
   */
  private String drawToken;
  /**
   * Never sent as such. It is the key passed to SignUtils.sign for both requests, whose result
   * goes out under the name prize_token.
   */
  private String prizeToken;

  /**
   * The extra keys written here are the exact keys onCreate tests with hasExtra, so renaming one
   * on either side leaves that field null.
   */
  public static void start(Context context, String event_id, String prize_id, String prize_token,
      String draw_token) {
    Intent intent = new Intent();
    intent.setClass(context, ReceiveEnvelopActivity.class);
    intent.putExtra("event_id", event_id);
    intent.putExtra("prize_id", prize_id);
    intent.putExtra("prize_token", prize_token);
    intent.putExtra("draw_token", draw_token);
    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_receive_envelop);
    // Binding must run before any bound field is touched, because until then ivBack, commonBar and
    // the rest are null.
    ButterKnife.bind(this);
    setImmerseLayout(commonBar);
    // The activity itself is the listener, and clicks are routed through onClick below by view id.
    ivBack.setOnClickListener(this);
    tvCommit.setOnClickListener(this);

    tvBarTitle.setText("领取奖品");
    // Commit starts disabled and gray, and only a watcher can enable it, so it stays off until the
    // user has typed a valid set of fields.
    tvCommit.setEnabled(false);
    tvCommit.setBackgroundColor(Color.GRAY);

    // All three watchers share the same body, and each reads all three fields rather than just the
    // one that changed, so editing any field re-evaluates the whole form.
    etWinName.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      // When onTextChanged runs, the EditText already holds the new text. The rules are a name of
      // 1 to 10 characters, a phone number matching the pattern below, and an address of 5 to 100
      // characters.
      @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean isCommit = false;
        String name = etWinName.getText().toString();
        if (!TextUtils.isEmpty(name) && name.length() <= 10) {
          isCommit = true;
          String phone = etWinPhone.getText().toString();
          // Example: "13800000000" is 1, then 8, then nine digits, so it matches. "12800000000"
          // fails on the second digit, and a 10-digit string fails because matches needs the whole
          // string to fit.
          if (!TextUtils.isEmpty(phone) && (!TextUtils.isEmpty(phone) && phone.matches(
              "[1][358]\\d{9}"))) {
            isCommit = true;
            String address = etWinAddress.getText().toString();
            if (!TextUtils.isEmpty(address) && address.length() >= 5 && address.length() <= 100) {
              isCommit = true;
            } else {
              isCommit = false;
            }
          } else {
            isCommit = false;
          }
        } else {
          isCommit = false;
        }

        // A valid form gets the red rounded drawable and enables commit, and any failed check
        // reverts to gray and disabled.
        if (isCommit) {
          tvCommit.setBackgroundResource(R.drawable.shape_red_fillet);
          tvCommit.setEnabled(true);
        } else {
          tvCommit.setBackgroundColor(Color.GRAY);
          tvCommit.setEnabled(false);
        }
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
    etWinPhone.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      // Same checks as the name watcher, triggered by phone edits.
      @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean isCommit = false;
        String name = etWinName.getText().toString();
        if (!TextUtils.isEmpty(name) && name.length() <= 10) {
          isCommit = true;
          String phone = etWinPhone.getText().toString();
          if (!TextUtils.isEmpty(phone) && (!TextUtils.isEmpty(phone) && phone.matches(
              "[1][358]\\d{9}"))) {
            isCommit = true;
            String address = etWinAddress.getText().toString();
            if (!TextUtils.isEmpty(address) && address.length() >= 5 && address.length() <= 100) {
              isCommit = true;
            } else {
              isCommit = false;
            }
          } else {
            isCommit = false;
          }
        } else {
          isCommit = false;
        }

        if (isCommit) {
          tvCommit.setBackgroundResource(R.drawable.shape_red_fillet);
          tvCommit.setEnabled(true);
        } else {
          tvCommit.setBackgroundColor(Color.GRAY);
          tvCommit.setEnabled(false);
        }
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
    etWinAddress.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      // Same checks again, triggered by address edits.
      @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        boolean isCommit = false;
        String name = etWinName.getText().toString();
        if (!TextUtils.isEmpty(name) && name.length() <= 10) {
          isCommit = true;
          String phone = etWinPhone.getText().toString();
          if (!TextUtils.isEmpty(phone) && (!TextUtils.isEmpty(phone) && phone.matches(
              "[1][358]\\d{9}"))) {
            isCommit = true;
            String address = etWinAddress.getText().toString();
            if (!TextUtils.isEmpty(address) && address.length() >= 5 && address.length() <= 100) {
              isCommit = true;
            } else {
              isCommit = false;
            }
          } else {
            isCommit = false;
          }
        } else {
          isCommit = false;
        }

        if (isCommit) {
          tvCommit.setBackgroundResource(R.drawable.shape_red_fillet);
          tvCommit.setEnabled(true);
        } else {
          tvCommit.setBackgroundColor(Color.GRAY);
          tvCommit.setEnabled(false);
        }
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });

    Intent intent = getIntent();
    if (intent != null) {
      if (intent.hasExtra("event_id")) {
        eventId = intent.getStringExtra("event_id");
      }
      if (intent.hasExtra("prize_id")) {
        prizeId = intent.getStringExtra("prize_id");
      }
      if (intent.hasExtra("prize_token")) {
        prizeToken = intent.getStringExtra("prize_token");
      }
      if (intent.hasExtra("draw_token")) {
        drawToken = intent.getStringExtra("draw_token");
      }

      //请求
      Map<String, String> map = new HashMap<>();
      // String.valueOf on a null String gives the text "null", so a missing extra is sent as that
      // word rather than left out.
      map.put("event_id", String.valueOf(eventId));
      map.put("prize_id", String.valueOf(prizeId));
      map.put("usertoken", LoginUtils.getLoginString(this, "login_user_token"));
      // The signature is computed before prize_token is added, so it covers only event_id,
      // prize_id and usertoken, with prizeToken as the key.
      String token = SignUtils.sign(map, prizeToken);
      map.put("prize_token", token);
      HttpClient3.post("https://api.sports.example/v1/lottery/isdraw", map,
          new HttpClient3.HttpCallback<BaseNet<PrizeAddressItem>>() {
            @Override public BaseNet<PrizeAddressItem> parse(String s) {
              return parseNet(s);
            }

            private BaseNet<PrizeAddressItem> parseNet(String s) {
              Gson gson = new Gson();
              // TypeToken keeps the generic argument PrizeAddressItem, which a plain class literal
              // would lose, so Gson can build the nested data object.
              Type type = new TypeToken<BaseNet<PrizeAddressItem>>() {
              }.getType();
              BaseNet<PrizeAddressItem> baseNet;
              try {
                // Malformed JSON yields null rather than an exception, and onSuccess treats null
                // the same as a reply without data.
                baseNet = gson.fromJson(s, type);
              } catch (JsonSyntaxException e) {
                baseNet = null;
              }
              return baseNet;
            }

            @Override public void onSuccess(BaseNet<PrizeAddressItem> addressItemBaseNet) {
              // There are three outcomes. A null reply or missing data shows a generic error and
              // closes. An errno other than SUCCESS shows the server's message and closes. Success
              // fills the screen.
              if (addressItemBaseNet != null && addressItemBaseNet.getData() != null) {
                if (addressItemBaseNet.getErrno() == Net.ErrorNo.SUCCESS) {
                  PrizeAddressItem prizeAddressItem = addressItemBaseNet.getData();
                  PrizeUserItem prizeUserItem = prizeAddressItem.getUser_info();
                  PrizeInfo eventInfo = prizeAddressItem.getPrize_info();
                  // The user and prize parts are each optional, and a missing one leaves its views
                  // as laid out.
                  if (prizeUserItem != null) {
                    tvName.setText(prizeUserItem.getUsername());
                    ImageLoader.getInstance().display(prizeUserItem.getHeadimg(), ivAvatar);
                  }
                  if (eventInfo != null) {
                    tvMatchInfo.setText(eventInfo.getEvent_name());
                    tvEnvelopName.setText(eventInfo.getPrize_name());
                    ImageLoader.getInstance().display(eventInfo.getPrize_image(), ivEnvelop);
                  }
                  // Status 1 means contact details were already left. Commit is hidden and the
                  // fields are made non-focusable, so they only display the stored values. Any
                  // other status keeps the form editable.
                  if (prizeAddressItem.getStatus() == 1) {
                    //有地址
                    tvCommit.setVisibility(View.GONE);
                    etWinAddress.setFocusable(false);
                    etWinName.setFocusable(false);
                    etWinPhone.setFocusable(false);
                    if (prizeUserItem != null) {
                      // Setting text here fires the watchers too, but commit is already gone, so
                      // their enabling has no visible effect.
                      etWinAddress.setText(prizeUserItem.getAddress());
                      etWinName.setText(prizeUserItem.getRealname());
                      etWinPhone.setText(prizeUserItem.getMobile());
                    }
                    tvReminder.setText("您已留下联系方式,后续示例客服会主动联系您");

                    //隐藏键盘
                    InputMethodManager imm =
                        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                      // Hides any keyboard that opened on a field before the field became
                      // non-focusable.
                      imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                  } else {
                    //没地址
                    tvCommit.setVisibility(View.VISIBLE);
                    // Commit is made visible here, but it stays disabled until the watchers accept
                    // the input.
                    tvReminder.setText("请留下您的真实信息，方便示例客服联系");
                  }
                } else {
                  ToastUtils.show(ReceiveEnvelopActivity.this,addressItemBaseNet.getMessage());
                  finish();
                }
              }else {
                ToastUtils.show(ReceiveEnvelopActivity.this,"获取信息失败，请稍后重试");
                finish();
              }
            }

            @Override public void onFailure(String s) {
              // A transport failure shows the client's message and closes the screen, the same as
              // a bad reply.
              ToastUtils.show(ReceiveEnvelopActivity.this,s);
              finish();
            }
          });
    }
  }

  @Override public void onClick(View v) {
    // super.onClick runs first for every click, before the ids handled here.
    super.onClick(v);
    switch (v.getId()) {
      case R.id.iv_back:
        finish();
        break;
      case R.id.tv_commit:
        // Commit does not submit directly. It opens a confirmation dialog with its own layout.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_luck_draw_edit, null);
        // show comes before setContentView because the dialog's window builds its default content
        // on the first show, and setting the view afterwards replaces it.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);
        window.findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // btn_edit only closes the dialog, so the user can keep editing the form.
            dialog.dismiss();
          }
        });
        window.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View view) {
            // Leading and trailing spaces are trimmed from each value before it is sent.
            String name = etWinName.getText().toString().trim();
            String phone = etWinPhone.getText().toString().trim();
            String address = etWinAddress.getText().toString().trim();
            Map<String, String> map = new HashMap<>();
            map.put("event_id", String.valueOf(eventId));
            map.put("prize_id", String.valueOf(prizeId));
            map.put("usertoken", LoginUtils.getLoginString(ReceiveEnvelopActivity.this, "login_user_token"));
            // The submission carries everything the lookup sent, plus drawToken and the three
            // contact details.
            map.put("draw_token", drawToken);
            map.put("draw_name", name);
            map.put("draw_mobile", phone);
            map.put("draw_address", address);
            // The signature is made with prizeToken over the seven entries above, so any key added
            // after this line is outside it.
            String token = SignUtils.sign(map, prizeToken);
            map.put("prize_token", token);
            HttpClient3.post("https://api.sports.example/v1/lottery/draw", map,
                new HttpClient3.HttpCallback<Boolean>() {
                  @Override public Boolean parse(String s) {
                    return parseResult(s);
                  }

                  // Only errno is read. The SUCCESS code gives true, while any other code, a
                  // missing errno or unparseable text gives false.
                  private Boolean parseResult(String s) {
                    try {
                      JSONObject jsonObject = new JSONObject(s);
                      int errno = jsonObject.getInt("errno");
                      if (errno == Net.ErrorNo.SUCCESS) {
                        return true;
                      } else {
                        return false;
                      }
                    } catch (JSONException e) {
                      e.printStackTrace();
                      return false;
                    }
                  }

                  @Override public void onSuccess(Boolean result) {
                    // On true the screen closes. On false it stays open with the form intact, so
                    // the user can press commit again.
                    if (result) {
                      ToastUtils.show(ReceiveEnvelopActivity.this, "提交成功");
                      finish();
                    } else {
                      ToastUtils.show(ReceiveEnvelopActivity.this, "提交失败，请重试");
                    }
                  }

                  @Override public void onFailure(String s) {
                    // A transport failure shows the same retry message and keeps the screen open,
                    // unlike a lookup failure, which closes it.
                    ToastUtils.show(ReceiveEnvelopActivity.this, "提交失败，请重试");
                  }
                });
          }
        });
        break;
    }
  }
}
