// Stand-in for the TapTap conversion-callback and the publisher's ad-event report endpoints (part of the backend
// stand-in server): each keeps every form it receives, in order.
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportService {
    public static final List<Map<String, String>> taptapCallbacks = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> adsEvents = Collections.synchronizedList(new ArrayList<>());

    public static void register(BackendServer server) {
        server.route("/taptap/callback", form -> {
            taptapCallbacks.add(form);
            return BackendServer.ok(new JSONObject());
        });
        server.route("/ads/event", form -> {
            adsEvents.add(form);
            return BackendServer.ok(new JSONObject());
        });
    }
}
