/*
 * Stand-in for the account-centre actions of the SDK's servers: account deletion and real-name
 * check (passport.php), the pay records (the pay server) and the announcement history (/v2022/).
 * Part of the stand-in server.
 */
package standin;

import standin.StandInServer.Account;
import standin.StandInServer.Order;

import static standin.StandInServer.check;
import static standin.StandInServer.map;
import static standin.StandInServer.ok;
import static standin.StandInServer.v2;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Logged-in actions: phpsessid / sessionid names the session.
 */
final class AccountRoutes {

    /** The announcements the history lists, newest first. */
    static final List<String> HISTORY = List.of("2024-06-01 新服「星河」开启公告", "2024-05-20 版本更新公告", "2024-05-01 五一活动公告");

    private AccountRoutes() {
    }

    static void install(StandInServer s) {
        s.route("/passport.php", "delete_account", r -> {
            Account a = s.need(r);
            check(s.passwordMatches(a, r.p("pwd")), "密码错误");
            s.accounts.remove(a.name);
            new ArrayList<>(s.sessions.entrySet()).stream().filter(e -> e.getValue().equals(a.name))
                    .forEach(e -> s.endSession(e.getKey()));
            return ok("账号已注销");
        });
        // 身份证号 18 位，第 7-14 位是出生日期；回答认证状态和周岁
        s.route("/passport.php", "realname", r -> {
            Account a = s.need(r);
            String id = r.p("idcard");
            check(!r.p("truename").isEmpty(), "请输入真实姓名");
            check(id.matches("\\d{17}[\\dX]"), "身份证号码不正确");
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            s.memo.put("realname:" + a.name, r.p("truename"));
            return ok("实名认证成功", "state", 1, "age", ChronoUnit.YEARS.between(birth, LocalDate.now()));
        });
        // 充值记录：date 为 "年-月"（空为全部），合计只算已支付的
        s.route("/api/sdk_v4/index.php", "pay_record", r -> {
            Account a = s.need(r);
            List<Map<String, Object>> rows = new ArrayList<>();
            double total = 0;
            for (Order o : s.orders.values()) {
                LocalDateTime t = LocalDateTime.ofInstant(Instant.ofEpochMilli(o.time), ZoneId.systemDefault());
                if (a.name.equals(o.params.get("uname"))
                        && (r.p("date").isEmpty() || r.p("date").equals(t.getYear() + "-" + t.getMonthValue()))) {
                    double money = Double.parseDouble(o.params.get("price"));
                    total += o.paid ? money : 0;
                    rows.add(map("time", t.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")),
                            "money", String.format("%.2f", money), "state", o.paid ? "已支付" : "待支付"));
                }
            }
            return ok("ok", "data", rows, "total", String.format("%.2f", total));
        });
        s.route("/v2022/announcement_history", r -> {
            s.need(r);
            return v2(HISTORY);
        });
    }
}
