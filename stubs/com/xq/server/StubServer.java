/*
 * Stand-in for the app's own HTTP server (the API of com.xq.main.net.NetAccess and Method), which can't be had.
 * A small working server on the JDK's com.sun.net.httpserver that keeps real state in memory for as long as it
 * runs: accounts (SMS codes are printed in this log, in place of an SMS gateway), profiles, uploaded files
 * (served back under /files/), follows, visits, blacklists, activity sign-ups, feedback, reports and orders. An
 * order is paid only by a payment provider's notice to payNotify (see PayNotice: the billing stand-ins send it only
 * when a test made them answer paid); paid orders open the visitors, the followers, a member's activities and a paid
 * activity's sign-up. Places, merchants, activities, prices and a few sample users (with a placeholder avatar and
 * life photo drawn here) come from stub-data.txt next to this file. Merchants' IM ids are "business" + their id.
 * Each call is a POST to <url><Method name> with form or multipart params; the answer is
 * {"status","message","data"}: "200" success, "101" token no longer valid, "400" any other refusal.
 */
package com.xq.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StubServer {
    private static final int PAGE_SIZE = 10;
    private static final String[] PAY_TYPES = {"", "查看最近访客", "查看关注我的人", "活动报名", "查看TA参加的活动"};
    private static final String[] PERIODS = {"", "（一个月）", "（一季度）", "（一年）"};
    private static final int[] MONTHS = {0, 1, 3, 12};                  // by period type; 0: no end

    private final HttpServer http;
    /** The older screens' API, served under /old/. */
    public final OldApi old = new OldApi();
    private final Random random = new Random();
    private final List<User> users = new ArrayList<>();               // user id = position + 1
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();      // phone|type -> code, valid until (s)
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<String[]> areas = new ArrayList<>();           // id, name, province id ("" for a province), hot
    private final Map<String, String[]> businesses = new HashMap<>(); // id -> id, type, name, city, phone, address, profile
    private final Map<String, Act> acts = new LinkedHashMap<>();
    private final Map<String, Double> prices = new HashMap<>();       // pay type|period type -> yuan
    private final Map<String, Map<String, Object>> orders = new HashMap<>();
    private final List<Map<String, Object>> inbox = new ArrayList<>(); // feedback, contact requests, reports
    private String[] payee;
    private int seq, consultClicks;
    private String base, msg;

    private static class User {
        final int id;
        final String phone;
        String password, token;
        int complete, lifePhoto;
        final Map<String, String> f = new HashMap<>();              // profile, by API key; head_img is a file name
        final List<String[]> photos = new ArrayList<>();            // id, file name
        final Set<Integer> followers = new LinkedHashSet<>(), blacklist = new LinkedHashSet<>();
        final Map<Integer, Long> visitors = new HashMap<>();        // visitor id -> last visit (s)

        User(int id, String phone) {
            this.id = id;
            this.phone = phone;
        }
    }

    private static class Act {
        final String id, name, tips, address, fee, desc;
        final String[] biz;
        final long start, end;
        final int places;
        final Map<Integer, Long> signups = new LinkedHashMap<>();   // user id -> time (s)

        Act(String[] f, String[] biz, long day0) {
            String[] hm = f[7].split(":");
            id = f[1];
            this.biz = biz;
            name = f[3];
            tips = f[4];
            address = f[5];
            start = day0 + Long.parseLong(f[6]) * 86400 + Integer.parseInt(hm[0]) * 3600 + Integer.parseInt(hm[1]) * 60;
            end = start + Long.parseLong(f[8]) * 3600;
            fee = f[9];
            places = Integer.parseInt(f[10]);
            desc = f[11];
        }
    }

    private static class Fail extends RuntimeException {
        final String status;

        Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Starts a server on 127.0.0.1 at the given port (0: a free one). */
    public static StubServer start(int port) {
        StubServer server;
        try {
            server = new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.http.start();
        System.out.println("[StubServer] listening on " + server.getUrl());
        return server;
    }

    private StubServer(int port) throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                handle(ex);
            } finally {
                ex.close();
            }
        });
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to that phone for that type ("register", "findPw"), or null. */
    public synchronized String smsCode(String phone, String type) {
        String[] code = codes.get(phone + "|" + type);
        return code == null ? null : code[0];
    }

    private void load() throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("stub-data.txt");
        try (InputStream data = in != null ? in : new FileInputStream("stubs/com/xq/server/stub-data.txt")) {
            long day0 = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            for (String line : new String(data.readAllBytes(), UTF_8).split("\r?\n")) {
                String[] f = line.split("\\|", -1);
                if (line.startsWith("#") || f.length < 2) continue;
                switch (f[0]) {
                    case "province":
                        areas.add(new String[]{f[1], f[2], "", "0"});
                        String[] cities = f[3].split(",");
                        for (int i = 0; i < cities.length; i++)
                            areas.add(new String[]{String.valueOf(Integer.parseInt(f[1]) * 100 + i + 1),
                                    cities[i].replace("*", ""), f[1], cities[i].endsWith("*") ? "1" : "0"});
                        break;
                    case "business":
                        businesses.put(f[1], Arrays.copyOfRange(f, 1, f.length));
                        break;
                    case "activity":
                        acts.put(f[1], new Act(f, businesses.get(f[2]), day0));
                        break;
                    case "price":
                        prices.put(f[1] + "|" + f[2], Double.valueOf(f[3]));
                        break;
                    case "payee":
                        payee = f;
                        break;
                    case "user":
                        User u = newUser(f[1], f[2]);
                        String[] keys = {"nick_name", "birthday", "height", "weight", "user_province", "user_city",
                                "education", "income", "maritalstatus", "level", "zodiac", "desc", "spouse_standard"};
                        for (int i = 0; i < keys.length; i++) u.f.put(keys[i], f[i + 3]);
                        u.f.put("age", age(f[4]));
                        u.complete = u.lifePhoto = 1;
                        u.f.put("head_img", picture(u.id, false));
                        u.photos.add(new String[]{String.valueOf(++seq), picture(u.id, true)});
                        break;
                }
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        if (path.startsWith("/old/")) { old.handle(ex); return; }   // the older screens' API (OldApi.java)
        base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort()) + "/";
        if (path.startsWith("/files/")) {
            byte[] file = files.get(path.substring(7));
            String type = URLConnection.guessContentTypeFromName(path);
            send(ex, file == null ? 404 : 200, type == null ? "application/octet-stream" : type, file == null ? new byte[0] : file);
            return;
        }
        Map<String, String> p = new HashMap<>();
        List<Object[]> parts = new ArrayList<>();
        parse(ex, p, parts);
        Map<String, Object> out = new LinkedHashMap<>();
        msg = "成功";
        try {
            Object data = call(path.substring(path.lastIndexOf('/') + 1), p, parts);
            out.put("status", "200");
            out.put("message", msg);
            out.put("data", data);
        } catch (Fail e) {
            out.put("status", e.status);
            out.put("message", e.getMessage());
            out.put("data", null);
        }
        send(ex, 200, "application/json; charset=UTF-8", json(out, new StringBuilder()).toString().getBytes(UTF_8));
    }

    private Object call(String method, Map<String, String> p, List<Object[]> parts) {
        switch (method) {
            case "sendSMS": {
                String phone = p.getOrDefault("phone", ""), type = p.getOrDefault("type", "");
                if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
                if (!type.equals("register") && !type.equals("findPw")) throw fail("验证码类型不对");
                if (type.equals("register") && byPhone(phone) != null) throw fail("该手机号已注册");
                if (type.equals("findPw") && byPhone(phone) == null) throw fail("该手机号尚未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone + "|" + type, new String[]{code, String.valueOf(now() + 600)});
                System.out.println("[StubServer] SMS to " + phone + " (" + type + "): 您的验证码是" + code + "，10分钟内有效");
                msg = "验证码已发送";
                return null;
            }
            case "checkSMS":
                code(p.get("phone"), p.get("type"), p.get("code"), false);
                return null;
            case "checkVerifyCode":
                code(p.get("phone"), "findPw", p.get("code"), false);
                return null;
            case "register": {
                String phone = p.getOrDefault("user_name", ""), password = p.getOrDefault("login_password", "");
                if (byPhone(phone) != null) throw fail("该手机号已注册");
                if (password.length() < 6) throw fail("密码至少6位");
                code(phone, "register", p.get("code"), true);
                User u = newUser(phone, password);
                login(u);
                msg = "注册成功";
                Map<String, Object> info = map("token", u.token);
                for (String k : new String[]{"birthday", "education", "head_img", "height", "income", "maritalstatus", "user_city", "user_province"})
                    info.put(k, g(u, k));
                return map("user_info", info);
            }
            case "login": {
                User u = byPhone(p.getOrDefault("user_name", ""));
                if (u == null || !u.password.equals(p.get("login_password"))) throw fail("手机号或密码错误");
                login(u);
                msg = "登录成功";
                // The rongcloud_token is a made-up string, not one issued by RongCloud's server
                // API, so RongCloud would refuse it for an IM connection.
                return map("id", "" + u.id, "token", u.token, "level", g(u, "level"), "rongcloud_token", u.id + ":" + hex(12),
                        "is_life_photo", u.lifePhoto, "is_complete", u.complete);
            }
            case "resetPassword": {
                User u = byPhone(p.getOrDefault("phone", ""));
                String password = p.getOrDefault("newpwd", "");
                if (u == null) throw fail("该手机号尚未注册");
                if (!password.equals(p.get("newpwd2"))) throw fail("两次输入的密码不一致");
                if (password.length() < 6) throw fail("密码至少6位");
                code(u.phone, "findPw", p.get("code"), true);
                u.password = password;
                msg = "密码已重置";
                return null;
            }
            case "province":
                return places(a -> a[2].isEmpty());
            case "city":
                return places(a -> a[2].equals(p.get("province_id")));
            case "getHotCity":
                return places(a -> a[3].equals("1"));
            case "getPayAmount": {
                Double amount = prices.get(p.get("pay_type") + "|" + p.get("period_type"));
                if (amount == null) throw fail("没有这项服务");
                return map("amount", amount);
            }
            case "recommandList": {   // open to visitors who are not logged in; members first, then the newest
                User me = p.containsKey("token") ? me(p) : null;
                int from = num(p.get("height_begin"), 0), to = num(p.get("height_end"), 1000);
                List<User> sorted = new ArrayList<>(users);
                sorted.sort(Comparator.comparing((User u) -> !"1".equals(g(u, "level"))).thenComparing(u -> -u.id));
                List<Object> list = new ArrayList<>();
                for (User u : sorted) {
                    int height = num(g(u, "height"), 0);
                    if (visible(me, u) && sameCity(p.get("user_city"), g(u, "user_city")) && height >= from && height <= to
                            && matches(p.get("qy_id"), qy(u)) && matches(p.get("zodiac"), g(u, "zodiac")) && matches(p.get("level"), g(u, "level")))
                        list.add(userModel(u));
                }
                return page(list, p);
            }
            case "payNotify":   // a payment provider's notice (PayNotice): the order that it names is paid
                for (Map<String, Object> o : orders.values())
                    if (o.get("order_sn").equals(p.get("out_trade_no")) || p.containsKey("prepay_id") && p.get("prepay_id").equals(o.get("prepay_id"))
                            || p.containsKey("tn") && p.get("tn").equals(o.get("tn"))) {
                        o.put("status", "paid");
                        o.putIfAbsent("paid", now());
                        return null;
                    }
                throw fail("订单不存在");
        }
        User me = me(p);
        switch (method) {
            case "getUserInfo":
                return info(me, me);
            case "getOtherUserInfo": {
                User u = user(p.get("other_userid"));
                if (u != me && !"0".equals(p.get("is_push"))) u.visitors.put(me.id, now());   // "0": a name look-up for chats
                return info(u, me);
            }
            case "saveUserInfo":
                if (p.getOrDefault("nickName", "").isEmpty()) throw fail("请填写昵称");
                copy(p, me, "nickName:nick_name", "birthDay:birthday", "height", "user_province", "user_city", "maritalstatus",
                        "sex", "zodiac", "education", "income");
                me.f.put("age", age(g(me, "birthday")));
                for (Object[] part : parts) if ("head_img".equals(part[0])) me.f.put("head_img", save(part));
                me.complete = 1;
                msg = "资料已保存";
                return null;
            case "editUserInfo":
                copy(p, me, "nick_name", "age", "height", "weight", "income", "education", "zodiac", "home_province:home",
                        "user_province", "user_city", "maritalstatus", "car_status", "house_status", "spouse_standard", "desc");
                msg = "资料已修改";
                return null;
            case "updateUserAvatar":
                if (parts.isEmpty()) throw fail("请选择头像");
                me.f.put("head_img", save(parts.get(0)));
                msg = "头像已更新";
                return map("head_img", avatar(me));
            case "uploadImages":
                if (parts.isEmpty()) throw fail("请选择照片");
                for (Object[] part : parts) me.photos.add(new String[]{String.valueOf(++seq), save(part)});
                if ("1".equals(p.get("is_life_photo"))) me.lifePhoto = 1;
                msg = "照片已上传";
                return photos(me);
            case "deletePhoto":
                if (!me.photos.removeIf(ph -> ph[0].equals(p.get("photo_id")) && files.remove(ph[1]) != null)) throw fail("照片不存在");
                msg = "照片已删除";
                return null;
            case "hotUser": {   // the most followed and visited users of the city
                List<User> sorted = new ArrayList<>(users);
                sorted.sort(Comparator.comparing((User u) -> -(u.followers.size() + u.visitors.size())).thenComparing(u -> -u.id));
                List<Object> list = new ArrayList<>();
                for (User u : sorted)
                    if (visible(me, u) && sameCity(p.get("city"), g(u, "user_city")))
                        list.add(map("id", "" + u.id, "attend_status", u.followers.contains(me.id) ? "1" : "0",
                                "back_img", u.photos.isEmpty() ? "" : url(u.photos.get(0)[1]), "desc", g(u, "desc"),
                                "head_img", avatar(u), "qy_id", qy(u), "user_name", name(u), "level", num(g(u, "level"), 0)));
                return page(list, p);
            }
            case "attend": {
                User u = user(p.get("attend_id"));
                if (u == me) throw fail("不能关注自己");
                if ("1".equals(p.get("status"))) u.followers.add(me.id);
                else u.followers.remove(me.id);
                msg = "1".equals(p.get("status")) ? "已关注" : "已取消关注";
                return null;
            }
            case "chatNum":
                consultClicks++;
                return null;
            case "getLatestVisited": {
                List<Integer> ids = new ArrayList<>(me.visitors.keySet());
                ids.sort(Comparator.comparing(id -> -me.visitors.get(id)));
                List<Object> list = new ArrayList<>();
                for (int id : ids) list.add(userModel(users.get(id - 1)));
                return map("is_buy_visit", paid(me, 1, "") ? 1 : 0, "visitor_price", prices.getOrDefault("1|1", 0.0), "list", page(list, p));
            }
            case "getMessageInfo": {
                long activity = 0;
                for (Object[] s : followedSignups(me)) activity = Math.max(activity, (Long) s[0]);
                return map("visitLastTime", me.visitors.values().stream().max(Long::compare).orElse(0L),
                        "userActivityLastTime", activity, "qyTipsLastTime", 0);
            }
            case "blackUserList": {
                List<Object> list = new ArrayList<>();
                for (int id : me.blacklist) list.add(userModel(users.get(id - 1)));
                Collections.reverse(list);
                return page(list, p);
            }
            case "relive": {   // status 2 adds to the blacklist, 1 removes
                for (String id : p.getOrDefault("otherUserId", "").split(",")) {
                    User u = user(id);
                    if (u == me) throw fail("不能拉黑自己");
                    if ("2".equals(p.get("status"))) me.blacklist.add(u.id);
                    else me.blacklist.remove(u.id);
                }
                msg = "2".equals(p.get("status")) ? "已加入黑名单" : "已移出黑名单";
                return null;
            }
            case "jb": {
                User u = user(p.get("otherUserId"));
                if (p.getOrDefault("report_reason", "").isEmpty()) throw fail("请填写举报原因");
                List<Object> names = new ArrayList<>();
                for (Object[] part : parts) names.add(save(part));
                inbox.add(map("type", "report", "user", me.id, "other", u.id, "phone", p.get("phone"),
                        "reason", p.get("report_reason"), "files", names, "time", now()));
                msg = "举报已提交";
                return null;
            }
            case "feedback":
                if (p.getOrDefault("content", "").isEmpty()) throw fail("请填写反馈内容");
                inbox.add(map("type", "feedback", "user", me.id, "content", p.get("content"), "time", now()));
                msg = "感谢您的反馈";
                return null;
            case "userContact":
                if (p.getOrDefault("where_info", "").isEmpty() && p.getOrDefault("know_info", "").isEmpty()) throw fail("请填写联系信息");
                inbox.add(map("type", "contact", "user", me.id, "where_info", p.get("where_info"), "know_info", p.get("know_info"), "time", now()));
                msg = "提交成功，我们会尽快联系您";
                return null;
            case "getActivityFirstLevel": {   // one row a merchant of the city: its latest activity
                Set<String> seen = new HashSet<>();
                return page(rows(a -> a.biz[1].equals("1") && sameCity(p.get("city"), a.biz[3]) && seen.add(a.biz[0])), p);
            }
            case "getAdvanceActivity":
                return page(rows(a -> a.biz[1].equals("2") && sameCity(p.get("city"), a.biz[3])), p);
            case "merchantActivityList":
            case "companyActivityList":
                return page(rows(a -> a.biz[0].equals(p.get("business_id"))), p);
            case "activityDetail": {
                Act a = act(p.get("activityId"));
                return map("img", "", "name", a.name, "period", period(a), "address", a.address, "desc", a.desc, "fee", a.fee,
                        "people", "" + a.places, "b_id", "business" + a.biz[0], "guest", List.of(map("k_id", "business" + a.biz[0])),
                        "is_end", "2".equals(status(a)) ? 1 : 0, "is_free", Double.parseDouble(a.fee) == 0 ? 1 : 0,
                        "is_signup_end", signupEnd(a) ? 1 : 0, "is_apply", a.signups.containsKey(me.id) ? 1 : 0);
            }
            case "activityCompanyDetail": {
                Act a = act(p.get("activityId"));
                return map("img", "", "name", a.name, "period", period(a), "address", a.address, "profile", a.desc,
                        "fee", a.fee, "people", "" + a.places, "phone", a.biz[4]);
            }
            case "signUpActivity": {
                Act a = act(p.get("activityId"));
                if ("2".equals(status(a))) throw fail("活动已结束");
                if (a.signups.containsKey(me.id)) throw fail("您已报名该活动");
                if (signupEnd(a)) throw fail("报名已截止");
                if (Double.parseDouble(a.fee) > 0 && !paid(me, 3, a.id)) throw fail("请先支付报名费");
                a.signups.put(me.id, now());
                msg = "报名成功";
                return null;
            }
            case "getWonderfulActivity": {
                List<Object[]> signups = followedSignups(me);
                signups.sort(Comparator.comparing(s -> -(Long) s[0]));
                List<Object> list = new ArrayList<>();
                for (Object[] s : signups) {
                    User u = (User) s[1];
                    Act a = (Act) s[2];
                    list.add(map("activity_id", a.id, "head_img", avatar(u), "city", a.biz[3], "user_name", name(u),
                            "create_time", date((Long) s[0], "yyyy-MM-dd HH:mm")));
                }
                return page(list, p);
            }
            case "buyVisitOrder":
                return order(me, 1, p.get("period_type"), "", "");
            case "buyAttendOrder":
                return order(me, 2, p.get("period_type"), "", "");
            case "buyActivityOrder": {
                Act a = act(p.get("activity_id"));
                return order(me, 3, "0", a.id, "：" + a.name);
            }
            case "buyLookActivityOrder": {
                User u = user(p.get("other_userid"));
                return order(me, 4, "0", "" + u.id, "：" + name(u));
            }
            case "getOrderInfo": {
                Map<String, Object> o = orders.get(p.getOrDefault("out_trade_no", ""));
                if (o == null || !o.get("user").equals(me.id)) throw fail("订单不存在");
                if ("alipay".equals(p.get("type")))
                    return map("subject", o.get("subject"), "body", o.get("subject"), "out_trade_no", o.get("order_sn"),
                            "total_fee", String.format(Locale.US, "%.2f", o.get("amount")), "notify_url", base + "payNotify", "partner", payee[1]);
                if ("weixinpay".equals(p.get("type"))) {
                    // The prepay id is made up here rather than obtained from WeChat Pay's order
                    // API, so WeChat Pay itself would not accept it for a payment.
                    o.putIfAbsent("prepay_id", "wx" + date(now(), "yyyyMMddHHmmss") + hex(8));
                    return map("appid", payee[2], "mch_id", payee[3], "prepay_id", o.get("prepay_id"), "nonce_str", hex(16));
                }
                throw fail("不支持的支付方式");
            }
            default:
                throw new Fail("404", "没有这个接口：" + method);
        }
    }

    /** An unpaid order of me for the pay type, its period and its target (activity or user id, else ""). */
    private Object order(User me, int payType, String period, String target, String what) {
        Double amount = prices.get(payType + "|" + period);
        if (amount == null) throw fail("请选择购买时长");
        String sn = date(now(), "yyyyMMddHHmmss") + String.format("%04d", ++seq % 10000);
        orders.put(sn, map("order_sn", sn, "user", me.id, "pay_type", payType, "period_type", period, "target", target, "amount", amount,
                "subject", PAY_TYPES[payType] + PERIODS[num(period, 0)] + what, "status", "unpaid"));
        msg = "订单已生成";
        return map("order_sn", sn);
    }

    /** Whether u has a paid order of the pay type for that target whose period has not ended. */
    private boolean paid(User u, int payType, String target) {
        for (Map<String, Object> o : orders.values()) {
            int months = MONTHS[num((String) o.get("period_type"), 0)];
            if (o.get("user").equals(u.id) && o.get("pay_type").equals(payType) && o.get("target").equals(target) && o.containsKey("paid")
                    && (months == 0 || Instant.ofEpochSecond((Long) o.get("paid")).atZone(ZoneId.systemDefault()).plusMonths(months).toEpochSecond() > now()))
                return true;
        }
        return false;
    }

    private Map<String, Object> info(User u, User viewer) {
        Map<String, Object> m = map("qy_id", qy(u), "head_img", avatar(u), "head_img_s", avatar(u), "user_name", u.phone);
        for (String k : new String[]{"nick_name", "desc", "age", "height", "weight", "income", "education", "zodiac", "spouse_standard", "home", "level"})
            m.put(k, g(u, k));
        for (String k : new String[]{"maritalstatus", "house_status", "car_status"}) m.put(k, num(g(u, k), 0));
        m.putAll(map("is_approve_headimg", g(u, "head_img").isEmpty() ? 2 : 0, "is_approve_profile", 0, "is_approve_spouse_standard", 0,
                "is_life_photo", u.lifePhoto, "is_buyLookActivity", paid(viewer, 4, "" + u.id) ? "1" : "0",
                "is_user_attention", paid(viewer, 2, "") ? "1" : "", "is_attention", u.followers.contains(viewer.id) ? "1" : "0",
                "user_region", g(u, "user_province").equals(g(u, "user_city")) ? g(u, "user_city") : (g(u, "user_province") + " " + g(u, "user_city")).trim()));
        List<Object> fans = new ArrayList<>(), joined = new ArrayList<>();
        for (int id : u.followers) {
            User fan = users.get(id - 1);
            fans.add(0, map("head_img", avatar(fan), "nick_name", name(fan), "attend_id", "" + fan.id));
        }
        for (Act a : acts.values()) if (a.signups.containsKey(u.id)) joined.add(map("activity_id", a.id, "activity_name", a.name));
        m.put("user_attention", fans);
        m.put("user_attend_activity_list", joined);
        m.put("user_photos", photos(u));
        return m;
    }

    private Map<String, Object> userModel(User u) {
        Act last = null;
        for (Act a : acts.values())
            if (a.signups.containsKey(u.id) && (last == null || a.signups.get(u.id) > last.signups.get(u.id))) last = a;
        return map("id", "" + u.id, "head_img", avatar(u), "nick_name", g(u, "nick_name"), "user_name", u.phone, "level", g(u, "level"),
                "age", g(u, "age"), "height", g(u, "height"), "zodiac", g(u, "zodiac"),
                "activity_id", last == null ? "" : last.id, "business_id", last == null ? "" : last.biz[0]);
    }

    private List<Object> photos(User u) {
        List<Object> list = new ArrayList<>();
        for (String[] ph : u.photos) list.add(map("img", url(ph[1]), "img_id", ph[0], "is_check", 0));
        return list;
    }

    /** Activities (newest first) as ActivityModel rows. */
    private List<Object> rows(Predicate<Act> filter) {
        List<Act> sorted = new ArrayList<>(acts.values());
        sorted.sort(Comparator.comparing(a -> -a.start));
        List<Object> list = new ArrayList<>();
        for (Act a : sorted)
            if (filter.test(a))
                list.add(map("activity_id", a.id, "status", status(a), "signup_status", signupEnd(a) ? 1 : 0, "info_type", num(a.biz[1], 1),
                        "img", "", "activity_name", a.name, "name", a.biz[2], "city", a.biz[3], "tips", a.tips, "head_img", "",
                        "create_time", a.start - 15 * 86400, "create_time_stamp", a.start - 15 * 86400, "phone", a.biz[4],
                        "business_id", a.biz[0], "address", a.address, "period", period(a)));
        return list;
    }

    /** Sign-ups of the users that me follows: time, user, activity. */
    private List<Object[]> followedSignups(User me) {
        List<Object[]> list = new ArrayList<>();
        for (Act a : acts.values())
            for (Map.Entry<Integer, Long> s : a.signups.entrySet())
                if (users.get(s.getKey() - 1).followers.contains(me.id)) list.add(new Object[]{s.getValue(), users.get(s.getKey() - 1), a});
        return list;
    }

    private List<Object> places(Predicate<String[]> filter) {
        List<Object> list = new ArrayList<>();
        for (String[] a : areas) if (filter.test(a)) list.add(map("id", a[0], "names", a[1]));
        return list;
    }

    private static String status(Act a) {   // 0 signing up, 1 under way, 2 over
        return now() < a.start ? "0" : now() < a.end ? "1" : "2";
    }

    private static boolean signupEnd(Act a) {
        return now() >= a.start || a.signups.size() >= a.places;
    }

    private static String period(Act a) {
        boolean oneDay = date(a.start, "yyyyMMdd").equals(date(a.end, "yyyyMMdd"));
        return date(a.start, "yyyy-MM-dd HH:mm") + " - " + date(a.end, oneDay ? "HH:mm" : "yyyy-MM-dd HH:mm");
    }

    private User newUser(String phone, String password) {
        User u = new User(users.size() + 1, phone);
        u.password = password;
        u.f.put("level", "0");
        users.add(u);
        return u;
    }

    private void login(User u) {   // a new token; the previous one is no longer valid
        tokens.remove(u.token);
        u.token = hex(16);
        tokens.put(u.token, u);
    }

    private User me(Map<String, String> p) {
        User u = tokens.get(p.getOrDefault("token", ""));
        if (u == null) throw new Fail("101", "登录已失效，请重新登录");
        return u;
    }

    private User user(String id) {
        int i = num(id, 0);
        if (i < 1 || i > users.size()) throw fail("用户不存在");
        return users.get(i - 1);
    }

    private User byPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private Act act(String id) {
        Act a = acts.get(String.valueOf(id));
        if (a == null) throw fail("活动不存在");
        return a;
    }

    private void code(String phone, String type, String code, boolean use) {
        String[] c = codes.get(phone + "|" + type);
        if (c == null || Long.parseLong(c[1]) < now() || !c[0].equals(code)) throw fail("验证码错误或已过期");
        if (use) c[1] = "0";
    }

    private static boolean visible(User me, User u) {
        return u.complete == 1 && u != me && (me == null || !me.blacklist.contains(u.id) && !u.blacklist.contains(me.id));
    }

    private static boolean sameCity(String wanted, String city) {
        return wanted == null || wanted.isEmpty() || wanted.replaceAll("市$", "").equals(city.replaceAll("市$", ""));
    }

    private static boolean matches(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static void copy(Map<String, String> p, User u, String... keys) {   // "param:key" or "key"
        for (String k : keys) {
            String[] names = k.split(":");
            String value = p.getOrDefault(names[0], "");
            if (!value.isEmpty()) u.f.put(names[names.length - 1], value);
        }
    }

    private String save(Object[] part) {
        String name = (String) part[1];
        int dot = name.lastIndexOf('.');
        String file = hex(8) + (dot < 0 ? ".jpg" : name.substring(dot).toLowerCase(Locale.US));
        files.put(file, (byte[]) part[2]);
        return file;
    }

    /** Image paths are relative to the server: the app puts its server address in front. */
    private String url(String file) {
        return file.isEmpty() ? "" : "/files/" + file;
    }

    /** A sample user's placeholder picture, as a PNG file: one solid shape (avatar a disc, life photo a square) in a colour of its own. */
    private String picture(int id, boolean photo) throws IOException {
        int size = photo ? 240 : 120, colour = Color.HSBtoRGB((id - 1) / 8f + (photo ? 1 / 16f : 0), 0.6f, 0.85f);
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++)
            for (int y = 0; y < size; y++) {
                int dx = 2 * x + 1 - size, dy = 2 * y + 1 - size;
                boolean in = photo ? Math.max(Math.abs(dx), Math.abs(dy)) < size * 3 / 4 : dx * dx + dy * dy < size * size * 3 / 4;
                image.setRGB(x, y, in ? colour : 0xffffff);
            }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String file = hex(8) + ".png";
        files.put(file, png.toByteArray());
        return file;
    }

    private String avatar(User u) {
        return url(g(u, "head_img"));
    }

    private static String g(User u, String key) {
        return u.f.getOrDefault(key, "");
    }

    private static String name(User u) {
        return g(u, "nick_name").isEmpty() ? u.phone : g(u, "nick_name");
    }

    private static String qy(User u) {
        return String.valueOf(100000 + u.id);
    }

    private static String age(String birthday) {
        try {
            return String.valueOf(Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    private static Fail fail(String message) {
        return new Fail("400", message);
    }

    private static List<Object> page(List<Object> list, Map<String, String> p) {
        int from = (Math.max(num(p.get("page"), 1), 1) - 1) * PAGE_SIZE;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JSON in ASCII only: the app's uploader reads the answer byte by byte as chars (OldApi answers with it too). */
    static StringBuilder json(Object o, StringBuilder sb) {
        if (o instanceof Map) {
            sb.append('{');
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) json(e.getValue(), json(e.getKey(), comma(sb)).append(':'));
            return sb.append('}');
        }
        if (o instanceof Collection) {
            sb.append('[');
            for (Object x : (Collection<?>) o) json(x, comma(sb));
            return sb.append(']');
        }
        if (!(o instanceof String)) return sb.append(o);   // numbers and null
        sb.append('"');
        for (char c : ((String) o).toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"');
    }

    private static StringBuilder comma(StringBuilder sb) {
        char last = sb.charAt(sb.length() - 1);
        return last == '{' || last == '[' ? sb : sb.append(',');
    }

    /** Form params of the query and body, or the multipart body that the app's NetAccess.uploadFile writes. */
    private static void parse(HttpExchange ex, Map<String, String> p, List<Object[]> parts) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        form(ex.getRequestURI().getRawQuery(), p);
        int b = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || b < 0) {
            form(new String(body, UTF_8), p);
            return;
        }
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "").trim()).getBytes(ISO_8859_1);
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        if (pos < 0) return;
        pos += delimiter.length - 2;
        while (pos + 1 < body.length && body[pos] == '\r') {   // after the last delimiter comes "--"
            int head = indexOf(body, "\r\n\r\n".getBytes(ISO_8859_1), pos), next = head < 0 ? -1 : indexOf(body, delimiter, head + 4);
            if (next < 0) return;
            String headers = new String(body, pos + 2, head - pos - 2, UTF_8), name = attr(headers, "name"), file = attr(headers, "filename");
            byte[] content = Arrays.copyOfRange(body, head + 4, next);
            if (file == null) p.putIfAbsent(name, new String(content, UTF_8));
            else parts.add(new Object[]{name, file, content});
            pos = next + delimiter.length;
        }
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.putIfAbsent(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }
}
