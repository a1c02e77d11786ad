package com.fenvetix.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;

/**
 * STAND-IN for the app's business server (test scope): a small in-memory HTTP server on 127.0.0.1
 * answering the *.do paths the app calls, in the app's reply form {retCode:"000000", retMsg,
 * retData} (an error is another retCode with the message in retMsg). It keeps accounts (the
 * RSA-encrypted password fields are decrypted with stubs/keys/transport_private_key.txt), the
 * devices each account trusts (a new device is confirmed by an SMS code, which is printed on the
 * console; the codes count up from 100001), user data, sports and sleep records, app messages, push notices, wallet info (no money:
 * payment answers unpaid), the wallet's trades (the demo account's two months of transfers, which net to nothing), avatars and ad images (plain generated PNGs), firmware and app versions
 * (nothing newer), the page bundle (business.json, its icons, the service protocol, the card tags and the main config
 * that signs them), the web pages under web/ (buy.html, help.html) and the TSM (sessions with no APDUs). A session
 * cookie set at login names the user; requests without it fall back to what they carry (Mobile,
 * LoginName, UserId, DeviceId), else to the last login.
 */
public final class BusinessServer {

    /** The seeded demo account. */
    public static final String DEMO_MOBILE = "13800138000";
    public static final String DEMO_PASSWORD = "demo1234";

    private final HttpServer http;
    private final PrivateKey transportKey;
    private final PrintStream log;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, JSONObject> users = new HashMap<String, JSONObject>();
    private final Map<String, String> passwords = new HashMap<String, String>();
    private final Map<String, Set<String>> devices = new HashMap<String, Set<String>>();
    private final Map<String, String> pendingDevices = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, List<JSONObject>> records = new HashMap<String, List<JSONObject>>();
    private final List<JSONObject> appMessages = new ArrayList<JSONObject>();
    private final Map<String, Set<String>> deliveredMessages = new HashMap<String, Set<String>>();
    private final Map<String, JSONObject> pushNotices = new HashMap<String, JSONObject>();
    private final List<String> paths = new ArrayList<String>();
    /** The web pages it serves under web/ (path -> HTML). */
    private static final Map<String, String> WEB_PAGES = Map.of(
            "/web/buy.html", page("购买", "<p>TripLink 手表 W1</p><p>¥ 699.00</p>"),
            "/web/help.html", page("使用帮助", "<p>首页的菜单里有电话、运动、卡包、钱包、消息和设备。</p>"
                    + "<p>第一次登录后按提示搜索并绑定手表。</p>"));
    /** The page bundle's files under bundle/ (path in the package directory -> content). */
    private final Map<String, byte[]> bundle = new HashMap<String, byte[]>();
    private final JSONObject upgradeMap = new JSONObject();
    /** SMS codes count up from 100001, so that a command file can type them. */
    private int smsCount;
    private String lastLogin;

