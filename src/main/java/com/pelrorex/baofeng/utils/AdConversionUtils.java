/*
 * Decides whether the device should report an ad activation and builds the signed activation
 * callback URL. isTargetRegion returns false when no context is given or the stored report flag is
 * set, and otherwise checks a numeric code taken from the device's city code. buildConversionUrl
 * hashes the device id into muid and builds a plain query from it, the conversion time and an
 * optional client IP. It then signs that query, XOR-encrypts the query plus signature with
 * xorText, Base64-encodes the result and appends fixed conv_type, app_type and advertiser_id
 * parameters in clear.
 */
package com.pelrorex.baofeng.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pelrorex.baofeng.App;
import com.pelrorex.baofeng.prefs.PreferenceStore;
import com.lorririx.durian.common.utils.DensityUtils;
import com.lorririx.durian.common.utils.HashUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * @Description: 广点通广告转化辅助类
 */
public final class AdConversionUtils {

    /**
     * 判断是否为目标地区
     */
    public static boolean isTargetRegion(Context context) {
        // Once the stored report flag is true the method returns false without reading the city
        // code.
        if (context == null || PreferenceStore.getInstance(context).getGdtReportFlag()) {
            return false;
        }
        String cityCode = DensityUtils.getCityCode(context);
        if(!TextUtils.isEmpty(cityCode) && cityCode.startsWith("")) {
            String[] temp = cityCode.split("");
            // The code is used only when it splits into exactly two parts with a non-empty second
            // part, which is parsed as the province code.
            if(temp.length == 2 && !TextUtils.isEmpty(temp[1])) {
                try {
                    // A non-numeric second part throws NumberFormatException, which is swallowed,
                    // so the method falls through to false.
                    int provinceCode = Integer.valueOf(temp[1]);
                    // Both bounds are exclusive, so 41 through 90 match and 40 or 91 return false.
                    if(provinceCode > 40 && provinceCode < 91) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    // ignore exception
                }
            }
        }

        return false;
    }
    /**
     * 生成激活回调地址
     */
    public static String buildConversionUrl(String clientIp, Long time) throws UnsupportedEncodingException {

        String conversionUrl = null;
        String muid = null;
        String deviceId = DensityUtils.getDeviceId(App.getInstance());
        // Without a device id there is no muid to send, so null is returned instead of a URL.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        // 请求参数明文
        muid = HashUtils.hash(deviceId).toLowerCase();
        // The plain query is muid, conv_time and, only when clientIp is non-empty, client_ip, each
        // value URL-encoded as UTF-8; time must be non-null because toString is called on it.
        StringBuffer params = new StringBuffer();
        params.append("muid=").append(URLEncoder.encode(muid, "UTF-8"));
        params.append("&conv_time=").append(URLEncoder.encode(time.toString(), "UTF-8"));
        if (!TextUtils.isEmpty(clientIp)) {
            params.append("&client_ip=").append(URLEncoder.encode(clientIp, "UTF-8"));
        }
        // This plain form is what gets signed and encrypted; the variable is later reused for the
        // unencrypted fixed parameters.
        String query = params.toString();

//————————————————————————————————————————————请求参数签名开始————————————————————————————————————
        //1、签名数据约定
        String appid = "";
        String type = "MOBILEAPP_ACTIVITE";

        //2、明文参数拼接并签名
        String URI = String.format("http://t.gdt.qq.com/conv/app/%s/conv?%s", appid, query);
        // The whole request URI is URL-encoded before hashing, so the signature covers the encoded
        // form rather than the raw URI.
        URI = URLEncoder.encode(URI, "UTF-8");
        String signature = "" + URI;
        signature = HashUtils.hash(signature).toLowerCase();

        //3、密钥约定
        String secretKey = "";

        //4、采用xor算法,使用密钥对待签名文本进行加密
        String crypticText = xorText(query + "&sign=" + URLEncoder.encode(signature, "UTF-8"), secretKey);

        //5、采用base64算法，对加密文本进行编码
        String encodeText = Base64Util.encode(crypticText.getBytes());
        //去除回车字符
        encodeText = encodeText.replaceAll("\r?\n", "");
        // Line breaks the Base64 encoder may insert are stripped first, then the text is
        // URL-encoded because it travels as the v parameter.
        encodeText = URLEncoder.encode(encodeText, "UTF-8");

//————————————————————————————————————————————请求参数签名结束————————————————————————————————————

        //构造未加密的params参数
        //conv_type与app_type均为固定值
        query = new StringBuffer().append("conv_type=")
                .append(URLEncoder.encode(type, "UTF-8"))
                .append("&app_type=")
                .append(URLEncoder.encode("ANDROID", "UTF-8"))
                .append("&advertiser_id=")
                .append(URLEncoder.encode("", "UTF-8")).toString();
        // The final URL carries the encrypted payload as v, followed by conv_type, app_type and
        // advertiser_id in plain form.
        conversionUrl = new StringBuffer().append("http://t.gdt.qq.com/conv/app/YOUR_GDT_APP_ID/conv?v=").append(encodeText).append("&").append(query).toString();

        return conversionUrl;
    }

    /**
     * XORs each character of src with the key character at the same position modulo the key
     * length, cycling through the key; with a three-character key, the fourth source character
     * uses key index 0 again.
     */
    private static String xorText(String src, String secret) {
        char[] srcText = src.toCharArray();
        char[] secretText = secret.toCharArray();
        int i = 0;
        for (int n = 0; n < srcText.length; n++) {
            srcText[n] = (char) ((int) srcText[n] ^ (int) secretText[i]);
            ++i;
            i = i % secretText.length;
        }
        return new String(srcText);
    }

}
