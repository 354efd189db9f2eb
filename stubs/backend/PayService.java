// Stand-in for the pay backend's H5 cashier: checks the order's sign and serves a page that leads on to
// Alipay's H5 pay (pay type 0) or to WeChat's wap pay (pay type 6).
package backend;

import com.daltedex.network.utils.MD5Utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class PayService {
    /** The games' SECRETKEYs as the backend holds them (the manifest's placeholder). */
    private static final Map<String, String> SECRET_KEYS = Map.of("1001", "YOUR_SECRET_KEY");

    public static void register(BackendServer server) {
        server.route("/pay/cashier", PayService::cashier);
    }

    private static BackendServer.Answer cashier(Map<String, String> form) throws Exception {
        String secret = SECRET_KEYS.get(form.get("game_id"));
        if (secret == null || !sign(form, secret).equals(form.get("sign"))) {
            return errorPage("签名错误");
        }
        String order = "order_sn=" + URLEncoder.encode(form.getOrDefault("order_sn", ""), StandardCharsets.UTF_8)
                + "&product_name=" + URLEncoder.encode(form.getOrDefault("product_name", ""), StandardCharsets.UTF_8);
        String next;
        if ("0".equals(form.get("pay_type"))) {
            next = "https://mclient.alipay.com/h5pay?" + order;
        } else if ("6".equals(form.get("pay_type"))) {
            next = "weixin://wap/pay?" + order;
        } else {
            return errorPage("不支持的支付方式");
        }
        System.out.println("[backend] cashier " + form.get("order_sn") + " -> " + next);
        return BackendServer.html("<html><head><meta charset=\"utf-8\"></head><body>"
                + "<a id=\"next\" href=\"" + next.replace("&", "&amp;") + "\">继续支付</a>"
                + "<script>location.href = document.getElementById('next').href;</script></body></html>");
    }

    /** MD5 (lowercase hex) of the fields but "sign" as "k=v&" in key order, then "key=" and the secret. */
    private static String sign(Map<String, String> form, String secret) {
        StringBuilder src = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(form).entrySet()) {
            if (!field.getKey().equals("sign")) {
                src.append(field.getKey()).append('=').append(field.getValue()).append('&');
            }
        }
        src.append("key=").append(secret);
        return MD5Utils.MD52String(src.toString());
    }

    private static BackendServer.Answer errorPage(String text) {
        System.out.println("[backend] cashier refused: " + text);
        return BackendServer.html("<html><head><meta charset=\"utf-8\"></head><body>"
                + "<script>JumpSDKJS.WebErrToast(\"" + text + "\");</script></body></html>");
    }
}
