/*
 * Stand-in for the SDK's init/config server (/v2022/*), the pay server (orders, order query, the
 * pay page), the install and simulator reports, the IP look-up and the analytics event endpoint.
 * Part of the stand-in server; every order stays unpaid until a test calls markPaid.
 */
package standin;

import standin.StandInServer.Account;
import standin.StandInServer.Order;

import static standin.StandInServer.LOGIN_EXPIRED;
import static standin.StandInServer.check;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;
import static standin.StandInServer.v2;
import static standin.StandInServer.v2Fail;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * V2 routes answer {"errorCode","errorMessage","data"}; the old log reports answer {"ret","msg"}.
 */
public final class SdkRoutes {

    private static final String V = "/v2022/";

    private SdkRoutes() {
    }

    static void install(StandInServer s) {
        // 备用域名：这台服务本身承担所有接口
        s.route(V + "domain", r -> v2(map("base_url", r.base(), "pay_url", r.base(), "datas_url", r.base())));
        s.route(V + "init_before", r -> v2(map("permissions", List.of(), "userOnceDetail", map("winSwitch", 1,
                "title", "用户协议与隐私政策", "content", "请阅读并同意《用户服务协议》和《隐私政策》后开始游戏",
                "keyword", List.of(map("name", "《用户服务协议》", "url", r.base() + "/agreement.html"),
                        map("name", "《隐私政策》", "url", r.base() + "/privacy.html"))))));
        s.route(V + "init", r -> v2(map("uiConfig", map("userPrivacyUrl", r.base() + "/privacy.html", "check", 0,
                "passportCheck", 0, "regHidden", 0, "onceLoginData", map("onceLoginStatus", 0)),
                "customer", map("onkf", r.base() + "/kf.html"))));
        s.route(V + "login_switch", r -> v2(map("platform", s.platforms.getOrDefault(r.p("channel_id"), 1))));
        s.route(V + "pay_switch", r -> {
            check(s.accounts.containsKey(r.p("uname")), "用户不存在");
            return v2(map("platform", s.platforms.getOrDefault(r.p("channel_id"), 1)));
        });
        // 这台服务上没有更新的版本
        s.route(V + "update", r -> v2(map("isUpdate", 0, "updateType", "3", "downloadPath", "", "content", "",
                "config", map("gSec", 1800))));
        // 安装与设备环境上报：新旧两个地址，回答同时带两种格式
        StandInServer.Route install = r -> {
            check(!r.p("appid").isEmpty(), "缺少 appid");
            s.memo.put("install:" + r.p("appid") + ":" + r.p("uuid"), Boolean.TRUE);
            return ok("ok");
        };
        s.route(V + "install", install);
        s.route("/androidLog.php", "install", install);
        StandInServer.Route simulator = r -> {
            check(!r.p("des_data").isEmpty(), "des_data 为空");
            s.memo.put("simulator:" + r.p("des_data"), Boolean.TRUE);
            return ok("ok");
        };
        s.route(V + "simulator", simulator);
        s.route("/sdk/simulator", simulator);
        // 没有配置公告
        s.route(V + "announcement", r -> v2Fail(1, "暂无公告"));
        s.route(V + "announcement_after_login", r -> v2Fail(1, "暂无公告"));
        s.route(V + "role_report", r -> {
            check(!r.p("role_id").isEmpty(), "缺少 role_id");
            s.memo.put("role:" + r.p("server_id") + ":" + r.p("role_id"), new LinkedHashMap<>(r.params()));
            return v2(null);
        });
        s.route(V + "box_symbol", r -> {
            check(!r.p("props").isEmpty(), "props 为空");
            return v2(map("operation", map("type", "pass")));
        });
        s.route(V + "bind_phone_switch", r -> {
            String name = s.sessions.get(s.tokens.get(r.p("token")));
            Account a = name == null ? null : s.accounts.get(name);
            if (a == null) {
                return v2Fail(LOGIN_EXPIRED, "token 无效，请重新登录");
            }
            int on = s.bindPhonePrompt && a.phone.isEmpty() ? 1 : 0;
            return v2(map("after_login", on, "before_recharge", on, "after_recharge", on));
        });
        s.route(V + "scan_qr_login", r -> {
            Account a = s.need(r);
            check(!r.p("token").isEmpty(), "二维码无效");
            // affirm 由已登录的账号确认；之后 poll 得到 100
            String key = "qr:" + r.p("token");
            if ("affirm".equals(r.p("step"))) {
                s.memo.put(key, a.name);
            }
            return v2(map("scanStatus", a.name.equals(s.memo.get(key)) ? 100 : 101));
        });
        s.route(V + "login_info", r -> {
            Account a = s.need(r);
            return v2(map("uid", a.uid, "uname", a.name), "sessionId", r.p("sessionid"));
        });
        // an expired session may still log out
        s.plainRoute(V + "logout", r -> {
            s.endSession(r.p("sessionid"));
            return v2(null);
        });
        s.route("/pay/getOrderID", r -> order(s, r));
        s.route("/api/sdk_v4/index.php", "query_order", r -> {
            Order o = s.orders.get(r.p("order_id"));
            check(o != null, "订单不存在");
            return map("errorCode", 0, "errorMessage", o.paid ? "支付成功" : "订单未支付", "data", map("success", o.paid));
        });
        s.plainRoute("/pay/cashier", r -> {
            Order o = s.orders.get(r.p("order_id"));
            return o == null ? "<html><body>订单不存在</body></html>" : "<html><body><h3>订单 " + o.id + "</h3><p>金额 "
                    + num(o.params.get("price")) + " 元</p><p>" + (o.paid ? "已支付" : "待支付") + "</p></body></html>";
        });
        for (String[] page : new String[][]{{"agreement", "用户服务协议"}, {"privacy", "隐私政策"}, {"kf", "在线客服"}}) {
            s.plainRoute("/" + page[0] + ".html", r -> "<html><body><h3>" + page[1] + "</h3></body></html>");
        }
        // IP 查询：回答调用方的地址
        s.plainRoute("/", r -> r.remote());
        s.plainRoute("/boom/event", r -> r.params().containsKey("sign") && r.params().size() > 1 ? map("code", 0) : map("code", 1, "msg", "no fields"));
    }