    private BusinessServer(PrintStream log) throws Exception {
        this.log = log;
        List<String> lines = Files.readAllLines(Paths.get("stubs/keys/transport_private_key.txt"));
        byte[] key = Base64.getDecoder().decode(lines.get(lines.size() - 1).trim());
        transportKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        addAccount(DEMO_MOBILE, DEMO_PASSWORD, "演示用户");
        seedTrades(DEMO_MOBILE);
        addAppMessage("3", "", "欢迎使用", "手表、卡片和通话都在首页的菜单里。");
        addAppMessage("1", url() + "web/help.html", "使用帮助", "点开查看使用帮助。");
        addAppMessage("2", ".activity.SampleMain", "示例页面", "点开打开示例页面。"); // an action message
        bundle();
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on a free port of 127.0.0.1; it prints to the log what a user would be told. */
    public static BusinessServer start(PrintStream log) throws Exception {
        BusinessServer server = new BusinessServer(log);
        server.print("business server on " + server.url() + "; demo account " + DEMO_MOBILE + " / " + DEMO_PASSWORD);
        return server;
    }

    /** The base URL (ending in /) to which the *.do paths are appended. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** An account with that mobile, password and nickname, its data seeded. */
    public synchronized void addAccount(String mobile, String password, String alias) throws JSONException {
        JSONObject user = new JSONObject()
                .put("UserId", "U" + mobile).put("Mobile", mobile).put("LoginName", mobile)
                .put("CustomerName", mobile).put("UserAlias", alias).put("TerminalId", "T" + mobile)
                .put("PinKey", "00112233445566778899AABBCCDDEEFF").put("Token", "")
                .put("Sex", "0").put("Height", "170").put("Weight", "60").put("Birthday", "19900101")
                .put("HasWallet", true).put("HasDevice", false);
        users.put(mobile, user);
        passwords.put(mobile, password);
        devices.put(mobile, new HashSet<String>());
    }

    /** A message for every user's inbox: type 1 opens the tag as a URL, 2 runs it as an action, 3 shows the detail page. */
    public synchronized void addAppMessage(String type, String tag, String title, String content) throws JSONException {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + appMessages.size() * 1000L));
        appMessages.add(new JSONObject().put("MsgId", "M" + (appMessages.size() + 1)).put("MsgType", type)
                .put("Tag", tag).put("Title", title).put("Content", content).put("CreateTime", time));
    }

    /** What common/getPushNotice.do answers for a push id (Type 1 html, 2 a page of the app, 3 a browser URL, 4 a web page). */
    public synchronized void addPushNotice(String id, int type, String para) throws JSONException {
        pushNotices.put(id, new JSONObject().put("Type", String.valueOf(type)).put("Para", para));
    }

    /** The SMS code last sent to the mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return smsCodes.get(mobile);
    }

    /** Whether a request to this path (such as /common/login.do) has come. */
    public boolean saw(String path) {
        synchronized (paths) {
            return paths.contains(path);
        }
    }

    private void print(String line) {
        log.println("[business] " + line);
        log.flush();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        synchronized (paths) {
            paths.add(path);
        }
        try {
            if (path.startsWith("/static/")) {
                send(exchange, 200, "image/png", png(path));
                return;
            }
            if (path.startsWith("/bundle/") && bundle.containsKey(path.substring(8))) {
                send(exchange, 200, "application/octet-stream", bundle.get(path.substring(8)));
                return;
            }
            // The web pages (the buy page, the help page the inbox links to)
            if (WEB_PAGES.containsKey(path)) {
                send(exchange, 200, "text/html;charset=UTF-8", WEB_PAGES.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The firmware image named by queryFirmware.do
            if (path.startsWith("/firmware/")) {
                send(exchange, 200, "application/zip", firmwareImage(path.substring(path.indexOf('-') + 1, path.lastIndexOf('.'))));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject params = parse(exchange.getRequestURI().getRawQuery(), body);
            String reply;
            try {
                JSONObject data;
                synchronized (this) {
                    data = answer(exchange, path, params);
                }
                reply = new JSONObject().put("retCode", "000000").put("retMsg", "成功")
                        .put("retData", data == null ? new JSONObject() : data).toString();
                if (path.equals("/bundleUpgrade.do")) {
                    // the bundle upgrade reads its list beside the reply fields
                    reply = new JSONObject(reply).put("UpgradeMap", upgradeMap).toString();
                }
            } catch (Refused e) {
                print(path + ": " + e.getMessage());
                reply = new JSONObject().put("retCode", e.code).put("retMsg", e.getMessage()).toString();
            }
            send(exchange, 200, "application/json;charset=UTF-8", reply.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            print(path + " failed: " + e);
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(HttpExchange exchange, String path, JSONObject p) throws Exception {
        switch (path) {
            case "/common/login.do":
                return login(exchange, p);
            case "/common/getSMSCode.do": {
                String mobile = p.optString("Mobile");
                checkSmsBusiness(mobile, p.optString("BusinessType"));
                String code = String.valueOf(100001 + smsCount++);
                smsCodes.put(mobile, code);
                print("SMS to " + mobile + ": code " + code + " (" + p.optString("BusinessType") + ")");
                return null;
            }
            case "/common/verifySMSCode.do":
                // the code stays good for the step it was asked for (such as deviceAuth.do)
                checkSmsCode(p.optString("Mobile"), p.optString("SMSCode"));
                return null;
            case "/common/deviceAuth.do": {
                JSONObject user = user(exchange, p);
                String mobile = user.getString("Mobile");
                checkSmsCode(mobile, p.optString("SMSCode"));
                smsCodes.remove(mobile);
                String device = pendingDevices.remove(mobile);
                devices.get(mobile).add(device == null ? p.optString("DeviceId") : device);
                print(mobile + " trusts device " + p.optString("DeviceName"));
                return null;
            }
            case "/common/logout.do": {
                String token = cookie(exchange);
                if (token != null) {
                    sessions.remove(token);
                }
                lastLogin = null;
                return null;
            }
            case "/common/loadUserBase.do": {
                JSONObject user = user(exchange, p);
                for (String[] k : new String[][]{{"Sex", "Sex"}, {"Height", "Height"}, {"Weight", "Weight"}, {"BirthDay", "Birthday"}}) {
                    if (p.optString(k[0]).length() > 0) {
                        user.put(k[1], p.optString(k[0]));
                    }
                }
                return publicUser(user);
            }
            case "/common/queryAppMsg.do": {
                JSONObject user = user(exchange, p);
                Set<String> delivered = deliveredMessages.computeIfAbsent(user.getString("UserId"), k -> new HashSet<String>());
                JSONArray list = new JSONArray();
                for (JSONObject message : appMessages) {
                    if (p.optInt("IsFirst") == 0 || !delivered.contains(message.getString("MsgId"))) {
                        list.put(message);
                    }
                    delivered.add(message.getString("MsgId"));
                }
                return new JSONObject().put("AppMsgList", list);
            }
            case "/common/getPushNotice.do": {
                JSONObject notice = pushNotices.get(p.optString("id"));
                if (notice == null) {
                    throw new Refused("100404", "推送不存在");
                }
                return notice;
            }
            case "/common/upPushToken.do":
                return null;
            case "/common/queryWalletInfo.do":
                user(exchange, p);
                return new JSONObject().put("Balance", 0).put("BankCardCount", 0).put("GiftNum", 0);
            case "/common/queryTransRecord.do":
                return tradePage(trades.getOrDefault(user(exchange, p).getString("Mobile"), new ArrayList<JSONObject>()), p);
            case "/common/openWallet.do":
                user(exchange, p).put("HasWallet", true);
                return null;
            case "/common/queryAvatar.do":
            case "/common/queryUserAvatar.do": {
                String who = p.optString("Mobile", p.optString("CustomerId"));
                return new JSONObject().put("URL", url() + "static/avatar-" + who.replaceAll("\\W", "") + ".png")
                        .put("CreateTime", "20240101000000");
            }
            case "/common/queryContent.do": {
                JSONObject ad = new JSONObject().put("title", "刷卡出行").put("content", "").put("descript", "")
                        .put("type", "0").put("imgurl", url() + "static/ad-1.png").put("filename", "ad-1.png")
                        .put("begintime", "2024-01-01 00:00:00").put("endtime", "2099-12-31 23:59:59");
                return new JSONObject().put("list", new JSONArray().put(ad)).put("updateTime", "2024-01-01 00:00:00");
            }
            case "/uploadSports.do":
                return store(exchange, p, "SportsList", "sport");
            case "/uploadHealth.do":
                return store(exchange, p, "HealthList", "health");
            case "/uploadConsumeHistory.do":
                print("consume records of " + p.optString("Sn") + ": " + p.optJSONArray("List"));
                return null;
            case "/getCreatedTimeStamp.do":
                return new JSONObject().put("CreatedTimeStamp", "20240101000000")
                        .put("Sports", span(key("sport", p)))
                        .put("Health", span(key("health", p)));
            case "/querySportsHealth.do":
                return page(p);
            case "/checkUpdate.do":
                return new JSONObject().put("VersionCode", 0).put("Desc", "").put("Url", "");
            case "/queryFirmware.do":
                return firmware(p);
            case "/queryTimelyInfo.do":
                return new JSONObject();
            case "/getTokenId.do":
                // payments answer unpaid: the token leads nowhere
                return new JSONObject().put("TokenId", "unpaid-" + Long.toHexString(random.nextLong()));
            case "/bundleUpgrade.do":
                return null;
            case "/tsm/requestApduList.do":
                boundSeids.add(p.optString("SEID")); // the binding session
                // fall through
            case "/tsm/requestApduListByTlv.do":
                return new JSONObject().put("progressPercent", 100).put("sessionID", p.optString("SessionID", "s0"))
                        .put("apduList", new JSONObject().put("apdu", new JSONArray()));
            // Register and reset password
            case "/common/register.do":
            case "/common/resetPassword.do":
                return setPassword(path.equals("/common/register.do"), p);
            default:
                JSONObject step14 = answerCard(p, path);
                if (step14 != null) {
                    return step14;
                }
                throw new Refused("100400", "未知的请求 " + path);
        }
    }

    // The wallet's trades of each account, newest first
    private final Map<String, List<JSONObject>> trades = new HashMap<String, List<JSONObject>>();

    /**
     * A trade of the account: amount in fen (income positive), status 00 done, 01 in progress (not
     * yet counted), 03 paid out and on its way, reconcile state 1 while it is being reconciled.
     */
    public synchronized void addTrade(String mobile, long time, String title, String remark, long amount,
                                      String status, int reconcileState, String arrivalInfo) throws JSONException {
        List<JSONObject> list = trades.computeIfAbsent(mobile, k -> new ArrayList<JSONObject>());
        list.add(new JSONObject().put("TradeTime", time).put("Title", title).put("Remark", remark).put("Amount", amount)
                .put("Status", status).put("ReconcileState", reconcileState).put("ArrivalInfo", arrivalInfo));
        list.sort((a, b) -> Long.compare(b.optLong("TradeTime"), a.optLong("TradeTime")));
    }

    /** Two months of transfers in and out: this month's spread up to now, last month's on its first days. */
    private void seedTrades(String mobile) throws JSONException {
        java.util.Calendar month = java.util.Calendar.getInstance();
        month.set(month.get(java.util.Calendar.YEAR), month.get(java.util.Calendar.MONTH), 1, 0, 0, 0);
        month.set(java.util.Calendar.MILLISECOND, 0);
        long thisMonth = month.getTimeInMillis();
        long now = System.currentTimeMillis();
        month.add(java.util.Calendar.MONTH, -1);
        long lastMonth = month.getTimeInMillis();
        Object[][] seed = {
                {"转账收入", "来自 13900000003", 1250L, "00", 0, ""},
                {"转账", "给 13900000003", -1250L, "00", 0, ""},
                {"转账收入", "来自 13900000001", 20000L, "00", 0, ""},
                {"转账", "给 13900000002", -5000L, "00", 0, ""},
                {"钱包充值", "银行卡", 3000L, "01", 1, ""},
                {"提现", "到银行卡", -15000L, "03", 0, "预计次日到账"},
                {"转账收入", "来自 13900000001", 12000L, "00", 0, ""},
                {"提现", "到银行卡", -12000L, "00", 0, ""},
                {"转账收入", "来自 13900000002", 3580L, "00", 0, ""},
                {"转账", "给 13900000002", -3580L, "00", 0, ""},
                {"转账收入", "来自 13900000003", 800L, "00", 0, ""},
                {"转账", "给 13900000003", -800L, "00", 0, ""}};
        for (int i = 0; i < seed.length; i++) {
            long time = i < 6 ? thisMonth + (now - thisMonth) * (i + 1) / 7 : lastMonth + (i - 5) * 86400000L + 36000000L;
            addTrade(mobile, time, (String) seed[i][0], (String) seed[i][1], (Long) seed[i][2], (String) seed[i][3],
                    (Integer) seed[i][4], (String) seed[i][5]);
        }
    }

    /** The trade's month, as "M/yyyy". */
    private static String month(JSONObject trade) {
        java.util.Calendar time = java.util.Calendar.getInstance();
        time.setTimeInMillis(trade.optLong("TradeTime"));
        return (time.get(java.util.Calendar.MONTH) + 1) + "/" + time.get(java.util.Calendar.YEAR);
    }

    /** A page of the trades grouped by month, each month with its whole income and expense (paid trades only). */
    private static JSONObject tradePage(List<JSONObject> all, JSONObject p) throws JSONException {
        int size = Math.max(1, p.optInt("PageSize", 10));
        int pageNo = Math.max(1, p.optInt("PageNo", 1));
        JSONArray months = new JSONArray();
        JSONObject group = null;
        for (int i = (pageNo - 1) * size; i < Math.min(all.size(), pageNo * size); i++) {
            String month = month(all.get(i));
            if (group == null || !group.getString("Month").equals(month)) {
                long income = 0;
                long expense = 0;
                for (JSONObject trade : all) {
                    if (month(trade).equals(month) && trade.optString("Status").matches("00|03")) {
                        income += Math.max(0, trade.optLong("Amount"));
                        expense -= Math.min(0, trade.optLong("Amount"));
                    }
                }
                group = new JSONObject().put("Month", month).put("Income", income).put("Expense", expense)
                        .put("DetailList", new JSONArray());
                months.put(group);
            }
            group.getJSONArray("DetailList").put(all.get(i));
        }
        return new JSONObject().put("RecordList", months).put("PageTotal", (all.size() + size - 1) / size);
    }

    // The TSM's binding query (an SE is bound once a TSM session has run for it),
    // the user's cards and the SE's applications.
    private final Set<String> boundSeids = new HashSet<String>();

    private JSONObject answerCard(JSONObject p, String path) throws Exception {
        switch (path) {
            case "/tsm/request.do":
                return new JSONObject().put("bindingRelation", boundSeids.contains(p.optString("SEID")) ? "1" : "0");
            case "/tsm/queryCardList.do":
            case "/tsm/queryAppList.do": {
                JSONArray cards = new JSONArray()
                        .put(new JSONObject().put("appAid", "A0000006320101050113")
                                .put("realAid", com.fenvetix.host.watch.StandInWatch.TRANSIT_AID)
                                .put("appName", "交通卡").put("appDesc", "城市一卡通").put("smallCardUrl", url() + "static/card-1.png"))
                        .put(new JSONObject().put("appAid", "A0000003330101020063").put("appName", "银行卡")
                                .put("appDesc", "借记卡").put("smallCardUrl", url() + "static/card-2.png"));
                return path.endsWith("queryCardList.do") ? new JSONObject().put("resultList", cards).put("totalCount", cards.length())
                        : new JSONObject().put("appInfoList", new JSONObject().put("appInfo", cards)).put("totalPage", 1);
            }
            default:
                return null;
        }
    }

    private JSONObject login(HttpExchange exchange, JSONObject p) throws Exception {
        String mobile = p.optString("LoginName");
        JSONObject user = users.get(mobile);
        if (user == null) {
            throw new Refused("100101", "用户不存在");
        }
        String password;
        try {
            password = decrypt(p.optString("Password"));
        } catch (Exception e) {
            throw new Refused("100102", "密码错误");
        }
        if (!password.equals(passwords.get(mobile))) {
            throw new Refused("100102", "密码错误");
        }
        String device = p.optString("DeviceId");
        boolean known = devices.get(mobile).contains(device);
        if (!known) {
            pendingDevices.put(mobile, device);
        }
        String token = Long.toHexString(random.nextLong());
        sessions.put(token, mobile);
        lastLogin = mobile;
        exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
        print(mobile + " logged in" + (known ? "" : " on a new device"));
        return publicUser(user).put("HasDevice", known);
    }

    private JSONObject store(HttpExchange exchange, JSONObject p, String listKey, String kind) throws Exception {
        JSONArray list = p.optJSONArray(listKey);
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject record = list.getJSONObject(i);
            String stamp = stamp(record);
            List<JSONObject> stored = records.computeIfAbsent(kind + "|" + record.optString("UserId") + "|"
                    + record.optString("TerminalId"), k -> new ArrayList<JSONObject>());
            stored.removeIf(r -> stamp(r).equals(stamp));
            stored.add(record);
            stored.sort((a, b) -> stamp(a).compareTo(stamp(b)));
        }
        return null;
    }

    /** A record's time stamp: its date and its time of day (minutes or quarters, as the watch counts). */
    private static String stamp(JSONObject record) {
        return record.optString("Date") + String.format("%04d", record.optInt("Time"));
    }

    private static String key(String kind, JSONObject p) {
        return kind + "|" + p.optString("UserId") + "|" + p.optString("TerminalId");
    }

    private JSONObject span(String key) throws JSONException {
        List<JSONObject> stored = records.get(key);
        JSONObject span = new JSONObject();
        if (stored != null && !stored.isEmpty()) {
            span.put("FirstTimeStamp", stamp(stored.get(0))).put("LastTimeStamp", stamp(stored.get(stored.size() - 1)));
        }
        return span;
    }

    private JSONObject page(JSONObject p) throws JSONException {
        boolean sports = p.optString("Type").equals("1");
        List<JSONObject> stored = records.get(key(sports ? "sport" : "health", p));
        List<JSONObject> range = new ArrayList<JSONObject>();
        String from = p.optString("StartTimeStamp");
        String to = p.optString("EndTimeStamp");
        for (JSONObject record : stored == null ? new ArrayList<JSONObject>() : stored) {
            String stamp = stamp(record);
            if ((from.isEmpty() || stamp.compareTo(from) >= 0) && (to.isEmpty() || stamp.compareTo(to) <= 0)) {
                range.add(record);
            }
        }
        int size = 50;
        int pageNo = Math.max(1, p.optInt("PageNo", 1));
        int total = (range.size() + size - 1) / size;
        JSONArray list = new JSONArray();
        for (int i = (pageNo - 1) * size; i < Math.min(range.size(), pageNo * size); i++) {
            list.put(range.get(i));
        }
        return new JSONObject().put(sports ? "SportsList" : "HealthList", list).put("PageTotal", total)
                .put("CurPageFirstTimeStamp", list.length() > 0 ? stamp(list.getJSONObject(0)) : "");
    }

    // Register and reset password

    /** A code to register goes to a new number only, one to reset a password to an account's number only. */
    private void checkSmsBusiness(String mobile, String businessType) throws Refused {
        if (businessType.equals("1") && users.containsKey(mobile)) {
            throw new Refused("100103", "该手机号已注册");
        } else if (businessType.equals("2") && !users.containsKey(mobile)) {
            throw new Refused("100101", "用户不存在");
        }
    }

    /** Registers the mobile (a new account, no wallet yet) or sets its new password, once the SMS code is right. */
    private JSONObject setPassword(boolean register, JSONObject p) throws Exception {
        String mobile = p.optString("Mobile");
        checkSmsBusiness(mobile, register ? "1" : "2");
        checkSmsCode(mobile, p.optString("SMSCode"));
        String password;
        try {
            password = decrypt(p.optString("Password"));
        } catch (Exception e) {
            throw new Refused("100104", "密码格式不正确");
        }
        if (password.length() < 6 || password.length() > 20) {
            throw new Refused("100104", "密码为6-20位");
        }
        smsCodes.remove(mobile);
        if (register) {
            addAccount(mobile, password, "");
            users.get(mobile).put("HasWallet", false);
        } else {
            passwords.put(mobile, password);
        }
        print((register ? "registered " : "new password for ") + mobile);
        return null;
    }

    private void checkSmsCode(String mobile, String code) throws Refused {
        if (code.isEmpty() || !code.equals(smsCodes.get(mobile))) {
            throw new Refused("100201", "验证码错误");
        }
    }

    /**
     * The user of the request: by its session cookie, else by the mobile, login name, user id or
     * new device it carries, else the user who logged in last (the app's cookie store looks for the
     * header name "Set-Cookie" exactly, which this HTTP server writes as "Set-cookie").
     */
    private JSONObject user(HttpExchange exchange, JSONObject p) throws Refused {
        String token = cookie(exchange);
        String mobile = token == null ? null : sessions.get(token);
        if (mobile == null) {
            mobile = p.optString("Mobile", p.optString("LoginName"));
        }
        for (JSONObject u : users.values()) {
            if (!users.containsKey(mobile) && (u.optString("UserId").equals(p.optString("UserId"))
                    || p.optString("DeviceId").equals(pendingDevices.get(u.optString("Mobile"))))) {
                mobile = u.optString("Mobile");
            }
        }
        if (!users.containsKey(mobile)) {
            mobile = lastLogin;
        }
        JSONObject user = mobile == null ? null : users.get(mobile);
        if (user == null) {
            throw new Refused("100300", "请先登录");
        }
        return user;
    }

    private static String cookie(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        if (header != null) {
            for (String part : header.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSION")) {
                    return kv[1];
                }
            }
        }
        return null;
    }

    private static JSONObject publicUser(JSONObject user) throws JSONException {
        return new JSONObject(user.toString());
    }

    private String decrypt(String cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, transportKey);
        return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText.trim())), StandardCharsets.UTF_8);
    }

    /** Parameters of a JSON body, a form body or the query string. */
    private static JSONObject parse(String query, String body) throws Exception {
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            return new JSONObject(trimmed);
        }
        JSONObject params = new JSONObject();
        for (String source : new String[]{query, trimmed}) {
            if (source == null || source.isEmpty()) {
                continue;
            }
            for (String pair : source.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** A plain placeholder image: one solid colour, from the name. */
    // A newer watch firmware than the watch's own (its app version DeviceVer)
    /**
     * The newest watch firmware; a watch whose app version does not end in its number (1.3.0: APP-1.3.0,
     * or APP1.3.0 on a watch carrying a box) is offered it (null: none offered).
     */
    public volatile String newestFirmware = "APP-1.3.0";

    private JSONObject firmware(JSONObject p) throws JSONException {
        if (newestFirmware == null || p.optString("DeviceVer").endsWith(newestFirmware.substring(newestFirmware.indexOf('-') + 1))) {
            return new JSONObject();
        }
        return new JSONObject().put("Firmware", new JSONObject().put("Url", url() + "firmware/" + newestFirmware + ".zip")
                .put("Title", "手表固件 " + newestFirmware).put("Message", "修正了一些问题。"));
    }

    /**
     * The page bundle: business.json (the card page's businesses, each opened by its id through
     * BusinessLauncher) with their icons under business/drawable-xxhdpi, and config/main.json, the
     * main config that signs them; bundleUpgrade.do lists all of them with their MD5 and address.
     */
    private void bundle() throws Exception {
        JSONArray businesses = new JSONArray()
                .put(new JSONObject().put("id", "sample.main").put("name", "示例").put("icon", "sample"))
                .put(new JSONObject().put("id", "walletCharge").put("name", "充值").put("icon", "charge"));
        JSONObject files = new JSONObject();
        bundleFile(files, "business", "", "business.json",
                new JSONObject().put("config", businesses).toString().getBytes(StandardCharsets.UTF_8));
        bundleFile(files, "icon_sample", "business/drawable-xxhdpi", "sample.png", png("business"));
        bundleFile(files, "icon_charge", "business/drawable-xxhdpi", "charge.png", png("business"));
        // The service protocol and the card tags (a card's AID -> the business its tap opens)
        bundleFile(files, "service_protocal", "", "service_protocal.html", page("服务协议",
                "<p>使用本应用即表示您同意本协议。</p><p>我们只为提供服务使用您的手机号和手表数据。</p>").getBytes(StandardCharsets.UTF_8));
        bundleFile(files, "tag", "", "tag.json", new JSONObject().put("config", new JSONObject()
                .put("a0000006320101050113", new JSONObject().put("tag", "cardShop"))
                .put("a0000003330101020063", new JSONObject().put("tag", "bankCard"))).toString().getBytes(StandardCharsets.UTF_8));
        bundleFile(new JSONObject(), "main", "config", "main.json",
                new JSONObject().put("MKey", "1").put("config", files).toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A plain HTML page with that title and body. */
    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>";
    }

    /** A file of the bundle: signed in the main config's files, listed with its address in the upgrade map. */
    private void bundleFile(JSONObject files, String key, String directory, String name, byte[] content) throws Exception {
        StringBuilder sign = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(content)) {
            sign.append(String.format("%02x", b));
        }
        String path = directory.isEmpty() ? name : directory + "/" + name;
        files.put(key, new JSONObject().put("directory", directory).put("fileName", name).put("sign", sign.toString()));
        upgradeMap.put(key, new JSONObject(files.getJSONObject(key).toString()).put("url", "bundle/" + path));
        bundle.put(path, content);
    }

    /**
     * A DFU package: its manifest names the application image, which names its version number in
     * its first 16 bytes, and its legacy init packet (any device type, revision and version, any
     * SoftDevice, the image's CRC16).
     */
    public static byte[] firmwareImage(String version) throws IOException {
        byte[] image = new byte[4096];
        for (int i = 16; i < image.length; i++) {
            image[i] = (byte) i;
        }
        byte[] number = version.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(number, 0, image, 0, number.length);
        int crc = com.fenvetix.host.watch.StandInBootloader.crc16(image);
        byte[] init = {-1, -1, -1, -1, -1, -1, -1, -1, 1, 0, (byte) 0xFE, -1, (byte) crc, (byte) (crc >> 8)};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("manifest.json"));
            zip.write("{\"manifest\":{\"application\":{\"bin_file\":\"app.bin\",\"dat_file\":\"app.dat\"}}}"
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("app.bin"));
            zip.write(image);
            zip.putNextEntry(new java.util.zip.ZipEntry("app.dat"));
            zip.write(init);
        }
        return bytes.toByteArray();
    }

    private static byte[] png(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Color color = path.contains("avatar") ? new Color(0x4A90D9) : new Color(0xF5A623);
        for (int x = 0; x < 96; x++) {
            for (int y = 0; y < 96; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** An answer with an error code. */
    private static final class Refused extends Exception {
        final String code;

        Refused(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
