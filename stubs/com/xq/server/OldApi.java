/*
 * Stand-in for the server of the older screens (the addresses of com.xq.util.AppConfig), which can't be had.
 * StubServer hands it every request under /old/: a GET with a query string, answered
 * {"return_type": true|false, "return_content": ...}. The session is uid + uuid (OldApi.login makes the uuid);
 * an unknown session is answered "uuid_error". It keeps real state in memory for as long as it runs: accounts
 * with their profile fields by API key, gold coins and coins (相亲币) with their records, check-ins,
 * self-introductions, real-name certifications, love questions and their answers, mails, and coin orders, which
 * stay unpaid (payment is billing, whose stand-in answers unpaid). The latest version, sample accounts, coin
 * records, group-mail texts, stories, events, the question bank and sample love questions come from
 * old-api-data.txt next to this file. Registration, login, phone checks by SMS code (the codes and the account
 * sent to a phone are printed in this log), password changes, the day's PK (a choice mails the one chosen), locked
 * accounts and the paid services, whose orders stay unpaid (the bank's call to confirm never comes), are kept too.
 * It also keeps the chats between members (a message with a word of the app's sensitive list is refused),
 * greetings (their kinds from the data file), appointments, follows, entrustments of the matchmaker, visits to
 * profiles, and members' photos and partner standards (sample ones from the data file). Sweethearts (意中人) and
 * members' tags (sample ones from the data file) are kept as well, and the social screens are answered from all of
 * it: the last chat with each partner, the mail boxes and replies, the friend lists, winks and entrustments.
 * One's own account: the profile saved, the photos and the avatar uploaded (a multipart POST, field mainimg; each
 * image is kept and served under img/ by its name, any suffix after it ignored), photos waiting for the check.
 */
package com.xq.server;

import com.sun.net.httpserver.HttpExchange;

