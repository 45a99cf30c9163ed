package com.quanozo.wyrq.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The state and rules of the stand-in for the app's API server (see ApiServer): users, tokens,
 * SMS codes, buyer accounts, tasks, uploaded files, money logs, withdrawals, messages. JSON names
 * are those of the app's result beans. Not thread-safe: ApiServer synchronizes on the instance.
 */
class Store {

	/** Each password field is decrypted with the key its sender uses. */
	private static final String KEY_A = "RC4_KEY_PLACEHOLDER", KEY_B = "YOUR_RC4_KEY";
	private static final int PAGE = 10;
	/** Money log statuses (ChargeInfoResult): 1 task done, 3 withdrawal, 7/8/11 invite rewards, 9 sign-in. */
	private static final List<String> EARNINGS = Arrays.asList ("1", "7", "8", "9", "11"), INVITE = Arrays.asList ("7", "8", "11");
	private static final Set<String> USER_CALLS = new HashSet<> (Arrays.asList ("userinfo", "sign", "setpassword", "setuserqq",
			"submitregion", "uploadfile", "uploadpicture", "bindmaihao", "setmaihao", "get_account", "account_detail", "update_account",
			"taobao_task", "receive_task", "mytasks", "task_details", "check_url", "submittask", "renounce_task", "confirm_receipt",
			"apply_interven", "cashlog", "commision_detail", "cash_in", "pay_url", "invite_list", "getnotice"));

	static class User {
		int id, inviter;
		long created;
		String mobile, password, paypassword = "", qq, username, invite, pic = "", alipay = "", alipay_name = "";
		String province_id = "0", city_id = "0", area_id = "0", city = "", signDay = "";
		final List<Log> logs = new ArrayList<> ();
		final Set<String> read = new HashSet<> ();
	}

	/** One money movement; from = the apprentice an invite reward came from. */
	static class Log {
		int uid, from;
		String status, remarks;
		long time;
		double money;
	}

	/** A buyer account; field names are the JSON names of AccountDetailResult.AccountInfo. */
	static class Account {
		transient int uid;
		String id, type, account, sex, age, credit_lv, tag_id, status, remarks = "";
		String upgrade_status = "0", upgrade_reason = "", is_authentication = "0";
		JsonArray archives;
	}

	/** A task taken by a user (utid = id), status as the screens read it: 1 taken, 2 submitted, 4 done, 5 refused, 6 given up, 7 expired. */
	static class UserTask {
		int uid, status = 1, apply_status, reject_count;
		long expire, done;
		String id, tid, account, remarks = "", reason = "", apply_reason = "", apply_mobile = "", apply_remarks = "";
		JsonArray shots = new JsonArray ();
	}

	static class Msg {
		int uid;
		String id, title, content;
		long time;
	}

	static class Cash {
		int uid;
		double money;
		long time;
	}

	private final Gson       gson   = new Gson ();
	private final Random     random = new Random ();
	private final JsonObject seed, version;
	private final String     host;
	private long clockOffset;
	private int  ids = 1000;

	private final Map<String, Integer> tokens = new HashMap<> ();
	private final Map<String, String>  sms    = new HashMap<> (), lastSms = new HashMap<> ();
	private final List<User>     users     = new ArrayList<> ();
	private final List<Account>  accounts  = new ArrayList<> ();
	private final List<UserTask> userTasks = new ArrayList<> ();
	/** The utid a task-hall row carries before it is received, per user and task. */
	private final Map<String, String> offers = new HashMap<> ();
	private final Map<String, byte[]> files  = new HashMap<> ();
	private final List<Msg>  messages = new ArrayList<> ();
	private final List<Cash> cashes   = new ArrayList<> ();
	private final List<Map<String, String>> feedback = new ArrayList<> (), bugs = new ArrayList<> ();

	Store (String seedText, String host) {
		this.host = host;
		seed = new JsonParser ().parse (seedText.replace ("{host}", host)).getAsJsonObject ();
		version = seed.getAsJsonObject ("version").deepCopy ();
		for (JsonElement m : seed.getAsJsonArray ("messages")) {
			message (0, str (m, "title"), str (m, "content"));
		}
	}

	// ---- hooks for ApiServer ----

	JsonObject version () {
		JsonArray domain = new JsonArray ();
		domain.add (host);
		return put (version.deepCopy (), "status", 200, "domain", domain);
	}

	void setVersion (JsonObject fields) {
		for (Map.Entry<String, JsonElement> e : fields.entrySet ()) {
			version.add (e.getKey (), e.getValue ());
		}
	}

	void setConfig (JsonObject fields) {
		for (Map.Entry<String, JsonElement> e : fields.entrySet ()) {
			seed.getAsJsonObject ("config").add (e.getKey (), e.getValue ());
		}
	}

	void setNotices (JsonArray notices) {
		seed.add ("notices", notices);
	}

	void advanceClock (long millis) {
		clockOffset += millis;
	}

	String lastSmsCode (String mobile) {
		return lastSms.get (mobile);
	}

	List<Map<String, String>> feedback () {
		return feedback;
	}

	List<Map<String, String>> bugs () {
		return bugs;
	}

	byte[] file (String name) {
		return files.get (name);
	}

