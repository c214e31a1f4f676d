/*
 * Stand-in for the school's teaching-administration server (the "JW" server the app logs in to).
 * It is not that server: a small working replacement for this project's tests and tries, written
 * from the app's calls. It holds its data in the tables below, answers every /wap/ path the app
 * calls from that data and the request's parameters, and keeps what the app submits (passwords,
 * course changes, exam-room records, evaluations, applications, registrations) in memory.
 *
 * By hand: java stubs/server/SchoolServer.java [port]   (default 8081; base URL
 * http://localhost:8081/jw2011, the address the platform stand-in hands out for school 10001).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SchoolServer {
    /** The school code: the key of the DES the app puts passwords through. */
    static final String SCHOOL_DM = "10001";

    // xh or teacher code | password | type | name | usercode | class (students)
    static final List<String[]> USERS = rows("""
            20230101|123456|STU|张三|U20230101|JS2301
            20230102|123456|STU|李四|U20230102|JS2301
            20230201|123456|STU|王五|U20230201|SX2301
            T001|654321|TEA|王建国|UT001|
            T002|654321|TEA|赵晓梅|UT002|
            T003|654321|TEA|李明|UT003|
            """);
    // class | name
    static final List<String[]> CLASSES = rows("""
            JS2301|计算机2301班
            SX2301|数学2301班
            """);
    // term code (year, then 0 or 1) | name | first day | weeks; the newest first
    static final List<String[]> TERMS = rows("""
            20260|2026-2027学年第一学期|2026-08-31|20
            20251|2025-2026学年第二学期|2026-03-02|20
            20250|2025-2026学年第一学期|2025-09-01|20
            """);
    // course | name | credits | category | kind
    static final List<String[]> COURSES = rows("""
            C101|高等数学(上)|5|公共必修|理论
            C102|大学英语|4|公共必修|理论
            C103|高等数学(下)|5|公共必修|理论
            C201|数据结构|4|专业必修|理论
            C202|程序设计实践|2|专业必修|实践
            C301|数据库原理|3|专业选修|理论
            """);
    // term | course | teacher | class | weekday | periods (first, last) | weeks | room code | room
    static final List<String[]> CLASSES_TAUGHT = rows("""
            20250|C101|T002|JS2301|1|0102|1-18|R301|二教301
            20250|C102|T002|JS2301|3|0304|1-16|R101|一教101
            20251|C103|T002|JS2301|1|0102|1-18|R301|二教301
            20251|C102|T002|JS2301|3|0304|1-16|R101|一教101
            20251|C202|T001|JS2301|4|0506|1-16|R401|实验楼401
            20260|C201|T001|JS2301|1|0102|1-20|R101|一教101
            20260|C301|T001|JS2301|3|0304|1-20|R205|一教205
            20260|C202|T001|SX2301|2|0506|1-20|R401|实验楼401
            20260|C103|T002|SX2301|2|0102|1-20|R301|二教301
            20260|C102|T002|JS2301|5|0304|1-20|R101|一教101
            """);
    // student | term | course | score
    static final List<String[]> SCORES = rows("""
            20230101|20250|C101|85
            20230101|20250|C102|52
            20230101|20251|C103|91
            20230101|20251|C102|66
            20230101|20251|C202|45
            20230102|20250|C101|73
            20230102|20250|C102|80
            20230201|20250|C101|95
            """);
    // category | credits the programme asks for
    static final List<String[]> PROGRAMME = rows("""
            公共必修|20
            专业必修|30
            专业选修|10
            """);
    // exam round | name
    static final List<String[]> EXAM_ROUNDS = rows("""
            01|期中考试
            02|期末考试
            """);
    // term | round | batch | course | class | date | time | room | invigilator
    static final List<String[]> EXAMS = rows("""
            20260|01|P01|C201|JS2301|2026-11-02|09:00-11:00|一教101|T001
            20260|02|P02|C201|JS2301|2027-01-11|09:00-11:00|一教101|T001
            20260|02|P03|C301|JS2301|2027-01-13|14:00-16:00|一教205|T001
            20260|02|P04|C102|JS2301|2027-01-12|09:00-11:00|一教101|T002
            20251|02|P05|C202|JS2301|2026-07-01|14:00-16:00|实验楼401|T001
            """);
    // term | class | textbook | price
    static final List<String[]> TEXTBOOKS = rows("""
            20251|JS2301|高等数学(下册)|42.00
            20251|JS2301|大学英语综合教程2|36.50
            20260|JS2301|数据结构教程|45.00
            20260|JS2301|数据库系统概论|39.80
            """);
    // student | term | paid in advance for textbooks
    static final List<String[]> TEXTBOOK_PAID = rows("""
            20230101|20251|100.00
            20230101|20260|80.00
            """);
    // kind of status change | name
    static final List<String[]> CHANGE_KINDS = rows("""
            01|休学
            02|复学
            03|转专业
            04|退学
            """);
    // graded exam | name | fee
    static final List<String[]> GRADED_EXAMS = rows("""
            CET4|大学英语四级|30
            CET6|大学英语六级|30
            NCRE2|全国计算机等级考试二级|50
            """);
    // evaluating subject | name
    static final List<String[]> EVAL_SUBJECTS = rows("""
            01|学生评教
            02|同行评价
            """);
    // term | evaluation round | name
    static final List<String[]> EVAL_ROUNDS = rows("""
            20251|01|期末评价
            20260|01|期中评价
            20260|02|期末评价
            """);
    // indicator | name | weight
    static final List<String[]> INDICATORS = rows("""
            Z1|教学态度|30
            Z2|教学内容|30
            Z3|教学方法|20
            Z4|教学效果|20
            """);
    // grade | name | percent of the weight
    static final List<String[]> GRADES = rows("""
            A|优秀|100
            B|良好|85
            C|中等|70
            D|较差|50
            """);
    // teaching part | name | course kind | workload per hour
    static final List<String[]> TEACHING_PARTS = rows("""
            01|理论教学|理论|1.0
            02|实践教学|实践|0.8
            """);
    // notice | date | title | text
    static final List<String[]> NOTICES = rows("""
            1|2026-12-01|关于2026-2027学年第一学期期末考试安排的通知|期末考试在第19至20周进行，请登录系统查询本人的考试安排。
            2|2026-11-20|关于开展本学期教学评价工作的通知|请各位同学和老师在12月31日前完成网上评教。
            3|2026-11-10|全国大学英语四、六级考试报名通知|报名时间为11月10日至11月24日，请在系统中完成报名。
            """);

    // What requests submit, kept from the start.
    static final Map<String, String> passwords = new HashMap<>();
    // teacher | term | class | course | weeks, periods, weekday before | kind | weeks, periods, room, teacher after | why | approved
    static final List<Map<String, String>> courseChanges = new ArrayList<>();
    static {
        for (String[] c : rows("""
                T002|20260|JS2301|大学英语|1-20|0304|5|调课|12|第5-6节|一教102||参加学术会议|1
                T001|20260|SX2301|程序设计实践|1-20|0506|2|调课|9|||赵晓梅|外出培训|1
                T001|20260|JS2301|数据库原理|1-20|0304|3|停课|15||||指导学生竞赛|0
                """))
            courseChanges.add(strings("jsdm", c[0], "xnxq", c[1], "skbj", c[2], "kcmc", c[3], "y_zc", c[4], "y_jc", c[5], "y_jcxx", periods(c[5]),
                    "y_jcz", c[6], "lx", c[7], "tk_zc", c[8], "tk_jc", c[9], "tk_jsm", c[10], "tk_js", c[11], "bz", c[12], "zt", c[13]));
    }
    static final Map<String, Map<String, String>> examRecords = new HashMap<>();
    static final List<String[]> evaluations = new ArrayList<>(rows("""
            20230101|20260|01|01|C201|T001|A,A,B,A
            20230102|20260|01|01|C201|T001|B,A,B,B
            20230101|20260|01|01|C301|T001|A,B,B,C
            T002|20260|01|02|C201|T001|A,A,A,B
            """));
    static final List<Map<String, String>> statusApplications = new ArrayList<>();
    static final List<String[]> gradedRegistrations = new ArrayList<>(rows("20230101|CET4"));

    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8081);
        System.out.println("school server stand-in on http://localhost:" + server.getAddress().getPort() + "/jw2011");
    }

    /** Starts the server once; a port already taken is taken to be this server running by hand. */
    public static synchronized void start(int port) throws IOException {
        if (server != null) return;
        for (String[] u : USERS) passwords.put(u[0], u[1]);
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            return;
        }
        server.createContext("/jw2011/wap/", SchoolServer::handle);
        server.start();
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/jw2011/wap/".length());
        Map<String, String> p = params(ex);
        try {
            if (path.startsWith("Notice")) {
                reply(ex, 200, notices(path, p), "text/html; charset=UTF-8");
                return;
            }
            String uid = p.containsKey("userid") ? p.get("userid") : p.containsKey("userID") ? p.get("userID") : "";
            String[] user = find(USERS, 0, uid);
            boolean known = user != null && passwords.get(uid).equals(decrypt(p.get("passWD")));
            if (path.equals("loginverify.aspx")) {
                reply(ex, 200, json(known ? obj("flag", "0", "usercode", user[4], "type", user[2]) : obj("flag", "1")), "application/json");
                return;
            }
            if (!known) {
                reply(ex, 403, "", "text/plain");
                return;
            }
            Object answer = answer(path, p, user);
            if (answer == null) reply(ex, 404, "", "text/plain");
            else reply(ex, 200, answer instanceof String ? (String) answer : json(answer), "application/json; charset=UTF-8");
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "", "text/plain");
        }
    }

    /** The answer to one path for a user whose password checked, or null for an unknown path. */
    static Object answer(String path, Map<String, String> p, String[] user) {
        String uid = user[0];
        switch (path) {
            case "UpdatePassword.aspx":
                passwords.put(uid, decrypt(p.get("newPassWD")));
                return "1";
            case "mycourseschedule.aspx":
                return week(user, p.get("week"));
            case "getxnxq_cjcx.aspx":
            case "GetXnXq_HdXf.aspx":
                return obj("xnxq", terms(t -> has(SCORES, s -> s[0].equals(uid) && s[1].equals(t[0]))));
            case "MyCourseScore.aspx":
                return obj("xscj", map(filter(SCORES, s -> s[0].equals(uid) && s[1].equals(p.get("xnxq"))), s -> {
                    String[] c = find(COURSES, 0, s[2]);
                    return obj("kcdm", c[0], "kcmc", c[1], "xf", c[2], "kclb", c[3], "cj", s[3]);
                }));
            case "myhdxf.aspx":
                return obj("hdxf", map(filter(SCORES, s -> s[0].equals(uid) && s[1].equals(p.get("xn") + p.get("xq"))
                        && Integer.parseInt(s[3]) >= 60), s -> {
                    String[] c = find(COURSES, 0, s[2]);
                    return obj("kcmc", c[1], "kclb", c[3], "cj", s[3], "xf", c[2]);
                }));
            case "MyXyJz.aspx":
                return obj("xyjz", map(PROGRAMME, r -> {
                    double got = 0;
                    for (String[] s : SCORES)
                        if (s[0].equals(uid) && Integer.parseInt(s[3]) >= 60 && find(COURSES, 0, s[2])[3].equals(r[0]))
                            got += Double.parseDouble(find(COURSES, 0, s[2])[2]);
                    return obj("kclb", r[0], "yqxf", r[1], "hdxf", fmt(got), "qxf", fmt(Math.max(0, Double.parseDouble(r[1]) - got)));
                }));
            case "MyCxKc.aspx":
                return obj("cxkc", map(filter(SCORES, s -> s[0].equals(uid) && Integer.parseInt(s[3]) < 60
                        && !has(SCORES, t -> t[0].equals(uid) && t[2].equals(s[2]) && Integer.parseInt(t[3]) >= 60)), s -> {
                    String[] c = find(COURSES, 0, s[2]);
                    return obj("xnxq", termName(s[1]), "kcmc", c[1], "xf", c[2], "kclb", c[3], "cj", s[3]);
                }));
            case "GetXnXq_JcDz.aspx":
                return obj("xnxq", terms(t -> has(TEXTBOOKS, b -> b[0].equals(t[0]) && b[1].equals(user[5]))));
            case "MyJcDz.aspx":
                return textbooks(user, p.get("xnxq"));
            case "MyYdSq.aspx": {
                String[] term = currentTerm();
                return obj("xnxq", term[0], "xnxqmc", term[1], "ydlb", map(CHANGE_KINDS, k -> obj("dm", k[0], "mc", k[1])),
                        "sq", filterMaps(statusApplications, a -> a.get("xh").equals(uid)));
            }
            case "YdSq.aspx":
                statusApplications.removeIf(a -> a.get("xh").equals(uid) && a.get("xnxq").equals(p.get("xnxq")) && a.get("ydlb").equals(p.get("ydlb")));
                if (!"del".equals(p.get("cz")))
                    statusApplications.add(strings("xh", uid, "xnxq", p.get("xnxq"), "xnxqmc", termName(p.get("xnxq")), "ydlb", p.get("ydlb"),
                            "ydlbmc", find(CHANGE_KINDS, 0, p.get("ydlb"))[1], "ydyy", p.get("ydyy"), "bz", p.get("bz"), "zt", "待审核"));
                return "1";
            case "MyDjKs.aspx":
                return obj("djks", map(GRADED_EXAMS, g -> obj("dm", g[0], "mc", g[1], "fy", g[2],
                        "ybm", has(gradedRegistrations, r -> r[0].equals(uid) && r[1].equals(g[0])) ? "1" : "0")));
            case "DjKsBm.aspx":
                for (String dm : p.getOrDefault("ksdm", "").split(","))
                    if (find(GRADED_EXAMS, 0, dm) != null && !has(gradedRegistrations, r -> r[0].equals(uid) && r[1].equals(dm)))
                        gradedRegistrations.add(new String[] {uid, dm});
                return "1";
            case "MyTkXx.aspx":
                return obj("tkxx", filterMaps(courseChanges, c -> c.get("skbj").equals(user[5])));
            case "GetXnXqKsLc.aspx":
                return obj("xnxq", map(filter(TERMS, t -> has(EXAMS, e -> e[0].equals(t[0]) && examOf(e, user))), t -> obj("dm", t[0], "mc", t[1],
                        "kslc", map(filter(EXAM_ROUNDS, r -> has(EXAMS, e -> e[0].equals(t[0]) && e[1].equals(r[0]) && examOf(e, user))),
                                r -> obj("lcdm", r[0], "lcmc", r[1])))));
            case "MyExamArrange.aspx":
                return obj("ksap", map(filter(EXAMS, e -> e[0].equals(p.get("xnxq")) && e[1].equals(p.get("kslc")) && examOf(e, user)), e -> obj(
                        "kcmc", find(COURSES, 0, e[3])[1], "ksrq", e[5], "kssj", e[6], "ksdd", e[7],
                        "zwh", String.valueOf(1 + students(e[4]).indexOf(find(USERS, 0, uid))))));
            case "MyJkKc.aspx":
                return obj("jkkc", map(filter(EXAMS, e -> e[0].equals(p.get("xnxq")) && e[1].equals(p.get("kslc")) && e[8].equals(uid)), e -> obj(
                        "kslc", e[1], "pcdm", e[2], "jsdm", e[8], "kcdm", e[3], "kcmc", find(COURSES, 0, e[3])[1],
                        "skbj", className(e[4]), "ksrq", e[5], "kssj", e[6], "ksdd", e[7],
                        "ylr", examRecords.containsKey(e[1] + e[2] + e[3] + e[8]) ? "1" : "0")));
            case "MyKCJL.aspx": {
                String[] e = exam(p.get("kslc"), p.get("pc"), p.get("kc"), p.get("js"));
                if (e == null) return obj();
                Map<String, Object> r = obj("kcmc", find(COURSES, 0, e[3])[1], "skbj", className(e[4]), "ksrq", e[5],
                        "kaoshishijian", e[6], "ksdd", e[7], "ykrs", String.valueOf(students(e[4]).size()),
                        "ks", map(students(e[4]), s -> obj("xh", s[0], "xm", s[3])));
                r.put("jl", examRecords.getOrDefault(e[1] + e[2] + e[3] + e[8], Map.of()));
                return r;
            }
            case "GetKsMc.aspx": {
                String[] e = exam(p.get("kslc"), p.get("pc"), p.get("kc"), p.get("js"));
                List<String> checked = Arrays.asList(p.getOrDefault("checkedxh", "").split(","));
                List<String> excluded = Arrays.asList(p.getOrDefault("excludexh", "").split(","));
                return obj("ksmc", e == null ? List.of() : map(filter(students(e[4]), s -> !excluded.contains(s[0])),
                        s -> obj("xh", s[0], "xm", s[3], "checked", checked.contains(s[0]) ? "1" : "0")));
            }
            case "TJKCJL.aspx": {
                String[] e = exam(p.get("ksdm"), p.get("pc"), p.get("kcdm"), p.get("jsdm"));
                if (e == null || !e[8].equals(uid)) return "0";
                Map<String, String> record = new LinkedHashMap<>();
                for (String k : List.of("ykrs", "skrs", "SJNO1", "zzjjxs", "sjall", "SJNO1JZ", "SJNO15JZ", "kcjl", "wbxs", "wbxh", "qkxs", "qkxh", "bz"))
                    record.put(k, p.getOrDefault(k, ""));
                examRecords.put(e[1] + e[2] + e[3] + e[8], record);
                return "1";
            }
            case "AdjustScheduleList.aspx": {
                String term = currentTerm()[0];
                return obj("kc", map(filter(CLASSES_TAUGHT, c -> c[0].equals(term) && c[2].equals(uid)), c -> obj(
                        "xn", term.substring(0, 4), "xq", term.substring(4), "skbj", c[3], "bjmc", className(c[3]),
                        "kcmc", find(COURSES, 0, c[1])[1], "skdd", c[8], "skdddm", c[7], "zc", c[6], "jsxm", user[3],
                        "jsdm", uid, "jc", c[5], "jcxx", periods(c[5]), "jcz", c[4])));
            }
            case "AdjustSchedulePost.aspx":
                return p.containsKey("type") ? cancelChange(p, uid) : submitChange(p, user);
            case "AdjustScheduleView.aspx":
                return obj("tk", filterMaps(courseChanges, c -> c.get("jsdm").equals(uid)));
            case "GetJxPjLcLx.aspx":
                return obj("jxpjlclx", map(filter(TERMS, t -> has(EVAL_ROUNDS, r -> r[0].equals(t[0]))), t -> obj("xnxq", t[0], "xnxqstr", t[1],
                        "pjlc", map(filter(EVAL_ROUNDS, r -> r[0].equals(t[0])), r -> obj("pjlcdm", r[1], "pjlcmc", r[2], "pjlxdm", "02")))));
            case "MyPjKc_Tea.aspx":
                // a teacher evaluates the courses the other teachers give in that term
                return obj("pjkc", map(filter(CLASSES_TAUGHT, c -> c[0].equals(p.get("xnxq")) && !c[2].equals(uid)), c -> {
                    String[] course = find(COURSES, 0, c[1]);
                    return obj("jsdm", c[2], "jsxm", find(USERS, 0, c[2])[3], "kcdm", c[1], "kcmc", course[1], "kclx", course[4],
                            "kclb", course[3], "zj_flag", "0", "pjztdm", p.get("pjlx"), "pjlc", p.get("pjlc"),
                            "ypj", evaluation(uid, p.get("xnxq"), p.get("pjlc"), p.get("pjlx"), c[1], c[2]) != null ? "1" : "0");
                }));
            case "GetJxPjZbDj.aspx":
                return obj("jxpjzb", map(INDICATORS, z -> obj("zbdm", z[0], "zbmc", z[1], "qz", z[2],
                        "dj", map(GRADES, g -> obj("djdm", g[0], "djmc", g[1], "fz", fmt(Double.parseDouble(z[2]) * Double.parseDouble(g[2]) / 100))))));
            case "TjJxPj.aspx": {
                String[] grades = p.getOrDefault("djdm", "").split(",");
                if (grades.length != INDICATORS.size()) return "0";
                evaluations.removeIf(ev -> ev == evaluation(uid, p.get("xnxq"), p.get("pjlc"), p.get("pjzt"), p.get("kc"), p.get("js")));
                evaluations.add(new String[] {uid, p.get("xnxq"), p.get("pjlc"), p.get("pjzt"), p.get("kc"), p.get("js"), p.get("djdm")});
                return "1";
            }
            case "MyPjJg.aspx": {
                String[] ev = evaluation(uid, p.get("xnxq"), p.get("pjlc"), p.get("pjzt"), p.get("kc"), p.get("js"));
                if (ev == null) return obj("pjjg", List.of());
                String[] grades = ev[6].split(",");
                List<Object> items = new ArrayList<>();
                for (int i = 0; i < INDICATORS.size(); i++) {
                    String[] z = INDICATORS.get(i), g = find(GRADES, 0, grades[i]);
                    items.add(obj("zbmc", z[1], "qz", z[2], "djmc", g[1], "cj", fmt(Double.parseDouble(z[2]) * Double.parseDouble(g[2]) / 100)));
                }
                return obj("pjjg", items);
            }
            case "GetXnXqPjLcZt.aspx":
                // the terms in which the teacher taught
                return obj("xnxq", map(filter(TERMS, t -> has(EVAL_ROUNDS, r -> r[0].equals(t[0]))
                        && has(CLASSES_TAUGHT, c -> c[0].equals(t[0]) && c[2].equals(uid))), t -> obj("dm", t[0], "mc", t[1],
                        "pjlc", map(filter(EVAL_ROUNDS, r -> r[0].equals(t[0])), r -> obj("lcdm", r[1], "lcmc", r[2])))),
                        "pjzt", map(EVAL_SUBJECTS, z -> obj("ztdm", z[0], "ztmc", z[1])));
            case "MyJxPj.aspx":
                return obj("jxpj", map(filter(CLASSES_TAUGHT, c -> c[0].equals(p.get("xnxq")) && c[2].equals(uid)
                        && has(evaluations, ev -> matches(ev, p, c))), c -> {
                    List<String[]> evs = filter(evaluations, ev -> matches(ev, p, c));
                    double sum = 0;
                    for (String[] ev : evs) sum += score(ev[6]);
                    return obj("kcmc", find(COURSES, 0, c[1])[1], "skbj", className(c[3]), "pjrs", String.valueOf(evs.size()), "pjf", fmt(sum / evs.size()));
                }));
            case "GetXnXqJxLc.aspx":
                return obj("xnxq", map(filter(TERMS, t -> has(CLASSES_TAUGHT, c -> c[0].equals(t[0]) && c[2].equals(uid))), t -> obj("dm", t[0], "mc", t[1],
                        "jxlc", map(TEACHING_PARTS, l -> obj("lcdm", l[0], "lcmc", l[1])))));
            case "MyJXGZL.aspx": {
                String[] part = find(TEACHING_PARTS, 0, p.get("jslc"));
                List<Object> list = new ArrayList<>();
                double total = 0;
                for (String[] c : filter(CLASSES_TAUGHT, c -> part != null && c[0].equals(p.get("xnxq")) && c[2].equals(uid) && find(COURSES, 0, c[1])[4].equals(part[2]))) {
                    String[] w = c[6].split("-");
                    int hours = (Integer.parseInt(w[1]) - Integer.parseInt(w[0]) + 1) * (Integer.parseInt(c[5].substring(2)) - Integer.parseInt(c[5].substring(0, 2)) + 1);
                    double load = hours * Double.parseDouble(part[3]);
                    total += load;
                    list.add(obj("kcmc", find(COURSES, 0, c[1])[1], "skbj", className(c[3]), "rs", String.valueOf(students(c[3]).size()),
                            "xs", String.valueOf(hours), "gzl", fmt(load)));
                }
                return obj("jxgzl", obj("lcmc", part == null ? "" : part[1], "kc", list, "zgzl", fmt(total)));
            }
            default:
                return null;
        }
    }

    /** The week asked for (the current one when none is given) of the user's timetable. */
    static Object week(String[] user, String week) {
        String[] term = currentTerm();
        LocalDate first = LocalDate.parse(term[2]);
        int weeks = Integer.parseInt(term[3]);
        int zc = week == null || week.isEmpty()
                ? (int) Math.min(weeks, Math.max(1, ChronoUnit.DAYS.between(first, LocalDate.now()) / 7 + 1)) : Integer.parseInt(week);
        LocalDate monday = first.plusWeeks(zc - 1);
        Map<String, Object> r = obj("zc", String.valueOf(zc), "xn", term[0].substring(0, 4), "xq", term[0].substring(4),
                "qssj", monday.toString(), "jssj", monday.plusDays(6).toString());
        for (int day = 1; day <= 7; day++) {
            String d = String.valueOf(day);
            r.put("week" + day, map(filter(CLASSES_TAUGHT, c -> c[0].equals(term[0]) && c[4].equals(d) && inWeeks(c[6], zc)
                    && (user[2].equals("STU") ? c[3].equals(user[5]) : c[2].equals(user[0]))), c -> obj(
                    "kcmc", find(COURSES, 0, c[1])[1], "jc", periods(c[5]), "skdd", c[8],
                    "jsxm", find(USERS, 0, c[2])[3], "skbj", className(c[3]))));
        }
        return r;
    }

    static Object textbooks(String[] user, String term) {
        double total = 0;
        List<Object> books = new ArrayList<>();
        for (String[] b : filter(TEXTBOOKS, b -> b[0].equals(term) && b[1].equals(user[5]))) {
            total += Double.parseDouble(b[3]);
            books.add(obj("jcmc", b[2], "dj", b[3]));
        }
        String[] paid = null;
        for (String[] t : TEXTBOOK_PAID) if (t[0].equals(user[0]) && t[1].equals(term)) paid = t;
        double advance = paid == null ? 0 : Double.parseDouble(paid[2]);
        return obj("xnxqmc", termName(term), "jcdz", books, "hj", fmt(total), "yjk", fmt(advance), "ye", fmt(advance - total));
    }

    static String submitChange(Map<String, String> p, String[] user) {
        if (p.get("bz") == null || p.get("bz").isBlank()) return "0";
        boolean suspend = "1".equals(p.get("tingk_flag"));
        Map<String, String> c = strings("jsdm", user[0], "xnxq", p.get("xnxq"), "skbj", p.get("skbj"), "y_zc", p.get("y_zc"),
                "y_jc", p.get("y_jc"), "y_jcxx", periods(p.get("y_jc")), "y_jcz", p.get("y_jcz"), "lx", suspend ? "停课" : "1".equals(p.get("lstk_flag")) ? "临时调课" : "调课",
                "tk_zc", p.getOrDefault("tk_zc", ""), "tk_jc", p.getOrDefault("tk_jc", ""), "tk_jsm", p.getOrDefault("tk_jsm", ""),
                "tk_js", p.getOrDefault("tk_js", ""), "bz", p.get("bz"), "zt", "0");
        for (String[] t : CLASSES_TAUGHT)
            if ((t[0]).equals(c.get("xnxq")) && t[3].equals(c.get("skbj")) && t[4].equals(c.get("y_jcz")) && t[5].equals(c.get("y_jc")))
                c.put("kcmc", find(COURSES, 0, t[1])[1]);
        courseChanges.add(c);
        return "1";
    }

    /** 1 cancelled, -1 already approved, 0 no such pending change. */
    static String cancelChange(Map<String, String> p, String uid) {
        for (Map<String, String> c : courseChanges)
            if (c.get("jsdm").equals(uid) && c.get("xnxq").equals(p.get("xnxq")) && c.get("skbj").equals(p.get("skbj"))
                    && c.get("y_zc").equals(p.get("y_zc")) && c.get("y_jc").equals(p.get("y_jc")) && c.get("y_jcz").equals(p.get("y_jcz"))) {
                if (c.get("zt").equals("1")) return "-1";
                courseChanges.remove(c);
                return "1";
            }
        return "0";
    }

    /** The notices, as pages the app opens in its WebView; they are public, like a school's home page. */
    static String notices(String path, Map<String, String> p) {
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>通知公告</title></head><body>");
        String[] n = find(NOTICES, 0, p.getOrDefault("id", ""));
        if (path.equals("NoticeView.aspx") && n != null) {
            b.append("<h3>").append(n[2]).append("</h3><p>").append(n[1]).append("</p><p>").append(n[3])
                    .append("</p><a href=\"NoticeList.aspx\">返回通知列表</a>");
        } else {
            b.append("<h3>通知公告</h3><ul>");
            for (String[] x : NOTICES)
                b.append("<li><a href=\"NoticeView.aspx?id=").append(x[0]).append("\">").append(x[2]).append("</a> ").append(x[1]).append("</li>");
            b.append("</ul>");
        }
        return b.append("</body></html>").toString();
    }

    // ---- the data's rules ----

    /** The newest term that has begun. */
    static String[] currentTerm() {
        for (String[] t : TERMS) if (!LocalDate.parse(t[2]).isAfter(LocalDate.now())) return t;
        return TERMS.get(TERMS.size() - 1);
    }

    static boolean inWeeks(String range, int week) {
        String[] w = range.split("-");
        return week >= Integer.parseInt(w[0]) && week <= Integer.parseInt(w[1]);
    }

    static String periods(String jc) {
        return "第" + Integer.parseInt(jc.substring(0, 2)) + "-" + Integer.parseInt(jc.substring(2)) + "节";
    }

    static List<String[]> students(String cls) {
        return filter(USERS, u -> u[2].equals("STU") && u[5].equals(cls));
    }

    static boolean examOf(String[] exam, String[] user) {
        return user[2].equals("STU") ? exam[4].equals(user[5]) : exam[8].equals(user[0]);
    }

    static String[] exam(String round, String batch, String course, String teacher) {
        for (String[] e : EXAMS)
            if (e[1].equals(round) && e[2].equals(batch) && e[3].equals(course) && e[8].equals(teacher)) return e;
        return null;
    }

    static String[] evaluation(String who, String term, String round, String subject, String course, String teacher) {
        for (String[] ev : evaluations)
            if (ev[0].equals(who) && ev[1].equals(term) && ev[2].equals(round) && ev[3].equals(subject) && ev[4].equals(course) && ev[5].equals(teacher))
                return ev;
        return null;
    }

    static boolean matches(String[] ev, Map<String, String> p, String[] taught) {
        return ev[1].equals(p.get("xnxq")) && ev[2].equals(p.get("pjlc")) && ev[3].equals(p.get("pjzt")) && ev[4].equals(taught[1]) && ev[5].equals(taught[2]);
    }

    static double score(String grades) {
        String[] g = grades.split(",");
        double sum = 0;
        for (int i = 0; i < INDICATORS.size(); i++)
            sum += Double.parseDouble(INDICATORS.get(i)[2]) * Double.parseDouble(find(GRADES, 0, g[i])[2]) / 100;
        return sum;
    }

    static List<Object> terms(Predicate<String[]> which) {
        return map(filter(TERMS, which), t -> obj("dm", t[0], "mc", t[1]));
    }

    static String termName(String term) {
        String[] t = find(TERMS, 0, term);
        return t == null ? "" : t[1];
    }

    static String className(String cls) {
        return find(CLASSES, 0, cls)[1];
    }

    // ---- plumbing ----

    static String decrypt(String text) {
        try {
            byte[] key = Arrays.copyOf(SCHOOL_DM.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            return null;
        }
    }

    /** The query's and the form's fields; a name given more than once keeps every value, joined by commas. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) p.merge(URLDecoder.decode(part.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8), (a, b) -> a + "," + b);
        }
        return p;
    }

    static void reply(HttpExchange ex, int status, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static List<String[]> rows(String table) {
        List<String[]> rows = new ArrayList<>();
        for (String line : table.strip().split("\n")) rows.add(line.strip().split("\\|", -1));
        return rows;
    }

    static String[] find(List<String[]> rows, int column, String value) {
        for (String[] r : rows) if (r[column].equals(value)) return r;
        return null;
    }

    static boolean has(List<String[]> rows, Predicate<String[]> p) {
        return !filter(rows, p).isEmpty();
    }

    static List<String[]> filter(List<String[]> rows, Predicate<String[]> p) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : rows) if (p.test(r)) out.add(r);
        return out;
    }

    static List<Map<String, String>> filterMaps(List<Map<String, String>> rows, Predicate<Map<String, String>> p) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rows) if (p.test(r)) out.add(r);
        return out;
    }

    static List<Object> map(List<String[]> rows, java.util.function.Function<String[], Object> f) {
        List<Object> out = new ArrayList<>();
        for (String[] r : rows) out.add(f.apply(r));
        return out;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> strings(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return m;
    }

    static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(java.util.Locale.ROOT, "%.2f", d);
    }

    static String json(Object o) {
        if (o instanceof Map<?, ?> m) {
            StringBuilder b = new StringBuilder("{");
            for (Map.Entry<?, ?> e : m.entrySet()) b.append(b.length() > 1 ? "," : "").append(json(e.getKey())).append(':').append(json(e.getValue()));
            return b.append('}').toString();
        }
        if (o instanceof List<?> l) {
            StringBuilder b = new StringBuilder("[");
            for (Object x : l) b.append(b.length() > 1 ? "," : "").append(json(x));
            return b.append(']').toString();
        }
        StringBuilder b = new StringBuilder("\"");
        for (char c : String.valueOf(o).toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