    /**
     * Test hook: the next order of this user is answered with what the test gives. errorCode != 0
     * refuses it, with data beside (e.g. the anti-addiction dialogData); errorCode 0 adds the data
     * pairs to the created order (e.g. vouchers, or a dialogData asking for real-name first).
     */
    public static void nextOrder(String uname, int errorCode, String errorMessage, Object... data) {
        StandInServer s = StandInServer.get();
        synchronized (s) {
            s.memo.put("nextOrder:" + uname, new Object[]{errorCode, errorMessage, map(data)});
        }
    }

    /**
     * Creates an unpaid order for a known user and a positive price (pay_params is the pay
     * parameters' JSON). A refusal carries the reason in errorCode/errorMessage.
     */
    @SuppressWarnings("unchecked")
    private static Object order(StandInServer s, StandInServer.Req r) {
        check(s.accounts.containsKey(r.p("uname")), "用户不存在");
        Matcher m = Pattern.compile("\"price\"\\s*:\\s*([0-9.]+)").matcher(r.p("pay_params"));
        check(m.find() && num(m.group(1)) > 0, "金额错误");
        Object[] next = (Object[]) s.memo.remove("nextOrder:" + r.p("uname"));
        if (next != null && (int) next[0] != 0) {
            return map("errorCode", next[0], "errorMessage", next[1], "data", next[2]);
        }
        String id = "TW" + System.currentTimeMillis() + (100 + s.random.nextInt(900));
        Order o = new Order();
        o.id = id;
        o.params = new LinkedHashMap<>(r.params());
        o.params.put("price", m.group(1));
        s.orders.put(id, o);
        Map<String, Object> data = map("orderId", id, "extension", "", "lySwitch", r.params().containsKey("sdk_user_id") ? 0 : 1,
                "pay_url", r.base() + "/pay/cashier?order_id=" + id, "vouchers", List.of());
        if (next != null) {
            data.putAll((Map<String, Object>) next[2]);
        }
        return v2(data);
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0;
        }
    }
}