import io.rong.imkit.utils.SensitivewordFilter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class OldApi {
    private static final int PAGE_SIZE = 10;
    private static final int CHECK_IN_GOLD = 5;
    private static final String[] USER_KEYS = {"uid", "nickname", "s_cid", "city_star", "usertype", "images_ischeck",
            "gender", "birth", "province", "city", "education", "marriage", "salary", "height", "weight", "children",
            "drinking", "smoking", "certification", "mainimg", "introduce", "age1", "age2", "activedegree", "body",
            "birthyear", "age", "sms"};

    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by uid
    private final List<Map<String, String>> stories = new ArrayList<>(), events = new ArrayList<>();
    private final Map<String, Question> questions = new LinkedHashMap<>();
    private final List<Ask> asks = new ArrayList<>();
    private final List<Map<String, String>> mails = new ArrayList<>();
    private final List<String> mailTexts = new ArrayList<>();
    private final Map<String, String[]> orders = new HashMap<>();         // UnionPay order number -> uid, coins, paid
    private String version;
    // start, login, registration, PK and services
    private final Map<String, String> smsCodes = new HashMap<>();           // phone -> last code sent
    private final java.util.Set<String> locked = new java.util.HashSet<>(); // uids of locked accounts
    private final List<Map<String, String>> services = new ArrayList<>();
    private final List<String[]> serviceOrders = new ArrayList<>();         // uid, channel, pay, card; unpaid
    // another user's profile, greetings, chat and mail to one user (UserInfoActivity, ChatActivity, ReadChat,
    // FayoujianActivity, Post_weituo, PhotoActivity, AskSheActivity)
    private final Map<String, String> greetKinds = new LinkedHashMap<>();                   // fid -> name
    private final Map<String, List<Map<String, String>>> photos = new HashMap<>();          // by uid: imgurl, syscheck
    private final List<Map<String, String>> chats = new ArrayList<>(), greetings = new ArrayList<>(),
            appointments = new ArrayList<>(), follows = new ArrayList<>(), entrusts = new ArrayList<>(), visits = new ArrayList<>();
    // the partner standards by uid (their keys CHOICE_KEYS)
    private static final String[] CHOICE_KEYS = {"uid", "workcity", "body", "occupation", "drinking", "children",
            "workprovince", "education", "marriage", "wantchildren", "weight2", "hometowncity", "weight1", "nature", "smoking",
            "hometownprovince", "gender", "hasphoto", "salary", "age2", "age1", "height2", "height1", "nation"};
    private final Map<String, Map<String, String>> choices = new HashMap<>();
    private static final String[] INFO_KEYS = {"age", "nickname", "gender", "mainimg", "height", "marriage", "education", "salary",
            "nation", "animalyear", "constellation", "bloodtype", "weight", "body", "nature", "family", "religion", "children",
            "language", "house", "vehicle", "occupation", "corptype", "province", "city", "corpname", "finishschool", "professtype",
            "introduce", "smoking", "drinking", "restlife", "exercisehabit", "housework", "cooking", "whenmarried", "wantchildren",
            "hometownprovince", "hometowncity", "fondwhydate", "fondfood", "fondplace", "fondsport", "fondmusic", "fondactivity",
            "fondprogram", "images_ischeck", "s_cid"};
    // HomeTab, RecommentTab, SearchTab, SearchSetting: the keys of a user in a grid and in the search's list; the
    // search's keys of option numbers and the profile's
    private static final String[] GRID_KEYS = {"uid", "birthyear", "province", "city", "images_ischeck", "gender", "mainimg"};
    private static final String[] FOUND_KEYS = {"uid", "nickname", "age", "height", "marriage", "education", "salary",
            "province", "city", "mainimg", "s_cid", "images_ischeck"};
    private static final String[] SEARCH_CODES = {"marriage", "marriage", "salary", "salary", "education", "education",
            "stock", "nation", "animals", "animalyear", "constellation", "constellation", "bty", "bloodtype", "house", "house",
            "vehicle", "vehicle", "occupation", "occupation", "corptp", "corptype", "family", "family"};
    /** Profile fields of several choices ("0,2": option indexes), "-1" for none. */
    private static final List<String> MULTI_KEYS = Arrays.asList("language", "cooking", "fondwhydate", "fondfood", "fondplace",
            "fondsport", "fondmusic", "fondactivity", "fondprogram");
    // contacts, mail boxes, friend records, winks, entrustments and tags (ContactsListActivity, EmailListActivity,
    // EmailContentActivity, FriendRecordActivity, QiuBoListActivity, WeiTuoActivity, BiaoQianSearchActivity)
    private static final String[] LIST_KEYS = {"uid", "nickname", "age", "height", "marriage", "education", "salary",
            "province", "city", "mainimg", "s_cid", "images_ischeck"};
    private final List<Map<String, String>> likes = new ArrayList<>();                       // from, to, time
    // one's own account: the images uploaded, by name
    private final Map<String, byte[]> images = new HashMap<>();
    private static final String[] SAVE_KEYS = {"nickname", "height", "province", "city", "education", "salary", "marriage",
            "children", "house", "vehicle", "nation", "bloodtype", "body", "nature", "family", "religion", "occupation", "corptype",
            "corpname", "finishschool", "professtype", "smoking", "drinking", "restlife", "exercisehabit", "housework", "cooking",
            "whenmarried", "wantchildren"};

    private static class Account {
        final String uid;
        String phone, password, uuid;
        long active;                                                  // last request (s)
        String checkIn, mailed;                                       // days of the last check-in and group mail
        final Map<String, String> f = new HashMap<>();                // profile, by API key
        final List<String[]> records = new ArrayList<>();             // coins: change, notes, time (s)

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static class Question {
        final String id, type, text;
        final Map<String, String> answers = new LinkedHashMap<>();    // answer id -> text

        Question(String id, String type, String text) {
            this.id = id;
            this.type = type;
            this.text = text;
        }
    }

    private static class Ask {
        final String id, from, to;
        final List<String> questions;
        final long time;
        final Map<String, String> answers = new HashMap<>();          // question id -> answer id; empty until answered

        Ask(String id, String from, String to, List<String> questions, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.questions = questions;
            this.time = time;
        }
    }

    private static class Fail extends RuntimeException {
        Fail(String message) {
            super(message);
        }
    }

    OldApi() {
        InputStream in = OldApi.class.getResourceAsStream("old-api-data.txt");
        try (InputStream data = in != null ? in : new FileInputStream("stubs/com/xq/server/old-api-data.txt")) {
            for (String line : new String(data.readAllBytes(), UTF_8).split("\r?\n")) {
                if (!line.startsWith("#")) load(line.split("\\|", -1));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private void load(String[] f) {
        long now = now();
        switch (f[0]) {
            case "version":
                version = f[1];
                break;
            case "account":
                Account a = new Account(f[1]);
                a.phone = f[2];
                a.password = f[3];
                for (String kv : f[4].split(";")) a.f.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                a.active = now - Long.parseLong(a.f.remove("active")) * 86400;
                accounts.put(a.uid, a);
                break;
            case "xqb":
                accounts.get(f[1]).records.add(new String[]{f[3], f[4], String.valueOf(now - Long.parseLong(f[2]) * 86400)});
                break;
            case "mailtext":
                mailTexts.add(f[1]);
                break;
            case "story":
                stories.add(map("sid", f[1], "uid", f[2], "title", f[3], "name1", f[4], "name2", f[5], "days", f[6],
                        "story_date", String.valueOf(now - Long.parseLong(f[7]) * 86400), "is_index", "1", "state", "1", "content", f[8]));
                break;
            case "event":
                long start = LocalDate.now().plusDays(Long.parseLong(f[4])).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()
                        + Integer.parseInt(f[5].substring(0, 2)) * 3600 + Integer.parseInt(f[5].substring(3)) * 60;
                events.add(map("id", f[1], "title", f[2], "place", f[3], "opentime", date(start, "yyyy-MM-dd HH:mm"),
                        "endtime", date(start + Long.parseLong(f[6]) * 3600, "yyyy-MM-dd HH:mm"), "activity_img", f[7],
                        "organizers", f[8], "operation", f[9], "crowd", f[10], "contact_name", f[11], "contact_phone", f[12],
                        "hotline", f[13], "notes", f[14], "introduction", f[15], "app_require", f[16]));
                break;
            case "question":
                Question q = new Question(f[1], f[2], f[3]);
                for (String answer : f[4].split(",")) q.answers.put(answer.substring(0, answer.indexOf(':')), answer.substring(answer.indexOf(':') + 1));
                questions.put(q.id, q);
                break;
            case "service":
                services.add(map("channel", f[1], "subname", f[2], "content", f[3], "price", f[4], "time", f[5], "img", f[6], "payname", f[7]));
                break;
            case "ask":
                Ask ask = new Ask(f[1], f[2], f[3], Arrays.asList(f[4].split(",")), now - Long.parseLong(f[5]) * 3600);
                String[] chosen = f[6].isEmpty() ? new String[0] : f[6].split(",");
                for (int i = 0; i < chosen.length; i++) ask.answers.put(ask.questions.get(i), chosen[i]);
                asks.add(ask);
                break;
            // another user's profile and what it leads to
            case "greet":
                greetKinds.put(f[1], f[2]);
                break;
            case "photo":
                photos.computeIfAbsent(f[1], k -> new ArrayList<>()).add(map("imgurl", f[2], "syscheck", f[3]));
                break;
            case "profile":
                accounts.get(f[1]).f.putAll(fields(f[2]));
                break;
            case "choice":
                choices.put(f[1], fields(f[2]));
                break;
            // tags and sweethearts
            case "tags":
                accounts.get(f[1]).f.put("tags", f[2]);
                break;
            case "like":
                likes.add(map("from", f[1], "to", f[2], "time", String.valueOf(now - Long.parseLong(f[3]) * 86400)));
                break;
        }
    }

    /** Logs in by uid or phone: {uid, uuid} of a new session (the account's previous one ends), or null. */
    public synchronized String[] login(String name, String password) {
        for (Account a : accounts.values()) {
            if ((a.uid.equals(name) || a.phone.equals(name)) && a.password.equals(password) && !locked.contains(a.uid)) {
                a.uuid = hex(16);
                a.active = now();
                return new String[]{a.uid, a.uuid};
            }
        }
        return null;
    }

    void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestURI().getPath().substring("/old/".length());
        if (method.startsWith("img/")) {   // an image uploaded, by its name (a suffix after it is ignored)
            byte[] image;
            synchronized (this) {
                image = images.get(method.substring(4).replaceFirst("[._].*", ""));
            }
            if (image == null) ex.sendResponseHeaders(404, -1);
            else send(ex, "image/jpeg", image);
            return;
        }
        if (method.equals("apk")) {   // the installation package of the latest version can't be had: a stand-in file
            send(ex, "application/vnd.android.package-archive", ("installation package " + version + " (stand-in)\n").getBytes(UTF_8));
            return;
        }
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : query == null ? new String[0] : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        byte[] upload = "POST".equals(ex.getRequestMethod()) ? part(ex) : null;
        Map<String, Object> out = new LinkedHashMap<>();
        synchronized (this) {
            try {
                Object content = upload != null ? upload(method, p, upload) : call(method, p);
                out.put("return_type", true);
                out.put("return_content", content);
            } catch (Fail e) {
                out.put("return_type", false);
                out.put("return_content", e.getMessage());
            }
        }
        send(ex, "application/json; charset=UTF-8", StubServer.json(out, new StringBuilder()).toString().getBytes(UTF_8));
    }

    private Object call(String method, Map<String, String> p) {
        Object login = loginScreens(method, p);   // start, login, registration, PK and services
        if (login != null) return login;
        Object own = ownAccount(method, p);       // one's own account: profile, photos, avatar
        if (own != null) return own;
        switch (method) {   // open to all
            case "version":
                return version;
            case "event/list":
                return page(events, p, 1);
            case "event/info":
                for (Map<String, String> e : events) if (e.get("id").equals(p.get("id"))) return e;
                throw new Fail("活动不存在");
            case "story/list":
                return page(stories, p, 1);
            case "story/info":
                for (Map<String, String> s : stories) if (s.get("uid").equals(p.get("uid"))) return s;
                throw new Fail("故事不存在");
        }
        switch (method) {   // HomeTab (logged out), SearchTab's list and search: open to all
            case "home/list": {   // 45 members of the other gender than the one given
                List<Object> list = new ArrayList<>();
                for (Account a : byGender(other(p.get("gender")), null)) if (list.size() < 45) list.add(user(a, GRID_KEYS));
                return list;
            }
            case "user/list": {   // members of the other gender than uid's, pages from 1
                Account a = accounts.get(p.get("uid"));
                if (a == null) throw new Fail("会员不存在");
                List<Object> list = new ArrayList<>();
                for (Account b : byGender(other(a.f.get("gender")), a)) list.add(user(b, FOUND_KEYS));
                return morePage(list, p);
            }
            case "search": {   // members of the gender given who meet the conditions, pages from 1
                List<Object> list = new ArrayList<>();
                for (Account a : byGender(p.get("gender"), null)) if (found(a, p)) list.add(user(a, FOUND_KEYS));
                return morePage(list, p);
            }
        }
        Account me = session(p);
        switch (method) {
            case "logout":
                me.uuid = null;
                return "退出成功";
            case "introduce/get":
                return me.f.get("introduce");
            case "introduce/set": {
                String text = p.getOrDefault("introduce", "");
                if (text.length() < 30 || text.length() > 1500) throw new Fail("字符长度应在30-1500之间");
                me.f.put("introduce", text);
                return "ok";
            }
            case "cert/info":
                if (!me.f.containsKey("id_num")) throw new Fail("尚未认证");
                return cert(me);
            case "cert/submit": {
                String name = p.getOrDefault("userName", "").trim(), id = p.getOrDefault("userCode", "").toUpperCase();
                if (name.isEmpty() || !idNumber(id)) throw new Fail("请正确填写认证信息");
                me.f.put("truename", name);
                me.f.put("id_num", id);
                me.f.put("certification", "1");
                return cert(me);
            }
            case "checkin":
                if (today().equals(me.checkIn)) throw new Fail("今天已经签到过了");
                me.checkIn = today();
                add(me, "globalglod", CHECK_IN_GOLD);
                return "签到成功，获得" + CHECK_IN_GOLD + "个金币";
            case "coins":
                return map("globalglod", Integer.parseInt(me.f.get("globalglod")));
            case "xqb/balance":
                return me.f.get("xqb");
            case "xqb/charge": {
                String count = p.getOrDefault("count", "");
                if (!count.matches("[1-9]\\d{0,5}")) throw new Fail("请输入正整数的充值相亲币数量");
                String tn = String.format("%021d", Math.abs(random.nextLong()) % 1000000000000000000L);
                orders.put(tn, new String[]{me.uid, count, "unpaid"});
                System.out.println("[OldApi] UnionPay order " + tn + ": " + count + " coins for " + me.uid + ", unpaid");
                return tn;
            }
            case "xqb/records": {
                List<Object> list = new ArrayList<>();
                for (int i = me.records.size() - 1; i >= 0; i--) {
                    String[] r = me.records.get(i);
                    list.add(map("uid", me.uid, "xqbchange", r[0], "notes", r[1], "change_time", r[2]));
                }
                int limit = num(p.get("limit"), PAGE_SIZE), from = num(p.get("page"), 0) * limit;
                List<Object> page = new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size())));
                if (page.isEmpty()) throw new Fail(list.isEmpty() ? "暂无记录" : "没有更多记录了");
                return page;
            }
            case "ask/list": {
                boolean received = !"send".equals(p.get("type"));
                List<Ask> newest = new ArrayList<>(asks);
                newest.sort(Comparator.comparingLong((Ask a) -> -a.time));
                List<Object> list = new ArrayList<>();
                for (Ask a : newest) {
                    if ((received ? a.to : a.from).equals(me.uid)) {
                        list.add(map("ask_id", a.id, "ask_cid", String.join(",", a.questions), "ask_user_id", a.from,
                                "ask_time", String.valueOf(a.time), "answer_u_id", a.to, "dealstate", a.answers.isEmpty() ? "0" : "1",
                                "nickname", name(received ? a.from : a.to)));
                    }
                }
                return page(list, p, 0);
            }
            case "ask/detail": {
                Ask a = null;
                for (Ask x : asks) {
                    if (x.from.equals(p.get("ask_user_id")) && x.to.equals(p.get("answer_u_id"))
                            && date(x.time, "yyyy-MM-dd HH:mm:ss").equals(p.get("ask_time")) && (x.from.equals(me.uid) || x.to.equals(me.uid))) a = x;
                }
                if (a == null) throw new Fail("问答不存在");
                List<Object> list = new ArrayList<>();
                for (String id : a.questions) {
                    Question q = questions.get(id);
                    List<Object> answers = new ArrayList<>();
                    for (Map.Entry<String, String> e : q.answers.entrySet()) {
                        if (a.answers.isEmpty() || e.getKey().equals(a.answers.get(id))) answers.add(map("a_content", e.getValue(), "a_id", e.getKey()));
                    }
                    list.add(map("q_content", q.text, "answers", answers));
                }
                return list;
            }
            case "ask/answer": {
                Ask a = null;
                for (Ask x : asks) if (x.id.equals(p.get("ask_id")) && x.to.equals(me.uid)) a = x;
                if (a == null) throw new Fail("问答不存在");
                if (!a.answers.isEmpty()) throw new Fail("已经回答过了");
                Map<String, String> chosen = new HashMap<>();
                for (String answer : p.getOrDefault("hf_c_id", "").split(",")) {
                    for (String q : a.questions) if (questions.get(q).answers.containsKey(answer)) chosen.put(q, answer);
                }
                if (chosen.size() < a.questions.size()) throw new Fail("请回答所有问题后，再提交！");
                a.answers.putAll(chosen);
                return "ok";
            }
            case "mail/users": {
                if (today().equals(me.mailed)) throw new Fail("not in time");
                List<Account> others = new ArrayList<>();
                for (Account a : accounts.values()) if (a != me && !a.f.get("gender").equals(me.f.get("gender"))) others.add(a);
                Collections.shuffle(others, random);
                List<Object> list = new ArrayList<>();
                for (Account a : others.subList(0, Math.min(9, others.size()))) list.add(user(a, USER_KEYS));
                return list;
            }
            case "mail/group": {
                if (today().equals(me.mailed)) throw new Fail("not in time");
                int text = num(p.get("mailcontent"), -1);
                if (text < 0 || text >= mailTexts.size()) throw new Fail("邮件内容不对");
                int sent = 0;
                for (String uid : p.getOrDefault("obj_uids", "").split(",")) {
                    Account to = accounts.get(uid);
                    if (to == null || to == me || "1".equals(p.get("is7day")) && now() - to.active > 7 * 86400) continue;
                    mails.add(map("_id", String.valueOf(mails.size() + 1), "s_fromid", me.uid, "s_uid", to.uid, "s_title", "群发邮件",
                            "s_content", mailTexts.get(text), "s_time", String.valueOf(now()), "s_status", "0"));
                    sent++;
                }
                if (sent == 0) throw new Fail("没有可以发送的会员");
                me.mailed = today();
                return "已发送" + sent + "封邮件";
            }
            // RecommentTab, ZeOu
            case "recommend": {   // 45 members of the other gender
                List<Object> list = new ArrayList<>();
                for (Account a : byGender(other(me.f.get("gender")), me)) if (list.size() < 45) list.add(user(a, GRID_KEYS));
                return list;
            }
            case "choice/set": {   // the partner standard's keys given; "", "null" and "0" are no bound or any
                Map<String, String> choice = choices.computeIfAbsent(me.uid, k -> new HashMap<>());
                for (String k : CHOICE_KEYS) {
                    if (p.containsKey(k) && !k.equals("uid") && !k.equals("gender")) choice.put(k, set(p.get(k)) ? p.get(k) : "0");
                }
                return "择偶条件已保存";
            }
        }
        Object answer = profileCall(method, me, p);
        if (answer == null) answer = socialCall(method, me, p);
        if (answer != null) return answer;
        throw new Fail("没有这个接口：" + method);
    }

    /** Contacts, mail boxes, friend records, winks, entrustments and tags; null for another method. */
    @SuppressWarnings("unchecked")
    private Object socialCall(String method, Account me, Map<String, String> p) {
        switch (method) {
            case "chat/contacts": {   // the last chat with each partner, newest first, as many as the limit
                Map<String, Map<String, String>> last = new LinkedHashMap<>();
                for (int i = chats.size() - 1; i >= 0; i--) {
                    Map<String, String> c = chats.get(i);
                    if (c.get("fromid").equals(me.uid)) last.putIfAbsent(c.get("toid"), c);
                    else if (c.get("toid").equals(me.uid)) last.putIfAbsent(c.get("fromid"), c);
                }
                List<Object> list = new ArrayList<>();
                for (Map.Entry<String, Map<String, String>> e : last.entrySet()) {
                    if (list.size() == num(p.get("limit"), PAGE_SIZE)) break;
                    Map<String, String> row = user(accounts.get(e.getKey()), "nickname", "images_ischeck", "gender", "mainimg");
                    row.put("targetuid", e.getKey());
                    row.put("content", e.getValue().get("content"));
                    row.put("chattime", e.getValue().get("chattime"));
                    list.add(row);
                }
                return list;
            }
            case "mail/list": {   // style allemail: received, myemail: sent; newest first, pages from 1
                boolean sent = "myemail".equals(p.get("style"));
                List<Object> list = new ArrayList<>();
                for (int i = mails.size() - 1; i >= 0; i--) {
                    Map<String, String> m = new LinkedHashMap<>(mails.get(i));
                    if (!m.get(sent ? "s_fromid" : "s_uid").equals(me.uid)) continue;
                    m.remove("s_content");
                    m.put("nickname", name(m.get(sent ? "s_uid" : "s_fromid")));
                    list.add(m);
                }
                List<Object> page = page(list, p, 1);
                if (page.isEmpty()) throw new Fail(list.isEmpty() ? "没有邮件" : "没有更多邮件了");
                return page;
            }
            case "mail/info": {   // a mail with the other side's profile; the receiver's reading marks it read
                boolean sent = "myemail".equals(p.get("style"));
                for (Map<String, String> m : mails) {
                    if (m.get("_id").equals(p.get("_id")) && m.get(sent ? "s_fromid" : "s_uid").equals(me.uid)) {
                        if (!sent) m.put("s_status", "1");
                        Map<String, String> out = user(accounts.get(m.get(sent ? "s_uid" : "s_fromid")), "nickname", "province",
                                "age", "height", "marriage", "education", "salary", "mainimg", "s_cid", "images_ischeck");
                        out.putAll(m);
                        out.put("shadowid", "");
                        return out;
                    }
                }
                throw new Fail("邮件不存在");
            }
            case "mail/reply": {
                Account to = accounts.get(p.get("receiveuid"));
                String text = p.getOrDefault("mailinfo", "").trim(), title = p.getOrDefault("title", "");
                if (to == null || to == me) throw new Fail("收信人不存在");
                if (text.isEmpty()) throw new Fail("邮件内容不能为空!");
                mails.add(map("_id", String.valueOf(mails.size() + 1), "s_fromid", me.uid, "s_uid", to.uid, "s_title",
                        title.isEmpty() ? "回复邮件" : title, "s_content", text, "s_time", String.valueOf(now()), "s_status", "0"));
                return "回复成功";
            }
            case "qiubo/list": {   // winks received (table receive) or sent, newest first; the received are read once listed
                boolean received = !"send".equals(p.get("table"));
                List<Map<String, String>> mine = new ArrayList<>();
                for (int i = greetings.size() - 1; i >= 0; i--) {
                    if (greetings.get(i).get(received ? "receiveuid" : "senduid").equals(me.uid)) mine.add(greetings.get(i));
                }
                List<Object> list = new ArrayList<>();
                for (Object o : page(mine, p, 1)) {
                    Map<String, String> g = (Map<String, String>) o;
                    String other = g.get(received ? "senduid" : "receiveuid");
                    Map<String, String> row = user(accounts.get(other), "uid", "nickname", "province", "city", "mainimg",
                            "images_ischeck", "marriage", "education", "salary", "height", "age", "s_cid");
                    row.putAll(g);
                    row.put("stat", "0");
                    if (received) {
                        row.put("counts", String.valueOf(mine.stream().filter(x -> x.get("senduid").equals(other)).count()));
                        g.put("is_read", "1");
                    }
                    list.add(row);
                }
                return list;
            }
            case "entrust/list":       // the entrustments I made, with the member each is about
            case "entrust/records": {  // those made about me, with who made them
                boolean made = method.equals("entrust/list");
                List<Object> list = new ArrayList<>();
                for (int i = entrusts.size() - 1; i >= 0; i--) {
                    Map<String, String> e = entrusts.get(i);
                    if (!e.get(made ? "from" : "to").equals(me.uid)) continue;
                    Map<String, String> row = user(accounts.get(e.get(made ? "to" : "from")), "uid", "nickname", "s_cid",
                            "images_ischeck", "mainimg", "introduce", "age", "marriage", "province", "city", "education", "height", "salary");
                    for (String k : new String[]{"mid", "stat", "content", "syscheck", "dealstate"}) row.put(k, e.get(k));
                    list.add(row);
                }
                return page(list, p, 1);
            }
            case "tag/users": {   // the others who chose the tag
                List<Object> list = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a != me && Arrays.asList(a.f.getOrDefault("tags", "").split(",")).contains(p.get("tagid"))) list.add(user(a, LIST_KEYS));
                }
                return map("user_list", page(list, p, 1));
            }
            case "like/list":   // stat=1: who keeps me as a sweetheart
                return people(likes, me, "1".equals(p.get("stat")), p);
            case "follow/mine":
                return people(follows, me, false, p);
            case "follow/fans":
                return people(follows, me, true, p);
            case "visit/mine":
                return people(visits, me, false, p);
            case "visit/visitors":
                return people(visits, me, true, p);
            case "like/delete":
                if (!likes.removeIf(r -> r.get("from").equals(me.uid) && r.get("to").equals(p.get("mid")))) throw new Fail("意中人不存在");
                return "删除成功";
            case "follow/cancel":
                if (!follows.removeIf(r -> r.get("from").equals(me.uid) && r.get("to").equals(p.get("mid")))) throw new Fail("没有关注过");
                return "取消成功";
        }
        return null;
    }

    /** The calls of the start, login, registration, PK and services screens; null for the other calls. */
    private Object loginScreens(String method, Map<String, String> p) {
        switch (method) {   // open to all
            case "login": {
                String[] session = login(p.getOrDefault("username", ""), p.getOrDefault("password", ""));
                if (session == null) throw new Fail("账号或密码错误");
                Account a = accounts.get(session[0]);
                Map<String, Object> m = map("uuid", a.uuid, "s_cid", a.f.getOrDefault("s_cid", "40"), "rosenumber", a.f.getOrDefault("rosenumber", "0"),
                        "globalglod", a.f.getOrDefault("globalglod", "0"), "qian", today().equals(a.checkIn) ? 0 : 1);
                m.putAll(user(a, "uid", "gender", "birth", "images_ischeck", "nickname", "age", "province", "city", "mainimg"));
                return m;
            }
            case "register": {
                String phone = p.getOrDefault("telphone", "");
                if (!phone.matches("1[3-9]\\d{9}")) throw new Fail("请输入正确的电话号码!");
                for (Account a : accounts.values()) if (phone.equals(a.phone)) throw new Fail("该手机号已被注册");
                LocalDate birth;
                try {
                    birth = LocalDate.of(Integer.parseInt(p.get("year")), Integer.parseInt(p.get("month")), Integer.parseInt(p.get("day")));
                } catch (RuntimeException e) {
                    throw new Fail("请输入出生日期!");
                }
                int uid = 0;
                for (String id : accounts.keySet()) uid = Math.max(uid, Integer.parseInt(id));
                Account a = new Account(String.valueOf(uid + 1));
                a.phone = phone;
                a.password = String.format("%06d", random.nextInt(1000000));
                a.uuid = hex(16);
                a.active = now();
                a.f.putAll(map("gender", "1".equals(p.get("sex")) ? "1" : "0", "birth", birth.toString(), "nickname", p.getOrDefault("nickname", ""),
                        "marriage", p.getOrDefault("marriage", "1"), "globalglod", "0", "xqb", "0"));
                accounts.put(a.uid, a);
                System.out.println("[OldApi] registered " + a.uid + " (" + phone + "), password " + a.password);
                return map("uid", a.uid, "uuid", a.uuid, "password", a.password);
            }
            case "sms/send": {
                String phone = p.getOrDefault("mobile", "");
                if (byPhone(phone) == null) throw new Fail("该手机号尚未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                System.out.println("[OldApi] SMS to " + phone + ": 您的验证码是" + code);
                return "验证码已发送，请查收短信";
            }
            case "sms/verify": {   // the phone is verified (the first time with a gift) and its account sent to it
                String phone = p.getOrDefault("mobile", "");
                if (!p.getOrDefault("code", "").equals(smsCodes.get(phone))) throw new Fail("验证码错误");
                smsCodes.remove(phone);
                Account a = byPhone(phone);
                if (!"1".equals(a.f.put("sms", "1"))) add(a, "1".equals(a.f.get("gender")) ? "globalglod" : "rosenumber", 10);
                System.out.println("[OldApi] SMS to " + phone + ": 您的相亲网ID：" + a.uid + "，密码：" + a.password);
                return "验证成功，账号和密码已发送到您的手机";
            }
            case "service/list":
                return services;
        }
        switch (method) {   // the session's
            case "phone/bind": {   // the phone becomes the account's, and the account is sent to it
                Account me = session(p);
                String phone = p.getOrDefault("telphone", "");
                if (!phone.matches("1[3-9]\\d{9}")) throw new Fail("请输入正确的手机号码!");
                Account other = byPhone(phone);
                if (other != null && other != me) throw new Fail("该手机号已被其他账号绑定");
                me.phone = phone;
                System.out.println("[OldApi] SMS to " + phone + ": 您的相亲网ID：" + me.uid + "，密码：" + me.password);
                return "账号信息已发送到" + phone;
            }
            case "password": {
                Account me = session(p);
                String password = p.getOrDefault("newpassword", "");
                if (!me.password.equals(p.get("oldpassword"))) throw new Fail("原密码不正确");
                if (password.length() < 6 || password.length() > 16) throw new Fail("新密码应为6-16位");
                me.password = password;
                return "密码修改成功";
            }
            case "pk/list": {   // up to ten users of the other gender
                Account me = session(p);
                List<Account> others = new ArrayList<>();
                for (Account a : accounts.values()) if (!a.f.get("gender").equals(me.f.get("gender")) && !locked.contains(a.uid)) others.add(a);
                Collections.shuffle(others, random);
                List<Object> list = new ArrayList<>();
                for (Account a : others.subList(0, Math.min(10, others.size()))) {
                    list.add(user(a, "uid", "birthyear", "province", "city", "images_ischeck", "nickname", "gender", "mainimg"));
                }
                return list;
            }
            case "pk/choose": {   // the one chosen gets a mail
                Account me = session(p), to = accounts.get(String.valueOf(p.get("vuid")));
                if (to == null || !accounts.containsKey(String.valueOf(p.get("fuid")))) throw new Fail("用户不存在");
                mails.add(map("_id", String.valueOf(mails.size() + 1), "s_fromid", me.uid, "s_uid", to.uid, "s_title", "每日PK",
                        "s_content", "在今天的PK中我选择了你，希望能认识你。", "s_time", String.valueOf(now()), "s_status", "0"));
                return "ok";
            }
            case "user/info": {   // as ReadUserInfo polls it: the session's own profile, "locked" once the account is
                if (p.containsKey("visituid")) return profile(p);   // as UserInfoActivity asks: another member's
                Account me = session(p);
                if (locked.contains(me.uid)) throw new Fail("locked");
                return map("infodetail", user(me, USER_KEYS));
            }
            case "service/pay": {   // an order to be paid by the bank's call to the phone, which never comes here
                Account me = session(p);
                String pay = p.getOrDefault("pay", ""), card = p.getOrDefault("Pan", "");
                boolean known = false;
                for (Map<String, String> service : services) known |= service.get("channel").equals(p.get("channel"));
                if (!known || !pay.equals("tel_allinpay") && !pay.equals("chinapay_tel")) throw new Fail("没有这项服务");
                if (!card.matches("\\d{12,19}")) throw new Fail("请输入正确的银行卡号!");
                if (!idNumber(p.getOrDefault("IDCard", "").toUpperCase())) throw new Fail("请输入正确的身份证号!");
                serviceOrders.add(new String[]{me.uid, p.get("channel"), pay, card});
                System.out.println("[OldApi] service order " + serviceOrders.size() + ": " + p.get("channel") + " for " + me.uid + " by " + pay + ", unpaid");
                return "订单已提交，请接听银行的来电完成支付";
            }
        }
        return null;
    }

    /** A page (from 1) of the others in records (from, to), newest first, once each: whom I chose, or who chose me. */
    private List<Object> people(List<Map<String, String>> records, Account me, boolean toMe, Map<String, String> p) {
        Map<String, Account> others = new LinkedHashMap<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            Map<String, String> r = records.get(i);
            if (r.get(toMe ? "to" : "from").equals(me.uid)) others.putIfAbsent(r.get(toMe ? "from" : "to"), accounts.get(r.get(toMe ? "from" : "to")));
        }
        List<Object> list = new ArrayList<>();
        for (Account a : others.values()) list.add(user(a, LIST_KEYS));
        return page(list, p, 1);
    }

    /** The calls of one's own account (MyHnActivity, BasicMaterialActivity, MyPhoto); null for the other calls. */
    private Object ownAccount(String method, Map<String, String> p) {
        switch (method) {
            case "avatar": {   // by uid alone: the avatar's image name
                Account a = accounts.get(String.valueOf(p.get("uid")));
                if (a == null) throw new Fail("用户不存在");
                return a.f.getOrDefault("mainimg", "");
            }
            case "info/basic":
            case "info/life":
                save(session(p), p);
                return "保存成功";
            case "info/all": {   // basesave and lifesave: each an address with its keys and values, "$1$k=v$2$k=v..."
                for (String address : new String[]{p.getOrDefault("basesave", ""), p.getOrDefault("lifesave", "")}) {
                    Map<String, String> q = new HashMap<>();
                    for (String kv : address.substring(address.indexOf("$1$") + 3).split("\\$2\\$")) {
                        if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                    }
                    save(session(q), q);
                }
                return "保存成功";
            }
            case "photo/list":
                return photos.getOrDefault(session(p).uid, new ArrayList<>());
        }
        return null;
    }

    /** The profile fields saved (all of SAVE_KEYS that the request holds). */
    private static void save(Account me, Map<String, String> p) {
        if (p.getOrDefault("nickname", "").trim().isEmpty()) throw new Fail("昵称不能为空");
        for (String k : SAVE_KEYS) if (p.containsKey(k)) me.f.put(k, p.get(k).trim());
    }

    /** An image uploaded to avatar/upload (the session's new avatar) or photo/upload (a photo more, to be checked). */
    private Object upload(String method, Map<String, String> p, byte[] image) {
        Account me = session(p);
        if (image.length == 0) throw new Fail("请选择图片");
        String name = hex(8);
        images.put(name, image);
        switch (method) {
            case "avatar/upload":
                me.f.put("mainimg", name);
                me.f.put("images_ischeck", "0");
                return "头像上传成功";
            case "photo/upload":
                photos.computeIfAbsent(me.uid, k -> new ArrayList<>()).add(map("imgurl", name, "syscheck", "0"));
                return "上传成功";
        }
        throw new Fail("没有这个接口：" + method);
    }

    /** The file of a multipart/form-data body (its first part), or an empty one. */
    private static byte[] part(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")), text = new String(body, ISO_8859_1);
        int start = text.indexOf("\r\n\r\n"), end = text.indexOf("\r\n--" + type.substring(type.indexOf("boundary=") + 9), start);
        return start < 0 || end < 0 ? new byte[0] : Arrays.copyOfRange(body, start + 4, end);
    }

    private Account byPhone(String phone) {
        for (Account a : accounts.values()) if (phone.equals(a.phone)) return a;
        return null;
    }

    /** The last SMS code sent to that phone (the SMS gateway's stand-in), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Locks an account, as the site's staff would: it can't log in, and a logged-in session learns it from the poll. */
    public synchronized void lock(String uid) {
        locked.add(uid);
    }

    /** Another user's profile and what it leads to: greetings, appointments, follows, chat, mail, entrustments, love questions. */
    /** Whether the text holds a word of the app's list (assets/sensitive_word), which the app checks its mails against. */
    private static boolean sensitive(String text) {
        try {
            SensitivewordFilter filter = SensitivewordFilter.getInstance(new FileInputStream("src/main/assets/sensitive_word"));
            return !text.equals(filter.replaceSensitiveWord(text, SensitivewordFilter.minMatchTYpe, "*"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Object profileCall(String method, Account me, Map<String, String> p) {
        switch (method) {
            case "greet": {
                Account to = other(me, p.get("receiveuid"));
                String kind = greetKinds.get(p.get("fid"));
                if (kind == null) throw new Fail("没有这种招呼");
                greetings.add(map("lid", String.valueOf(greetings.size() + 1), "senduid", me.uid, "receiveuid", to.uid,
                        "fid", p.get("fid"), "sendmessage", kind, "receivetime", String.valueOf(now()), "is_read", "0"));
                return "已向TA发送「" + kind + "」";
            }
            case "appoint": {
                Account to = other(me, p.get("vid"));
                appointments.add(map("id", String.valueOf(appointments.size() + 1), "from", me.uid, "to", to.uid, "time", String.valueOf(now())));
                return "约会邀请已发出，请等待TA的回复";
            }
            case "follow": {
                Account to = other(me, p.get("vid"));
                for (Map<String, String> x : follows) if (x.get("from").equals(me.uid) && x.get("to").equals(to.uid)) throw new Fail("您已经关注过了！");
                follows.add(map("mid", String.valueOf(follows.size() + 1), "from", me.uid, "to", to.uid, "time", String.valueOf(now())));
                return "关注成功";
            }
            case "chat/history": {   // newest first; what this user is sent is read once fetched
                String tid = p.getOrDefault("tid", "");
                List<Map<String, String>> pair = new ArrayList<>();
                for (int i = chats.size() - 1; i >= 0; i--) {
                    Map<String, String> m = chats.get(i);
                    if (m.get("fromid").equals(me.uid) && m.get("toid").equals(tid) || m.get("fromid").equals(tid) && m.get("toid").equals(me.uid)) pair.add(m);
                }
                List<Object> list = new ArrayList<>();
                for (Object o : page(pair, p, 1)) {
                    @SuppressWarnings("unchecked") Map<String, String> m = (Map<String, String>) o;
                    list.add(new LinkedHashMap<>(m));
                    if (m.get("toid").equals(me.uid)) m.put("isread", "1");
                }
                return list;
            }
            case "chat/send": {
                Account to = other(me, p.get("tid"));
                String text = p.getOrDefault("msg", "").trim();
                if (text.isEmpty()) throw new Fail("消息不能为空");
                if (sensitive(text)) throw new Fail("内容中包含了敏感信息,请重新编辑");
                chats.add(map("id", String.valueOf(chats.size() + 1), "content", text, "chattime", String.valueOf(now()), "status", "1",
                        "isread", "0", "fromid", me.uid, "toid", to.uid));
                return "发送成功";
            }
            case "mail/send": {
                Account to = other(me, p.get("receiveuid"));
                String text = p.getOrDefault("mailinfo", "").trim();
                if (text.isEmpty()) throw new Fail("邮件内容不能为空!");
                mails.add(map("_id", String.valueOf(mails.size() + 1), "s_fromid", me.uid, "s_uid", to.uid,
                        "s_title", text.length() > 15 ? text.substring(0, 15) + "…" : text, "s_content", text, "s_time", String.valueOf(now()), "s_status", "0"));
                return "发送成功";
            }
            case "entrust": {
                Account to = other(me, p.get("vid"));
                String text = p.getOrDefault("content", "").trim();
                if (text.isEmpty()) throw new Fail("内容不能为空");
                entrusts.add(map("mid", String.valueOf(entrusts.size() + 1), "from", me.uid, "to", to.uid, "content", text,
                        "stat", "0", "syscheck", "0", "dealstate", "0", "time", String.valueOf(now())));
                return "委托成功";
            }
            case "ask/questions": {
                List<Object> list = new ArrayList<>();
                for (Question q : questions.values()) {
                    if (!q.type.equals(p.get("ask_type"))) continue;
                    List<Object> answers = new ArrayList<>();
                    for (String text : q.answers.values()) answers.add(map("a_content", text));
                    list.add(map("q_content", q.text, "q_id", q.id, "answers", answers));
                }
                int limit = num(p.get("limit"), PAGE_SIZE), from = num(p.get("page"), 0) * limit;
                return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + limit, list.size())));
            }
            case "ask/send": {   // deep questions cost 2 coins each, private ones 5
                Account to = other(me, p.get("an_uid"));
                List<String> ids = new ArrayList<>();
                int cost = 0;
                for (String id : p.getOrDefault("ask_cid", "").split(",")) {
                    if (id.isEmpty()) continue;
                    Question q = questions.get(id);
                    if (q == null) throw new Fail("问题不存在");
                    ids.add(id);
                    cost += q.type.equals("2") ? 2 : q.type.equals("3") ? 5 : 0;
                }
                if (ids.isEmpty()) throw new Fail("请选择问题后再发送");
                if (Integer.parseInt(me.f.get("xqb")) < cost) throw new Fail("您的相亲币不足，请及时充值！");
                if (cost > 0) {
                    add(me, "xqb", -cost);
                    me.records.add(new String[]{"-" + cost, "向" + name(to.uid) + "发送爱情问答", String.valueOf(now())});
                }
                asks.add(new Ask(String.valueOf(asks.size() + 1), me.uid, to.uid, ids, now()));
                return "发送成功";
            }
        }
        return null;
    }

    /**
     * A member's profile as UserInfoActivity reads it (visituid): partner standard, details, the love questions
     * answered, and photos. The visit of a member (uid) is kept.
     */
    private Object profile(Map<String, String> p) {
        Account a = accounts.get(String.valueOf(p.get("visituid")));
        if (a == null) throw new Fail("用户不存在");
        Account viewer = accounts.get(String.valueOf(p.get("uid")));
        if (viewer != null && viewer != a) visits.add(map("mid", String.valueOf(visits.size() + 1), "from", viewer.uid, "to", a.uid, "time", String.valueOf(now())));
        Map<String, String> choice = new LinkedHashMap<>();
        for (String k : CHOICE_KEYS) choice.put(k, choices.getOrDefault(a.uid, new HashMap<>()).getOrDefault(k, "0"));
        choice.put("uid", a.uid);
        choice.put("gender", other(a.f.get("gender")));
        Map<String, String> info = user(a, INFO_KEYS);
        for (String k : MULTI_KEYS) if (info.get(k).isEmpty()) info.put(k, "-1");
        List<Object> voted = new ArrayList<>();
        for (Ask ask : asks) {
            if (!ask.to.equals(a.uid)) continue;
            for (String q : ask.questions) if (ask.answers.containsKey(q)) voted.add(map("title", questions.get(q).text));
        }
        return map("userchoice", choice, "infodetail", info, "votedList", voted, "photo", photos.getOrDefault(a.uid, new ArrayList<>()));
    }

    /** "k=v;k=v" of the data file. */
    private static Map<String, String> fields(String text) {
        Map<String, String> m = new HashMap<>();
        for (String kv : text.split(";")) m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
        return m;
    }

    private static String other(String gender) {
        return "1".equals(gender) ? "0" : "1";
    }

    /** Another account, by uid. */
    private Account other(Account me, String uid) {
        Account a = accounts.get(String.valueOf(uid));
        if (a == null || a == me) throw new Fail("用户不存在");
        return a;
    }

    private Account session(Map<String, String> p) {
        Account a = accounts.get(String.valueOf(p.get("uid")));
        if (a == null || a.uuid == null || !a.uuid.equals(p.get("uuid"))) throw new Fail("uuid_error");
        a.active = now();
        return a;
    }

    /** Public fields of an account; uid, age and birthyear are worked out, a field not set is "". */
    private static Map<String, String> user(Account a, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        String birth = a.f.getOrDefault("birth", "");
        for (String k : keys) {
            m.put(k, k.equals("uid") ? a.uid : k.equals("birthyear") && !birth.isEmpty() ? birth.substring(0, 4)
                    : k.equals("age") && !birth.isEmpty() ? String.valueOf(java.time.Period.between(LocalDate.parse(birth), LocalDate.now()).getYears())
                    : a.f.getOrDefault(k, ""));
        }
        return m;
    }

    private String name(String uid) {
        Account a = accounts.get(uid);
        return a == null ? "" : a.f.getOrDefault("nickname", "");
    }

    /* HomeTab, RecommentTab, SearchTab, ZeOu */

    /** The members of the gender but one, the latest active first. */
    private List<Account> byGender(String gender, Account but) {
        List<Account> list = new ArrayList<>();
        for (Account a : accounts.values()) if (a != but && a.f.get("gender").equals(gender)) list.add(a);
        list.sort(Comparator.comparingLong((Account a) -> -a.active));
        return list;
    }

    /** A page of a search's list (from 1); past its end the answer says so. */
    private static List<Object> morePage(List<Object> list, Map<String, String> p) {
        List<Object> page = page(list, p, 1);
        if (page.isEmpty()) throw new Fail(list.isEmpty() ? "没有找到符合条件的会员" : "没有更多会员了");
        return page;
    }

    /** Whether a search's condition is set: "", "null" and "0" are none. */
    private static boolean set(String value) {
        return value != null && !value.isEmpty() && !value.equals("null") && !value.equals("0");
    }

    /** Whether the member meets the search's conditions (its keys: SearchTabActivity's filterKeys). */
    private static boolean found(Account a, Map<String, String> p) {
        int age = num(user(a, "age").get("age"), 0), height = num(a.f.get("height"), 0);
        if (!within(age, p.get("age1"), p.get("age2")) || !within(height, p.get("height1"), p.get("height2"))
                || "1".equals(p.get("hasphoto")) && a.f.getOrDefault("mainimg", "").isEmpty()
                || !place(a, p.get("workprovince"), p.get("workcity"), "province", "city")
                || !place(a, p.get("workcityprovince1"), p.get("workcitycity1"), "hometownprovince", "hometowncity")) {
            return false;
        }
        for (int i = 0; i < SEARCH_CODES.length; i += 2) {
            if (set(p.get(SEARCH_CODES[i])) && !p.get(SEARCH_CODES[i]).equals(a.f.get(SEARCH_CODES[i + 1]))) return false;
        }
        return true;
    }

    private static boolean within(int value, String from, String to) {
        return (!set(from) || value >= num(from, 0)) && (!set(to) || value <= num(to, Integer.MAX_VALUE));
    }

    /** A place condition: a province ("CN" + its id; another code is none) and, given one, a city of it. */
    private static boolean place(Account a, String province, String city, String provinceKey, String cityKey) {
        return province == null || !province.startsWith("CN")
                || province.equals(a.f.get(provinceKey)) && (!set(city) || city.equals(a.f.get(cityKey)));
    }

    private static Map<String, String> cert(Account a) {
        return map("truename", a.f.get("truename"), "id_num", a.f.get("id_num"), "datetime", a.f.get("id_num").substring(6, 14));
    }

    /** A mainland ID card number: 17 digits of which 7-14 a birth date, then its check digit (or X). */
    private static boolean idNumber(String id) {
        if (!id.matches("\\d{17}[\\dX]")) return false;
        try {
            LocalDate.parse(id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        } catch (RuntimeException e) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static void add(Account a, String key, int amount) {
        a.f.put(key, String.valueOf(Integer.parseInt(a.f.getOrDefault(key, "0")) + amount));
    }

    /** One page of the list; page numbers start at first (0 or 1). */
    private static List<Object> page(List<?> list, Map<String, String> p, int first) {
        int from = (num(p.get("page"), first) - first) * PAGE_SIZE;
        return new ArrayList<>(list.subList(Math.max(0, Math.min(from, list.size())), Math.max(0, Math.min(from + PAGE_SIZE, list.size()))));
    }

    private static int num(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static String date(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    private String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) sb.append(String.format("%02x", random.nextInt(256)));
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<String, V> map(Object... kv) {
        Map<String, V> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], (V) kv[i + 1]);
        return m;
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }
}
