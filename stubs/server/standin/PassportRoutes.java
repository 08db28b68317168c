/*
 * Stand-in for the passport servers: passport.php (account actions, by do=), sdk_passport.php
 * (gift codes) and the token check /user/getToken/. Part of the stand-in server.
 */
package standin;

import standin.StandInServer.Account;
import standin.StandInServer.Sms;

import static standin.StandInServer.LOGIN_EXPIRED;
import static standin.StandInServer.check;
import static standin.StandInServer.jsonString;
import static standin.StandInServer.jsonStrings;
import static standin.StandInServer.map;
import static standin.StandInServer.md5;
import static standin.StandInServer.ok;
import static standin.StandInServer.v2;
import static standin.StandInServer.v2Fail;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Account routes. A logged-in action names its session with phpsessid; an unknown or expired one
 * answers error -7 / LOGIN_EXPIRED.
 */
final class PassportRoutes {

    private static final String P = "/passport.php";
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9_]{4,20}");
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    private PassportRoutes() {
    }

    static void install(StandInServer s) {
        s.route(P, "login", r -> {
            Account a = s.accounts.get(r.p("uname"));
            check(a != null && s.passwordMatches(a, r.p("pwd")), "账号或密码错误");
            return loggedIn(s, a, 0);
        });
        s.route(P, "getRandomAccount", r -> {
            String name;
            do {
                name = "tw" + (1000000 + s.random.nextInt(9000000));
            } while (s.accounts.containsKey(name));
            return ok("ok", "uname", name, "pwd", s.hex(4));
        });
        s.route(P, "reg", r -> {
            check(NAME.matcher(r.p("uname")).matches(), "账号须为4-20位字母、数字或下划线");
            check(r.p("pwd").length() >= 6, "密码至少6位");
            check(!s.accounts.containsKey(r.p("uname")), "账号已存在");
            return loggedIn(s, s.newAccount(r.p("uname"), r.p("pwd")), 1);
        });
        s.route(P, "searchUserByGame", r -> {
            List<Object> found = new ArrayList<>();
            for (String name : jsonStrings(r.p("userList"), "uname")) {
                if (s.accounts.containsKey(name)) {
                    found.add(map("uname", name));
                }
            }
            return ok("ok", "data", found);
        });
        s.route(P, "get_login_phone_code", r -> {
            check(PHONE.matcher(r.p("phone")).matches(), "请输入正确的手机号");
            return ok("验证码已发送", "sessionid", s.sendSms(r.p("phone")));
        });
        s.route(P, "check_login_phone_code", r -> {
            Sms sms = s.checkSms(r);
            check(sms != null, "验证码错误");
            Account a = s.byPhone(sms.phone);
            if (a != null) {
                return loggedIn(s, a, 0);
            }
            // 新手机号：注册一个绑定该手机的账号
            String name = "m" + sms.phone;
            while (s.accounts.containsKey(name)) {
                name += s.random.nextInt(10);
            }
            a = s.newAccount(name, s.hex(4));
            a.phone = sms.phone;
            return loggedIn(s, a, 1);
        });
        s.route(P, "getpwd_mobile_code", r -> {
            check(PHONE.matcher(r.p("phone")).matches(), "请输入正确的手机号");
            s.sendSms(r.p("phone"));
            return ok("验证码已发送");
        });
        s.route(P, "getpwd_mobile_check", r -> {
            Sms sms = s.checkSms(r);
            check(sms != null, "验证码错误");
            Account a = s.byPhone(sms.phone);
            check(a != null, "该手机号未绑定账号");
            // 验证过的短信会话：getpwd_mobile_reset 凭它（phpsessid）改该账号的密码
            String sid = s.hex(16);
            s.smsSessions.put(sid, sms);
            return ok("验证成功", "sessionId", sid, "data", map("uname", a.name));
        });
        s.route(P, "getpwd_mobile_reset", r -> {
            Account a = s.accounts.get(r.p("uname"));
            check(a != null, "账号不存在");
            // phpsessid：验证过该账号手机验证码的短信会话，或该账号的登录会话
            Sms sms = s.smsSessions.get(r.p("phpsessid"));
            check(sms != null && sms.verified && sms.phone.equals(a.phone) || a.name.equals(s.sessions.get(r.p("phpsessid"))),
                    "请先验证手机号");
            check(r.p("newpwd").length() >= 6, "密码至少6位");
            a.pwd = r.p("newpwd");
            if (sms != null) {
                sms.verified = false;
            }
            return ok("密码重置成功");
        });
        s.route(P, "password", r -> {
            Account a = s.need(r);
            check(r.p("uname").isEmpty() || a.name.equals(r.p("uname")), "账号与登录信息不符");
            check(s.passwordMatches(a, r.p("pwd")), "原密码错误");
            check(r.p("newpwd").length() >= 6, "新密码至少6位");
            a.pwd = r.p("newpwd");
            return ok("密码修改成功");
        });
        s.route(P, "bind_phone_code", r -> {
            Account a = s.need(r);
            String phone = r.p("phone");
            check(PHONE.matcher(phone).matches(), "请输入正确的手机号");
            check(s.byPhone(phone) == null || s.byPhone(phone) == a, "该手机号已绑定其他账号");
            s.memo.put("bind:" + a.name, phone);
            s.sendSms(phone);
            return ok("验证码已发送");
        });
        s.route(P, "bind_phone", r -> {
            Account a = s.need(r);
            String phone = (String) s.memo.get("bind:" + a.name);
            Sms sms = phone == null ? null : s.lastSms.get(phone);
            check(sms != null && sms.code.equals(r.p("code")), "验证码错误");
            a.phone = phone;
            s.memo.remove("bind:" + a.name);
            return ok("绑定成功");
        });
        s.route(P, "getGameCss", r -> {
            s.need(r);
            return ok("ok", "data", map("kft", "4000000000", "kfq", "800000000", "pyq", "", "gzh", "",
                    "onkf", r.base() + "/kf.html", "onkf_unread", 0));
        });
        s.route("/api/mobile/sdk_passport.php", "gamecode", r -> {
            Account a = s.need(r);
            // 礼包码按账号发一次，之后原样返回
            Object code = s.memo.computeIfAbsent("gift:" + a.name, k -> s.hex(5).toUpperCase());
            return ok("ok", "data", List.of(map("name", "新手礼包", "e_date", "2099-12-31", "content", "金币x1000",
                    "code", code, "had", 1)));
        });
        s.route("/user/getToken", r -> getToken(s, r.p("extension")));
    }

    /** Opens a session. Answers both the V1 login fields (LoginReturn) and the V2 ones (LoginInfoBean). */
    private static Object loggedIn(StandInServer s, Account a, int reg) {
        return ok("登录成功", "uname", a.name, "pwd", md5(a.pwd), "uid", String.valueOf(a.uid), "reg", reg,
                "cancel_reset_login", 0, "cancel_reset_msg", "", "sessionId", s.openSession(a),
                "data", map("uid", a.uid, "uname", a.name));
    }

    /**
     * The extension names a passport session (sessionid, openid = its user) or, for a channel
     * sign-in, only the channel's openid, whose account is made on first use.
     */
    private static Object getToken(StandInServer s, String extension) {
        String sid = jsonString(extension, "sessionid");
        String openid = jsonString(extension, "openid");
        Account a;
        if (!sid.isEmpty()) {
            if (s.expired.contains(sid) || !s.sessions.containsKey(sid)) {
                return v2Fail(LOGIN_EXPIRED, "登录已过期，请重新登录");
            }
            a = s.accounts.get(s.sessions.get(sid));
            check(a.name.equals(openid), "openid 与登录会话不符");
        } else if (!openid.isEmpty()) {
            a = s.accounts.get("ch_" + openid);
            a = a != null ? a : s.newAccount("ch_" + openid, s.hex(4));
            sid = s.openSession(a);
        } else {
            throw new StandInServer.Refused("extension 缺少 sessionid 或 openid");
        }
        String token = s.hex(16);
        s.tokens.put(token, sid);
        return v2(map("userInfo", map("userID", a.uid, "username", a.name, "token", token, "sdkUserID", String.valueOf(a.uid),
                "sdkUserName", a.name, "extension", "", "suc", true)), "sessionId", sid);
    }
}
