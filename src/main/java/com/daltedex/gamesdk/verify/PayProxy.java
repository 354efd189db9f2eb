package com.daltedex.gamesdk.verify;

import android.net.Uri;
import android.text.TextUtils;

import com.daltedex.gamesdk.WJGameSDK;
import com.daltedex.gamesdk.api.BaseUrlManager;
import com.daltedex.gamesdk.bean.JPayInfo;
import com.daltedex.network.utils.DalteDexSDkLoger;
import com.daltedex.network.utils.MD5Utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the H5 cashier URL for an order. The sign is the MD5 of the fields as "k=v&" in key order,
 * followed by "key=" and the game's SECRETKEY.
 */
public class PayProxy {
    private static final String TAG = "PayProxy";

    /** The cashier URL, or "" when the account name, order number or product name is missing. */
    public static String getPayWebCash(JPayInfo payInfo) {
        if (TextUtils.isEmpty(payInfo.getAccountName())
                || TextUtils.isEmpty(payInfo.getOrderSN()) || TextUtils.isEmpty(payInfo.getProductName())) {
            DalteDexSDkLoger.e(TAG, "支付参数缺失");
            return "";
        }
        WJGameSDK sdk = WJGameSDK.getInstance();
        Map<String, String> fields = new TreeMap<>();
        fields.put("game_id", String.valueOf(sdk.getGameId()));
        fields.put("mer_id", String.valueOf(sdk.getMerId()));
        fields.put("channel", sdk.getChannelInfo());
        fields.put("account_name", payInfo.getAccountName());
        fields.put("order_sn", payInfo.getOrderSN());
        fields.put("pay_type", String.valueOf(payInfo.getPayType()));
        fields.put("product_name", payInfo.getProductName());

        StringBuilder signSrc = new StringBuilder();
        Uri.Builder url = Uri.parse(BaseUrlManager.getBaseUrl(sdk.getContext()) + "/pay/cashier").buildUpon();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            signSrc.append(field.getKey()).append('=').append(field.getValue()).append('&');
            url.appendQueryParameter(field.getKey(), field.getValue());
        }
        signSrc.append("key=").append(sdk.getSecretKey());
        url.appendQueryParameter("sign", MD5Utils.MD52String(signSrc.toString()));
        return url.build().toString();
    }
}