	/** A small APK-like body for the update download. */
	byte[] apk () {
		byte[] b = new byte[48 * 1024];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) (i * 31 + 7);
		}
		System.arraycopy (new byte[] {'P', 'K', 3, 4}, 0, b, 0, 4);
		return b;
	}

	/** page/NAME: a link page from the seed; notice/ID-UID: a message, then read for that user. */
	byte[] page (String kind, String name) {
		String title = name, text = seed.getAsJsonObject ("pages").has (name) ? str (seed.getAsJsonObject ("pages"), name) : name;
		if (kind.equals ("notice")) {
			String[] k = name.split ("-");
			Msg m = find (messages, x -> x.id.equals (k[0]));
			if (m == null) {
				return null;
			}
			User u = k.length > 1 ? user (toInt (k[1])) : null;
			if (u != null) {
				u.read.add (m.id);
			}
			title = m.title;
			text = m.content;
		}
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
				+ "</p></body></html>").getBytes (StandardCharsets.UTF_8);
	}

	// ---- endpoints ----

	/** Answers POST {module}/{name}; null when there is no such endpoint. */
	JsonObject call (String name, Map<String, String> p, Map<String, byte[]> f) {
		String token = p.getOrDefault ("token", "");
		User u = tokens.containsKey (token) ? user (tokens.get (token)) : null;
		switch (name) {
			case "auth":
				return put (ok (""), "data", token (0));
			case "keepline":
				return put (ok (""), "data", String.valueOf (now () / 1000), "config", seed.get ("config"), "links", seed.get ("links"));
			case "common_object":
				return put (ok (""), "data", seed.get ("common"));
			case "sendsms":
				return sendSms (p);
			case "register":
				return register (p);
			case "login":
				return login (p);
			case "forgetpwd":
				return forgetPassword (p);
			case "signout":
				tokens.remove (token);
				return ok ("退出成功");
			case "recordingbug":
				bugs.add (p);
				return ok ("");
			case "feedback":
				if (p.getOrDefault ("content", "").trim ().isEmpty ()) {
					return err (153, "请填写反馈内容");
				}
				p.put ("uid", u == null ? "" : String.valueOf (u.id));
				feedback.add (p);
				return ok ("感谢您的反馈");
			case "setregion":
				return region (p);
			case "banner":
				return home (p);
			case "shoutu_skill":
				return put (seed.getAsJsonObject ("skills").deepCopy (), "status", 200, "info", "");
			case "make_money_list":
				return ranking (p);
		}
		if (u == null) {
			return USER_CALLS.contains (name) ? err (300, "登录失效，请重新登录") : null;
		}
		expireTasks ();
		switch (name) {
			case "userinfo":
				return userInfo (u);
			case "sign":
				return sign (u);
			case "setpassword":
				return setPassword (u, p);
			case "setuserqq":
				return setProfile (u, p);
			case "submitregion":
				return submitRegion (u, p);
			case "uploadfile": {
				byte[] b = f.get ("file");
				if (b == null || b.length == 0) {
					return err (153, "请选择图片");
				}
				String url = keep (b, p.get ("file.filename"));
				return put (ok ("上传成功"), "data", obj ("uri", url, "uri_big", url));
			}
			case "uploadpicture":
				for (Map.Entry<String, byte[]> e : f.entrySet ()) {
					if (e.getValue ().length > 0) {
						u.pic = keep (e.getValue (), p.get (e.getKey () + ".filename"));
						return ok (u.pic);
					}
				}
				return err (153, "请选择图片");
			case "bindmaihao": {
				String type = p.getOrDefault ("type", "1");
				return put (ok (""), "data", gson.toJsonTree (filter (accounts, a -> a.uid == u.id && a.type.equals (type))));
			}
			case "setmaihao":
				return addAccount (u, p);
			case "get_account": {
				JsonArray list = new JsonArray ();
				for (Account a : filter (accounts, a -> a.uid == u.id && a.type.equals ("1") && a.status.equals ("3"))) {
					list.add (obj ("id", a.id, "account", a.account));
				}
				return put (ok (""), "taobao", list);
			}
			case "account_detail": {
				Account a = find (accounts, x -> x.uid == u.id && (p.containsKey ("aid") ? x.id.equals (p.get ("aid")) : x.type.equals (p.get ("type"))));
				return a == null ? err (153, "买号不存在") : put (ok (""), "data", gson.toJsonTree (a));
			}
			case "update_account":
				return upgradeAccount (u, p);
			case "taobao_task":
				return taskHall (u, p);
			case "receive_task":
				return receiveTask (u, p);
			case "mytasks":
				return myTasks (u, p);
			case "task_details":
				return taskDetail (u, p);
			case "check_url": {
				JsonObject t = task (p.get ("tid"));
				String link = decode (p.get ("url"));
				Matcher m = Pattern.compile ("[?&]id=(\\d+)").matcher (link == null ? "" : link);
				if (t == null || !m.find () || !m.group (1).equals (str (t, "p_id"))) {
					return err (153, "商品链接不正确，请确认进入的是任务商品");
				}
				return ok ("商品链接正确");
			}
			case "submittask":
				return submitTask (u, p);
			case "renounce_task": {
				UserTask ut = own (u, p.get ("utid"));
				if (ut == null || (ut.status != 1 && ut.status != 5)) {
					return err (153, "当前任务不能放弃");
				}
				ut.status = 6;
				ut.reason = p.getOrDefault ("reason", "");
				return ok ("任务已放弃");
			}
			case "confirm_receipt":
				return confirmReceipt (u, p);
			case "apply_interven": {
				UserTask ut = own (u, p.get ("utid"));
				if (ut == null || ut.status != 5 || ut.reject_count < 2 || ut.apply_status != 0) {
					return err (153, "该任务不能申请平台介入");
				}
				ut.apply_status = 1;
				ut.apply_reason = p.getOrDefault ("apply_reason", "");
				ut.apply_mobile = p.getOrDefault ("apply_mobile", "");
				message (u.id, "平台介入申请已受理", "任务 " + title (ut) + " 的介入申请已提交，客服将联系 " + ut.apply_mobile);
				return ok ("提交申请成功");
			}
			case "cashlog": {
				List<JsonObject> rows = new ArrayList<> ();
				for (Cash c : filter (cashes, c -> c.uid == u.id)) {
					rows.add (0, obj ("status", "1", "beizhu", "", "content", "提现申请已提交，等待处理", "update_time", sec (c.time), "money",
							money (-c.money)));
				}
				return put (ok (""), "data", page (rows, p));
			}
			case "commision_detail": {
				List<JsonObject> rows = new ArrayList<> ();
				for (Log l : u.logs) {
					rows.add (0, obj ("status", l.status, "remarks", l.remarks, "create_time", sec (l.time), "money", money (l.money)));
				}
				return put (ok (""), "data", page (rows, p));
			}
			case "cash_in":
				return withdraw (u, p);
			case "pay_url":
				if (u.paypassword.isEmpty ()) {
					return err (153, "请先设置支付密码");
				}
				if (!u.paypassword.equals (decrypt (p.get ("pay_password"), KEY_B))) {
					return err (170, "支付密码错误");
				}
				return put (ok (""), "data", host + "page/credit");
			case "invite_list":
				return inviteList (u, p);
			case "getnotice": {
				List<JsonObject> rows = new ArrayList<> ();
				for (Msg m : filter (messages, m -> m.uid == 0 || m.uid == u.id)) {
					rows.add (0, obj ("id", m.id, "title", m.title, "create_time", sec (m.time), "details_url", host + "notice/" + m.id + "-" + u.id,
							"is_read", u.read.contains (m.id)));
				}
				return put (ok (""), "data", page (rows, p));
			}
		}
		return null;
	}

	private JsonObject sendSms (Map<String, String> p) {
		String mobile = p.getOrDefault ("mobile", ""), type = p.getOrDefault ("type", "1");
		if (!mobile.matches ("1\\d{10}")) {
			return err (153, "手机号码格式不正确");
		}
		boolean known = byMobile (mobile) != null;
		if (type.equals ("1") && known) {
			return err (101, "账号已被注册");
		}
		if (!type.equals ("1") && !known) {
			return err (102, "账号不存在");
		}
		String code = String.format (Locale.US, "%06d", random.nextInt (1000000));
		sms.put (mobile, code);
		lastSms.put (mobile, code);
		System.out.println ("[ApiServer] SMS code for " + mobile + " (type " + type + "): " + code);
		return ok ("验证码发送成功");
	}

	/** The SMS code sent to this mobile matches "verify"; a code serves once. */
	private boolean useCode (Map<String, String> p) {
		String code = sms.get (p.get ("mobile"));
		if (code == null || !code.equals (p.get ("verify"))) {
			return false;
		}
		sms.remove (p.get ("mobile"));
		return true;
	}

	private JsonObject register (Map<String, String> p) {
		String mobile = p.getOrDefault ("mobile", ""), invite = p.getOrDefault ("invite", "").trim ();
		String password = decrypt (p.get ("password"), KEY_A);
		User inviter = find (users, x -> x.invite.equals (invite));
		if (byMobile (mobile) != null) {
			return err (101, "账号已注册");
		}
		if (password == null || password.length () < 6 || password.length () > 16) {
			return err (151, "注册失败");
		}
		if (!invite.isEmpty () && inviter == null) {
			return err (152, "邀请码不存在");
		}
		if (!useCode (p)) {
			return err (111, "短信验证码错误");
		}
		User u = new User ();
		u.id = ++ids;
		u.mobile = mobile;
		u.password = password;
		u.qq = p.getOrDefault ("qq", "");
		u.username = "wyrq" + mobile.substring (7);
		u.invite = String.valueOf (600000 + u.id);
		u.inviter = inviter == null ? 0 : inviter.id;
		u.created = now ();
		users.add (u);
		if (inviter != null) {
			message (inviter.id, "新徒弟加入", u.username + " 填写你的邀请码注册，成为你的徒弟");
		}
		return ok ("注册成功");
	}

	private JsonObject login (Map<String, String> p) {
		User u = byMobile (p.get ("mobile"));
		if (u == null) {
			return err (102, "账号未注册");
		}
		if (!u.password.equals (decrypt (p.get ("password"), KEY_A))) {
			return err (103, "密码错误");
		}
		return put (ok ("登录成功"), "data", obj ("token", token (u.id), "username", u.username, "mobile", u.mobile));
	}

	private JsonObject forgetPassword (Map<String, String> p) {
		User u = byMobile (p.get ("mobile"));
		String password = decrypt (p.get ("newpwd"), KEY_A);
		if (u == null) {
			return err (102, "账号未注册");
		}
		if (password == null || password.length () < 6 || password.length () > 16) {
			return err (150, "修改失败");
		}
		if (!useCode (p)) {
			return err (111, "短信验证码错误");
		}
		u.password = password;
		return ok ("修改成功");
	}

	/** SetLoginPasswordActivity sends "password" (key B), SetPayPasswordActivity "paypassword" (key A). */
	private JsonObject setPassword (User u, Map<String, String> p) {
		String password = decrypt (p.get ("password"), KEY_B), pay = decrypt (p.get ("paypassword"), KEY_A);
		if (byMobile (p.get ("mobile")) == null) {
			return err (102, "账号未注册");
		}
		if (!u.mobile.equals (p.get ("mobile")) || (password == null && pay == null)) {
			return err (150, "设置失败");
		}
		if ((password != null && (password.length () < 6 || password.length () > 16)) || (pay != null && pay.length () < 6)) {
			return err (150, "设置失败");
		}
		if (!useCode (p)) {
			return err (111, "短信验证码错误");
		}
		if (password != null) {
			u.password = password;
		}
		if (pay != null) {
			u.paypassword = pay;
		}
		return ok ("设置成功");
	}

	private JsonObject userInfo (User u) {
		JsonObject invite = seed.getAsJsonObject ("invite");
		String link = host + "page/invite?code=" + u.invite;
		JsonObject data = obj ("money", money (balance (u)), "username", u.username, "pic", u.pic, "mobile", u.mobile, "qq", u.qq, "alipay",
				u.alipay, "alipay_name", u.alipay_name, "is_bond", String.valueOf (!u.paypassword.isEmpty ()), "province_id", u.province_id,
				"city_id", u.city_id, "area_id", u.area_id, "city", u.city, "sum_money", money (sum (u, EARNINGS, t -> true)), "yao_money",
				money (sum (u, INVITE, t -> true)), "invite", u.invite, "invite_title", str (invite, "invite_title"), "invite_content",
				str (invite, "invite_content"), "invite_link", link, "invite_link_and", link + "&from=android", "logo_url", host + "img/logo.png",
				"share_type", str (seed.getAsJsonObject ("config"), "share_type"));
		String today = day (now ()), yesterday = day (now () - 86400000L);
		List<User> apprentices = filter (users, x -> x.inviter == u.id);
		return put (ok (""), "data", data, "today_money", money (sum (u, EARNINGS, t -> day (t).equals (today))), "yestoday_money",
				money (sum (u, EARNINGS, t -> day (t).equals (yesterday))), "invite_num", String.valueOf (apprentices.size ()),
				"today_invite_num", String.valueOf (filter (apprentices, x -> day (x.created).equals (today)).size ()), "invite_content",
				str (invite, "rules_html"));
	}

	private JsonObject sign (User u) {
		if (day (now ()).equals (u.signDay)) {
			return err (160, "今天已签到，明天再来吧");
		}
		u.signDay = day (now ());
		double amount = reward ("sign");
		log (u, "9", "签到奖励", amount, 0);
		return put (ok ("签到成功"), "data", obj ("money", money (amount)));
	}

	/** setuserqq: sets whichever of nickname, QQ and Alipay (name + account) is non-empty. */
	private JsonObject setProfile (User u, Map<String, String> p) {
		String alipay = p.getOrDefault ("alipay", "").trim (), name = p.getOrDefault ("alipay_name", "").trim ();
		String qq = p.getOrDefault ("qq", "").trim (), username = p.getOrDefault ("username", "").trim ();
		if (alipay.isEmpty () && qq.isEmpty () && username.isEmpty ()) {
			return err (150, "修改失败");
		}
		if (!alipay.isEmpty () && !u.alipay.isEmpty ()) {
			return err (153, "已绑定支付宝，不能修改");
		}
		if (!alipay.isEmpty () && name.isEmpty ()) {
			return err (153, "请填写支付宝姓名");
		}
		if (!qq.isEmpty () && !qq.matches ("\\d{5,12}")) {
			return err (153, "QQ号码格式不正确");
		}
		if (!alipay.isEmpty ()) {
			u.alipay = alipay;
			u.alipay_name = name;
		}
		if (!qq.isEmpty ()) {
			u.qq = qq;
		}
		if (!username.isEmpty ()) {
			u.username = username;
		}
		return ok ("修改成功");
	}

	/** setregion: all provinces, the chosen (or first) province's cities, the chosen (or first) city's districts. */
	private JsonObject region (Map<String, String> p) {
		JsonArray provinces = seed.getAsJsonArray ("regions"), pl = new JsonArray (), cl = new JsonArray (), al = new JsonArray ();
		JsonObject province = pick (provinces, p.get ("province_id"));
		JsonObject city = pick (province.getAsJsonArray ("cities"), p.get ("city_id"));
		for (JsonElement e : provinces) {
			pl.add (obj ("id", str (e, "id"), "provincename", str (e, "name")));
		}
		for (JsonElement e : province.getAsJsonArray ("cities")) {
			cl.add (obj ("id", str (e, "id"), "cityname", str (e, "name")));
		}
		for (JsonElement e : city.getAsJsonArray ("areas")) {
			al.add (obj ("id", str (e, "id"), "areaname", str (e, "name")));
		}
		return put (ok (""), "data", obj ("province_list", pl, "city_list", cl, "area_list", al));
	}

	private JsonObject submitRegion (User u, Map<String, String> p) {
		String pid = p.getOrDefault ("province_id", ""), cid = p.getOrDefault ("city_id", ""), aid = p.getOrDefault ("area_id", "");
		JsonObject province = pick (seed.getAsJsonArray ("regions"), pid);
		JsonObject city = pick (province.getAsJsonArray ("cities"), cid);
		if (!str (province, "id").equals (pid) || !str (city, "id").equals (cid) || !str (pick (city.getAsJsonArray ("areas"), aid), "id").equals (aid)) {
			return err (153, "地区选择有误");
		}
		u.province_id = pid;
		u.city_id = cid;
		u.area_id = aid;
		u.city = p.getOrDefault ("city", "");
		return ok ("修改成功");
	}

	/**
	 * setmaihao: adds an account (empty id) or resubmits a refused one; it is reviewed at once:
	 * every screenshot slot must hold a different picture uploaded here, else it is refused ("4")
	 * with the reason in remarks.
	 */
	private JsonObject addAccount (User u, Map<String, String> p) {
		String id = p.getOrDefault ("id", ""), name = p.getOrDefault ("account", "").trim (), type = p.getOrDefault ("type", "1");
		int lv = toInt (p.get ("credit_lv"));
		Account a = id.isEmpty () ? new Account () : find (accounts, x -> x.uid == u.id && x.id.equals (id));
		if (name.isEmpty ()) {
			return err (153, "请填写买号");
		}
		if (a == null || (!id.isEmpty () && !a.status.equals ("4"))) {
			return err (153, "该买号不能重新提交");
		}
		if (id.isEmpty () && filter (accounts, x -> x.uid == u.id && x.type.equals (type)).size () >= 5) {
			return err (153, "最多绑定5个买手账号");
		}
		if (find (accounts, x -> x != a && x.type.equals (type) && x.account.equalsIgnoreCase (name)) != null) {
			return err (153, "该买号已被绑定");
		}
		if (lv < 1 || lv > 15) {
			return err (153, "请选择信誉等级");
		}
		if (id.isEmpty ()) {
			a.id = String.valueOf (++ids);
			a.uid = u.id;
			a.type = type;
			accounts.add (a);
		}
		a.account = name;
		a.sex = p.getOrDefault ("sex", "1");
		a.age = p.getOrDefault ("age", "");
		a.credit_lv = String.valueOf (lv);
		a.tag_id = p.getOrDefault ("tag_id", "");
		a.archives = parseArray (p.get ("archives"));
		String missing = missingShot (a.archives, "archives_name"), problem = missing != null ? "缺少" + missing : sameShots (a.archives, "archives_name");
		if (a.archives.size () < seed.getAsJsonObject ("common").getAsJsonArray ("archives").size ()) {
			problem = "截图不完整";
		}
		a.status = problem == null ? "3" : "4";
		a.remarks = problem == null ? "" : problem;
		message (u.id, problem == null ? "买号审核通过" : "买号审核未通过",
				"买号 " + name + (problem == null ? " 已通过审核，可以去任务大厅领取任务了" : " 未通过审核：" + problem));
		return ok ("提交成功");
	}

	private JsonObject upgradeAccount (User u, Map<String, String> p) {
		Account a = find (accounts, x -> x.uid == u.id && x.id.equals (p.get ("account_id")));
		int lv = toInt (p.get ("credit_lv"));
		if (a == null || !a.status.equals ("3")) {
			return err (153, "买号未通过审核，不能升级");
		}
		if (lv <= toInt (a.credit_lv) || lv > 15) {
			return err (153, "申请等级须高于当前等级");
		}
		a.credit_lv = String.valueOf (lv);
		a.upgrade_status = "2";
		message (u.id, "买号升级通过", "买号 " + a.account + " 的信誉等级已升为 " + lv + " 级");
		return ok ("已提交申请");
	}

	/** taobao_task: the seed's tasks of this type for an approved account of the user, each with the utid it will get. */
	private JsonObject taskHall (User u, Map<String, String> p) {
		if (find (accounts, x -> x.uid == u.id && x.id.equals (p.get ("uaid")) && x.status.equals ("3")) == null) {
			return err (153, "请选择已审核通过的买号");
		}
		List<JsonObject> rows = new ArrayList<> ();
		for (JsonElement e : seed.getAsJsonArray ("tasks")) {
			if (str (e, "type").equals (p.get ("type"))) {
				String utid = offers.computeIfAbsent (u.id + ":" + str (e, "id"), k -> String.valueOf (++ids));
				rows.add (put (copy (e.getAsJsonObject (), "id", "sid", "p_id", "title", "task_flow", "bounty", "price", "goods_advance", "thumb"),
						"utid", utid));
			}
		}
		return put (ok (""), "data", page (rows, p));
	}

	private JsonObject receiveTask (User u, Map<String, String> p) {
		JsonObject t = task (p.get ("tid"));
		Account a = find (accounts, x -> x.uid == u.id && x.status.equals ("3") && x.account.equals (p.get ("account")));
		if (t == null) {
			return err (153, "任务不存在");
		}
		String tid = str (t, "id"), utid = p.getOrDefault ("utid", "");
		if (a == null) {
			return err (249, "该买号未通过审核，是否查看买号信息？");
		}
		if (toInt (a.credit_lv) < t.get ("min_credit").getAsInt ()) {
			return err (249, "买号信誉等级低于任务要求的" + t.get ("min_credit").getAsInt () + "级，是否去升级买号？");
		}
		if (find (userTasks, x -> x.uid == u.id && x.tid.equals (tid) && Arrays.asList (1, 2, 3, 5).contains (x.status)) != null) {
			return err (151, "你已领取过该任务，请先完成");
		}
		if (filter (userTasks, x -> x.tid.equals (tid) && x.status != 6 && x.status != 7).size () >= t.get ("num").getAsInt ()) {
			return err (150, "该任务已被领完");
		}
		offers.remove (u.id + ":" + tid);
		UserTask ut = new UserTask ();
		ut.id = utid.isEmpty () || find (userTasks, x -> x.id.equals (utid)) != null ? String.valueOf (++ids) : utid;
		ut.tid = tid;
		ut.uid = u.id;
		ut.account = a.account;
		ut.expire = now () / 1000 + t.get ("expire_minutes").getAsLong () * 60;
		for (JsonElement s : t.getAsJsonArray ("screenshots")) {
			ut.shots.add (put (s.getAsJsonObject ().deepCopy (), "url", "", "url_big", ""));
		}
		userTasks.add (ut);
		return ok ("领取成功");
	}

	private JsonObject myTasks (User u, Map<String, String> p) {
		String status = p.getOrDefault ("status", "");
		List<JsonObject> rows = new ArrayList<> ();
		JsonArray tj = new JsonArray ();
		for (UserTask ut : filter (userTasks, x -> x.uid == u.id)) {
			if (status.isEmpty () || status.equals (String.valueOf (ut.status))) {
				JsonObject t = task (ut.tid);
				rows.add (0, obj ("status", ut.status, "apply_status", ut.apply_status, "id", ut.id, "tid", ut.tid, "shop_name", str (t, "shop_name"),
						"task_flow", str (t, "task_flow"), "title", str (t, "title"), "bounty", str (t, "bounty"), "price", str (t, "price"),
						"apply_remarks", ut.apply_remarks, "apply_reason", ut.apply_reason, "remarks", ut.remarks, "reason", ut.reason, "p_id",
						str (t, "p_id"), "s_id", str (t, "sid"), "thumb", t.get ("thumb")));
			}
		}
		for (int s : new int[] {1, 2, 4, 5, 6, 7}) {
			List<UserTask> in = filter (userTasks, x -> x.uid == u.id && x.status == s);
			double total = 0;
			for (UserTask ut : in) {
				total += Double.parseDouble (str (task (ut.tid), "price"));
			}
			tj.add (obj ("status", String.valueOf (s), "sum_money", money (total), "number", String.valueOf (in.size ())));
		}
		return put (ok (""), "data", page (rows, p), "tj", tj);
	}

	private JsonObject taskDetail (User u, Map<String, String> p) {
		UserTask ut = own (u, p.get ("utid"));
		if (ut == null) {
			return err (153, "任务不存在");
		}
		JsonObject t = task (ut.tid);
		JsonObject d = copy (t, "type", "subtype", "task_flow", "goods_price", "price", "p_id", "title", "require", "tao_link", "shop_name",
				"purchase_count_down", "thumb", "thumb_big", "filters");
		return put (ok (""), "data", put (d, "status", String.valueOf (ut.status), "apply_status", ut.apply_status, "reject_count", ut.reject_count,
				"expire_time", ut.expire, "bounty", Float.parseFloat (str (t, "bounty")), "id", ut.id, "tid", ut.tid, "s_id", str (t, "sid"),
				"account", ut.account, "remarks", ut.remarks, "reason", ut.reason, "apply_reason", ut.apply_reason, "apply_remarks", ut.apply_remarks,
				"screenshots", ut.shots));
	}

	/**
	 * submittask: keeps the screenshots sent (by slot name); status "3" is the final submission,
	 * refused while a slot is empty, and reviewed at once: the same picture in two slots sends the
	 * task back (5) with the reason, otherwise it waits for receipt (2).
	 */
	private JsonObject submitTask (User u, Map<String, String> p) {
		UserTask ut = own (u, p.get ("utid"));
		if (ut == null || (ut.status != 1 && ut.status != 2 && ut.status != 5)) {
			return err (153, "任务当前状态不能提交");
		}
		for (JsonElement e : parseArray (p.get ("screenshots"))) {
			for (JsonElement s : ut.shots) {
				if (str (s, "name").equals (str (e, "name"))) {
					put (s.getAsJsonObject (), "url", str (e, "url"), "url_big", str (e, "url_big"));
				}
			}
		}
		if ("3".equals (p.get ("status"))) {
			String missing = missingShot (ut.shots, "name"), same = sameShots (ut.shots, "name");
			if (missing != null) {
				return err (153, "请先上传" + missing);
			}
			ut.status = same == null ? 2 : 5;
			ut.remarks = same == null ? "" : same;
			if (same != null) {
				ut.reject_count++;
				message (u.id, "任务审核未通过", "任务 " + title (ut) + " 审核未通过：" + same + "，请修改后重新提交");
			}
		}
		return ok ("提交成功");
	}

	/** confirm_receipt: a submitted task is done; its commission is paid, and the inviter gets the first-order reward and a share. */
	private JsonObject confirmReceipt (User u, Map<String, String> p) {
		UserTask ut = own (u, p.get ("utid"));
		if (ut == null || ut.status != 2) {
			return err (153, "该任务不能确认收货");
		}
		ut.status = 4;
		ut.done = now ();
		double pay = Double.parseDouble (str (task (ut.tid), "price"));
		log (u, "1", "完成任务：" + title (ut), pay, 0);
		User inviter = user (u.inviter);
		if (inviter != null) {
			if (filter (userTasks, x -> x.uid == u.id && x.status == 4).size () == 1) {
				log (inviter, "11", "徒弟 " + u.username + " 完成首单", reward ("first_order"), u.id);
			}
			log (inviter, "8", "徒弟 " + u.username + " 完成任务", Math.round (pay * reward ("friend_percent")) / 100.0, u.id);
		}
		message (u.id, "任务已完成", "任务 " + title (ut) + " 已完成，佣金 " + money (pay) + " 元已到账");
		return ok ("确认收货成功");
	}

	private JsonObject withdraw (User u, Map<String, String> p) {
		double amount, min = Double.MAX_VALUE;
		for (JsonElement r : seed.getAsJsonObject ("common").getAsJsonArray ("rule_list")) {
			min = Math.min (min, Double.parseDouble (str (r, "pay_money_min")));
		}
		try {
			amount = Double.parseDouble (p.get ("money"));
		} catch (RuntimeException e) {
			return err (153, "请输入正确的提现金额");
		}
		if (u.alipay.isEmpty ()) {
			return err (153, "请先绑定支付宝");
		}
		if (u.paypassword.isEmpty ()) {
			return err (153, "请先设置支付密码");
		}
		if (!u.paypassword.equals (decrypt (p.get ("pay_password"), KEY_A))) {
			return err (170, "支付密码错误");
		}
		if (amount < min) {
			return err (153, "单笔提现不能低于" + money (min) + "元");
		}
		if (amount % 10 != 0) {
			return err (153, "提现金额必须是10的整数倍");
		}
		if (amount > balance (u) + 1e-9) {
			return err (153, "余额不足");
		}
		Cash c = new Cash ();
		c.uid = u.id;
		c.money = amount;
		c.time = now ();
		cashes.add (c);
		log (u, "3", "提现到支付宝 " + u.alipay, -amount, 0);
		return ok ("提现申请已提交，请等待审核");
	}

	private JsonObject inviteList (User u, Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<> ();
		for (User a : filter (users, x -> x.inviter == u.id)) {
			double got = 0;
			for (Log l : filter (u.logs, l -> l.from == a.id)) {
				got += l.money;
			}
			boolean active = find (userTasks, x -> x.uid == a.id && x.status == 4) != null;
			rows.add (0, obj ("status", active ? 2 : 1, "pic", a.pic, "username", a.username, "uqq", a.qq, "sqq", u.qq, "money", money (got),
					"create_time", sec (a.created)));
		}
		return put (ok (""), "data", page (rows, p));
	}

	/** banner: the seed's banners and notices, and the newest earnings of all users after timest. */
	private JsonObject home (Map<String, String> p) {
		long since = toInt (p.get ("timest"));
		List<Log> all = new ArrayList<> ();
		for (User u : users) {
			all.addAll (filter (u.logs, l -> EARNINGS.contains (l.status) && l.time / 1000 > since));
		}
		all.sort ((a, b) -> Long.compare (b.time, a.time));
		JsonArray dynamic = new JsonArray ();
		for (Log l : all.subList (0, Math.min (10, all.size ()))) {
			User u = user (l.uid);
			dynamic.add (obj ("create_time", sec (l.time), "pic", u.pic, "username", u.username, "status", l.status, "money", money (l.money)));
		}
		return put (ok (""), "benner_list", seed.get ("banners"), "app_notice", seed.get ("notices"), "new_dynamic", dynamic);
	}

	/** make_money_list: type 1 by earnings, 2 by apprentices; status 1 all time, 2 this month; paged by p. */
	private JsonObject ranking (Map<String, String> p) {
		boolean apprentices = "2".equals (p.get ("type")), monthly = "2".equals (p.get ("status"));
		String thisMonth = month (now ());
		Predicate<Long> when = t -> !monthly || month (t).equals (thisMonth);
		List<Object[]> rank = new ArrayList<> ();
		for (User u : users) {
			int n = apprentices ? filter (users, x -> x.inviter == u.id && when.test (x.created)).size ()
					: filter (userTasks, x -> x.uid == u.id && x.status == 4 && when.test (x.done)).size ();
			double s = sum (u, apprentices ? INVITE : EARNINGS, when);
			if (apprentices ? n > 0 : s > 0) {
				rank.add (new Object[] {u, n, s});
			}
		}
		rank.sort ((a, b) -> apprentices && (int) a[1] != (int) b[1] ? (int) b[1] - (int) a[1] : Double.compare ((double) b[2], (double) a[2]));
		JsonArray list = new JsonArray ();
		for (Object[] r : page (rank, p)) {
			User u = (User) r[0];
			list.add (obj ("number", String.valueOf (r[1]), "username", u.username, "pic", u.pic, "sum_money", money ((Double) r[2])));
		}
		return put (ok (""), "data", list);
	}

	// ---- helpers ----

	private long now () {
		return System.currentTimeMillis () + clockOffset;
	}

	private static String sec (long millis) {
		return String.valueOf (millis / 1000);
	}

	private static String day (long millis) {
		return Instant.ofEpochMilli (millis).atZone (ZoneId.systemDefault ()).toLocalDate ().toString ();
	}

	private static String month (long millis) {
		return day (millis).substring (0, 7);
	}

	private static String money (double v) {
		return String.format (Locale.US, "%.2f", v);
	}

	private double reward (String key) {
		return Double.parseDouble (str (seed.getAsJsonObject ("rewards"), key));
	}

	private String token (int uid) {
		String t = UUID.randomUUID ().toString ().replace ("-", "");
		tokens.put (t, uid);
		return t;
	}

	private User user (int id) {
		return find (users, x -> x.id == id);
	}

	private User byMobile (String mobile) {
		return find (users, x -> x.mobile.equals (mobile));
	}

	private UserTask own (User u, String utid) {
		return find (userTasks, x -> x.uid == u.id && x.id.equals (utid));
	}

	private JsonObject task (String tid) {
		for (JsonElement e : seed.getAsJsonArray ("tasks")) {
			if (str (e, "id").equals (tid)) {
				return e.getAsJsonObject ();
			}
		}
		return null;
	}

	private String title (UserTask ut) {
		return str (task (ut.tid), "title");
	}

	private void expireTasks () {
		for (UserTask ut : userTasks) {
			if (ut.status == 1 && ut.expire < now () / 1000) {
				ut.status = 7;
				message (ut.uid, "任务已过期", "任务 " + title (ut) + " 未在规定时间内完成，已过期");
			}
		}
	}

	private void log (User u, String status, String remarks, double amount, int from) {
		Log l = new Log ();
		l.uid = u.id;
		l.status = status;
		l.remarks = remarks;
		l.money = amount;
		l.from = from;
		l.time = now ();
		u.logs.add (l);
	}

	private void message (int uid, String title, String content) {
		Msg m = new Msg ();
		m.id = String.valueOf (++ids);
		m.uid = uid;
		m.title = title;
		m.content = content;
		m.time = now ();
		messages.add (m);
	}

	private double balance (User u) {
		return sum (u, null, t -> true);
	}

	/** Sum of the user's logs with one of these statuses (all when null) at times that pass. */
	private double sum (User u, List<String> statuses, Predicate<Long> when) {
		double s = 0;
		for (Log l : u.logs) {
			if ((statuses == null || statuses.contains (l.status)) && when.test (l.time)) {
				s += l.money;
			}
		}
		return Math.round (s * 100) / 100.0;
	}

	/** Keeps an uploaded picture and answers its URL. */
	private String keep (byte[] bytes, String filename) {
		String name = "f" + (++ids) + (filename != null && filename.toLowerCase ().endsWith (".png") ? ".png" : ".jpg");
		files.put (name, bytes);
		return host + "files/" + name;
	}

	private byte[] stored (String url) {
		return url.startsWith (host + "files/") ? files.get (url.substring (host.length () + 6)) : null;
	}

	/** The name of the first slot whose url is not a picture uploaded here, or null. */
	private String missingShot (JsonArray shots, String nameKey) {
		for (JsonElement s : shots) {
			if (stored (str (s, "url")) == null) {
				return str (s, nameKey);
			}
		}
		return null;
	}

	/** "A与B是同一张图片" when two slots hold the same picture, or null. */
	private String sameShots (JsonArray shots, String nameKey) {
		Map<String, String> seen = new HashMap<> ();
		for (JsonElement s : shots) {
			byte[] b = stored (str (s, "url"));
			if (b != null) {
				String hash = Arrays.toString (sha (b));
				if (seen.containsKey (hash)) {
					return seen.get (hash) + "与" + str (s, nameKey) + "是同一张图片";
				}
				seen.put (hash, str (s, nameKey));
			}
		}
		return null;
	}

	private static byte[] sha (byte[] b) {
		try {
			return MessageDigest.getInstance ("SHA-1").digest (b);
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException (e);
		}
	}

	private static String decode (String base64) {
		try {
			return base64 == null ? null : new String (Base64.getMimeDecoder ().decode (base64), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/** Base64(RC4(text, key)) back to text; null when absent or not Base64. */
	static String decrypt (String base64, String key) {
		if (base64 == null || base64.isEmpty ()) {
			return null;
		}
		byte[] data, k = key.getBytes (StandardCharsets.UTF_8);
		try {
			data = Base64.getMimeDecoder ().decode (base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int[] s = new int[256];
		for (int i = 0; i < 256; i++) {
			s[i] = i;
		}
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		for (int n = 0, i = 0, j = 0; n < data.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			data[n] ^= s[(s[i] + s[j]) & 0xff];
		}
		return new String (data, StandardCharsets.UTF_8);
	}

	private static int toInt (String s) {
		try {
			return Integer.parseInt (s.trim ());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String str (JsonElement o, String key) {
		JsonElement v = o == null ? null : o.getAsJsonObject ().get (key);
		return v == null || v.isJsonNull () ? "" : v.getAsString ();
	}

	/** The element of a seed region list with this id, or the first. */
	private static JsonObject pick (JsonArray list, String id) {
		for (JsonElement e : list) {
			if (str (e, "id").equals (id)) {
				return e.getAsJsonObject ();
			}
		}
		return list.get (0).getAsJsonObject ();
	}

	private JsonArray parseArray (String json) {
		try {
			return new JsonParser ().parse (json).getAsJsonArray ();
		} catch (RuntimeException e) {
			return new JsonArray ();
		}
	}

	private static JsonObject copy (JsonObject from, String... keys) {
		JsonObject o = new JsonObject ();
		for (String k : keys) {
			o.add (k, from.get (k).deepCopy ());
		}
		return o;
	}

	private <T> List<T> page (List<T> all, Map<String, String> p) {
		int from = Math.min (all.size (), (Math.max (1, toInt (p.get ("p"))) - 1) * PAGE);
		return new ArrayList<> (all.subList (from, Math.min (all.size (), from + PAGE)));
	}

	private static <T> T find (List<T> list, Predicate<T> test) {
		for (T t : list) {
			if (test.test (t)) {
				return t;
			}
		}
		return null;
	}

	private static <T> List<T> filter (List<T> list, Predicate<T> test) {
		List<T> out = new ArrayList<> ();
		for (T t : list) {
			if (test.test (t)) {
				out.add (t);
			}
		}
		return out;
	}

	private JsonObject ok (String info) {
		return obj ("status", 200, "info", info);
	}

	private JsonObject err (int status, String info) {
		return obj ("status", status, "info", info);
	}

	private JsonObject obj (Object... kv) {
		return put (new JsonObject (), kv);
	}

	private JsonObject put (JsonObject o, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			o.add ((String) kv[i], v instanceof JsonElement ? (JsonElement) v : gson.toJsonTree (v));
		}
		return o;
	}
}
