// Stand-in for the app's backend server, which can't be had: the API routes. Each answer is
// computed from the in-memory state (seeded from seed.json) and the request.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Answers API calls from one in-memory JSON database. The constructor turns the relative
 * month/day/hm fields of seed rows into time strings and names each weather city. api() strips a
 * trailing slash and dispatches by route, returning status 1 or 0 with an info text, or null for
 * an unknown route. Most handlers find the caller by uid and, when one is sent, a matching token;
 * training routes treat an empty or -1 uid as a guest whose answers are not kept. Per-user rows
 * sit in arrays keyed by table then uid, and one seq counter numbers rows, uploads, exams and
 * orders.
 */
class Routes {
	private static final String HOST = "http://test.example";
	private static final String[] CAR_TYPES = { "客车", "货车", "出租车" };
	private static final JsonObject GUEST = new JsonObject();

	private final JsonObject db;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Boolean> paid = new HashMap<String, Boolean>();
	/** uid/课程id/题目id -> 答案 */
	private final Map<String, String> answers = new HashMap<String, String>();
	/** uid/课程id -> 首次打开课程的时间 */
	private final Map<String, Long> opened = new HashMap<String, Long>();
	/** 考试id -> uid（上传过照片、未交卷的考试） */
	private final Map<String, String> exams = new HashMap<String, String>();
	private final Map<String, Backend.Upload> uploads = new HashMap<String, Backend.Upload>();
	private int seq = 10000;

	Routes(JsonObject seed) {
		db = seed;
		for (String key : new String[] { "study", "exam_logs" }) {
			for (Map.Entry<String, JsonElement> e : obj(key).entrySet()) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					resolveDate(row.getAsJsonObject());
				}
			}
		}
		for (Map.Entry<String, JsonElement> e : obj("weather").entrySet()) {
			e.getValue().getAsJsonObject().addProperty("name", e.getKey());
		}
	}

	// ---------- 路由 ----------

	synchronized JsonObject api(String route, Map<String, String> p, List<Backend.Upload> files) {
		if (route.endsWith("/")) {
			route = route.substring(0, route.length() - 1);
		}
		switch (route) {
		case "/System/Home": return home();
		case "/Login/Login": return login(p);
		case "/Login/GetCode": return getCode(p);
		case "/Login/Register": return register(p);
		case "/Login/Forgetpwd": return forgetPwd(p);
		case "/Login/Password": return password(p);
		case "/User/User": return userInfo(p);
		case "/User/Type": return userType(p);
		case "/System/Userphoto": return userPhoto(p, files);
		case "/User/Userwork": return record(p, "work");
		case "/User/Run": return record(p, "permits");
		case "/User/Insurance": return record(p, "insurances");
		case "/User/Shoprance": return record(p, "commercial");
		case "/Car/getList": return list(p, "car_checks", "pageIndex", false);
		case "/System/Message": return list(p, "messages", "page", false);
		case "/User/Test": return list(p, "exam_logs", "page", true);
		case "/User/Pay": return list(p, "payments", null, true);
		case "/User/Study": return study(p);
		case "/User/Road": return store(p, "road", "address", "content");
		case "/User/myroad": return store(p, "track", "address", "long", "latitude");
		case "/User/Bill": return bill(p);
		case "/Notice/getList": return notices(p);
		case "/Train/getCourseList": return courseList(p);
		case "/Train/getCourseDetail": return courseDetail(p);
		case "/Train/setAnswer": return setAnswer(p);
		case "/Train/saveLearnLog": return saveLearnLog(p);
		case "/Test/GetAuthority": return authority(p);
		case "/Test/getTestDetail": return testDetail(p);
		case "/Test/getTestQuestionList": return testQuestions(p);
		case "/Test/uploadPic": return uploadPic(p, files);
		case "/Test/setTestLog": return setTestLog(p);
		case "/Pay/money": return payMoney(p);
		case "/Pay/order": return payOrder(p);
		default: return null;
		}
	}

	private JsonObject home() {
		JsonObject r = ok("获取成功");
		for (Map.Entry<String, JsonElement> e : obj("home").entrySet()) {
			r.add(e.getKey(), e.getValue().deepCopy());
		}
		return r;
	}

	// ---------- 账号 ----------

	private JsonObject login(Map<String, String> p) {
		JsonObject u = byPhone(p.get("name"));
		if (u == null || !s(u, "pwd").equals(p.get("pwd"))) {
			return fail("用户名或密码错误");
		}
		JsonObject r = ok("登录成功");
		r.addProperty("uid", s(u, "uid"));
		r.addProperty("username", s(u, "username"));
		r.addProperty("img", s(u, "img"));
		r.addProperty("token", token(s(u, "uid")));
		return r;
	}

	private JsonObject getCode(Map<String, String> p) {
		String phone = str(p, "phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		boolean known = byPhone(phone) != null;
		if ("1".equals(p.get("type")) && known) {
			return fail("该手机号已注册");
		}
		if (!"1".equals(p.get("type")) && !known) {
			return fail("该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return ok("验证码已发送");
	}

	private JsonObject register(Map<String, String> p) {
		String phone = str(p, "phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号码格式不正确");
		}
		if (!checkCode(phone, p.get("re_code"))) {
			return fail("验证码错误");
		}
		if (byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (str(p, "name").isEmpty() || str(p, "paw").isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		int uid = 0;
		for (JsonElement e : db.getAsJsonArray("users")) {
			uid = Math.max(uid, Integer.parseInt(s(e.getAsJsonObject(), "uid")));
		}
		JsonObject u = new JsonObject();
		u.addProperty("uid", String.valueOf(uid + 1));
		u.addProperty("phone", phone);
		u.addProperty("pwd", p.get("paw"));
		u.addProperty("username", p.get("name"));
		u.addProperty("img", "");
		for (String k : new String[] { "sex", "card", "birthday", "code", "com" }) {
			u.addProperty(k, str(p, k));
		}
		u.addProperty("address", "");
		int type = toInt(p.get("type"), 0);
		u.addProperty("car_type", type >= 1 && type <= 3 ? CAR_TYPES[type - 1] : "");
		db.getAsJsonArray("users").add(u);
		codes.remove(phone);
		return ok("注册成功");
	}

	private JsonObject forgetPwd(Map<String, String> p) {
		String phone = str(p, "phone");
		if (!checkCode(phone, p.get("code"))) {
			return fail("验证码错误");
		}
		JsonObject u = byPhone(phone);
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (str(p, "newpwd").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.addProperty("pwd", p.get("newpwd"));
		codes.remove(phone);
		return ok("密码修改成功");
	}

	private JsonObject password(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		if (!s(u, "pwd").equals(p.get("pwd"))) {
			return fail("原密码错误");
		}
		if (str(p, "newpwd").isEmpty()) {
			return fail("新密码不能为空");
		}
		u.addProperty("pwd", p.get("newpwd"));
		return ok("修改成功");
	}

	private JsonObject userInfo(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("用户不存在或登录已失效");
		}
		JsonObject r = ok("获取成功");
		r.addProperty("id", s(u, "uid"));
		for (String k : new String[] { "username", "sex", "card", "phone", "address", "car_type", "birthday", "code" }) {
			r.addProperty(k, s(u, k));
		}
		return r;
	}

	private JsonObject userType(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		String content = str(p, "content");
		if ("1".equals(p.get("type"))) {
			if (!content.matches("1\\d{10}")) {
				return fail("手机号码格式不正确");
			}
			JsonObject other = byPhone(content);
			if (other != null && other != u) {
				return fail("该手机号已被使用");
			}
			u.addProperty("phone", content);
		} else if ("2".equals(p.get("type"))) {
			if (!Arrays.asList(CAR_TYPES).contains(content)) {
				return fail("车辆类型错误");
			}
			u.addProperty("car_type", content);
		} else {
			return fail("修改类型错误");
		}
		return ok("修改成功");
	}

	private JsonObject userPhoto(Map<String, String> p, List<Backend.Upload> files) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		if (files.isEmpty()) {
			return fail("没有收到图片");
		}
		String url = keep("u" + s(u, "uid"), files.get(0));
		u.addProperty("img", url);
		JsonObject r = ok("上传成功");
		r.addProperty("pic", url);
		return r;
	}

	// ---------- 个人资料与记录 ----------

	/** 每人一行的资料：从业、运输证、交强险、商业险 */
	private JsonObject record(Map<String, String> p, String table) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("用户不存在或登录已失效");
		}
		JsonElement row = obj(table).get(s(u, "uid"));
		if (row == null) {
			return fail("暂无信息");
		}
		JsonObject r = ok("获取成功");
		for (Map.Entry<String, JsonElement> e : row.getAsJsonObject().entrySet()) {
			r.add(e.getKey(), e.getValue().deepCopy());
		}
		return r;
	}

	/** 每人多行的列表，按 pageParam 分页（为 null 时不分页） */
	private JsonObject list(Map<String, String> p, String table, String pageParam, boolean newestFirst) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("用户不存在或登录已失效");
		}
		List<JsonObject> rows = rows(table, s(u, "uid"));
		if (newestFirst) {
			rows = newestFirst(rows);
		}
		JsonObject r = ok("获取成功");
		r.add("data", pageParam == null ? array(rows) : page(rows, p.get(pageParam)));
		return r;
	}

	private JsonObject study(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("用户不存在或登录已失效");
		}
		String month = str(p, "time");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		double minutes = 0, credits = 0;
		for (JsonObject row : newestFirst(rows("study", s(u, "uid")))) {
			if (s(row, "time").startsWith(month)) {
				rows.add(row);
				minutes += dbl(s(row, "study_time"));
				credits += dbl(s(row, "score"));
			}
		}
		String year = month.length() >= 4 ? month.substring(0, 4) : year();
		double yearCredits = yearCredits(s(u, "uid"), year);
		JsonObject r = ok("获取成功");
		r.addProperty("sumtime", num(minutes));
		r.addProperty("sumscore", num(credits));
		r.addProperty("study", num(yearCredits));
		r.addProperty("xstudy", num(Math.max(0, obj("config").get("required_credits").getAsDouble() - yearCredits)));
		r.add("date", page(rows, p.get("page")));
		return r;
	}

	/** 求救信息、轨迹：每人存下，fields 都必须有 */
	private JsonObject store(Map<String, String> p, String table, String... fields) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject row = new JsonObject();
		for (String f : fields) {
			// 求救的情况描述可不填
			if (str(p, f).isEmpty() && !f.equals("content")) {
				return fail("缺少" + f);
			}
			row.addProperty(f, p.get(f));
		}
		if (table.equals("track") && (Double.isNaN(toDouble(p.get("long"))) || Double.isNaN(toDouble(p.get("latitude"))))) {
			return fail("位置信息错误");
		}
		row.addProperty("time", now());
		add(table, s(u, "uid"), row);
		return ok("提交成功");
	}

	private JsonObject bill(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		if (str(p, "name").isEmpty() || str(p, "address").isEmpty() || str(p, "phone").isEmpty()) {
			return fail("请填写收件人、地址和电话");
		}
		String type = str(p, "type");
		if (!type.equals("1") && !type.equals("2")) {
			return fail("发票类型错误");
		}
		if (type.equals("2") && !str(p, "mail").contains("@")) {
			return fail("请填写正确的邮箱");
		}
		JsonObject row = new JsonObject();
		for (String k : new String[] { "name", "address", "phone", "type", "mail", "content" }) {
			row.addProperty(k, str(p, k));
		}
		row.addProperty("time", now());
		add("bill", s(u, "uid"), row);
		return ok("提交成功");
	}

	private JsonObject notices(Map<String, String> p) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("notices")) {
			JsonObject n = e.getAsJsonObject(), row = new JsonObject();
			row.addProperty("title", s(n, "title"));
			row.addProperty("url", s(n, "url"));
			row.addProperty("date", s(n, "date"));
			rows.add(row);
		}
		Collections.sort(rows, byDesc("date"));
		JsonObject r = ok("获取成功");
		r.add("data", page(rows, p.get("pageIndex")));
		return r;
	}

	// ---------- 培训 ----------

	private JsonObject courseList(Map<String, String> p) {
		JsonObject u = trainee(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		int type = toInt(p.get("type"), 0);
		if (type < 1 || type > 6) {
			return fail("培训类别错误");
		}
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : db.getAsJsonArray("courses")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("type").getAsInt() != type) {
				continue;
			}
			String cid = s(c, "id");
			JsonObject log = learnLog(s(u, "uid"), cid);
			int done = 0;
			JsonArray items = c.getAsJsonArray("items");
			for (JsonElement it : items) {
				if (answers.containsKey(s(u, "uid") + "/" + cid + "/" + s(it.getAsJsonObject(), "question_id"))) {
					done++;
				}
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", c.get("id").getAsInt());
			row.addProperty("title", s(c, "title"));
			row.addProperty("credits", s(c, "credits"));
			row.addProperty("fen", log == null ? "0" : s(log, "score"));
			row.addProperty("finish_num", done);
			row.addProperty("num", items.size());
			row.addProperty("tag", log == null ? 0 : 1);
			rows.add(row);
		}
		JsonObject r = ok("获取成功");
		r.add("data", page(rows, p.get("pageIndex")));
		return r;
	}

	private JsonObject courseDetail(Map<String, String> p) {
		JsonObject u = trainee(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject c = course(p.get("id"));
		if (c == null) {
			return fail("课程不存在");
		}
		String uid = s(u, "uid"), cid = s(c, "id");
		if (u != GUEST && !opened.containsKey(uid + "/" + cid)) {
			opened.put(uid + "/" + cid, System.currentTimeMillis());
		}
		JsonArray data = new JsonArray();
		for (JsonElement e : c.getAsJsonArray("items")) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			String a = answers.get(uid + "/" + cid + "/" + s(item, "question_id"));
			item.addProperty("user_answer", a == null ? "" : a);
			data.add(item);
		}
		JsonObject r = ok("获取成功");
		r.addProperty("course_id", cid);
		r.addProperty("learn_log", learnLog(uid, cid) == null ? 0 : 1);
		r.add("data", data);
		return r;
	}

	private JsonObject setAnswer(Map<String, String> p) {
		JsonObject u = trainee(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject c = course(p.get("course_id"));
		String qid = str(p, "qid");
		boolean found = false;
		for (JsonElement e : c == null ? new JsonArray() : c.getAsJsonArray("items")) {
			found |= qid.equals(s(e.getAsJsonObject(), "question_id"));
		}
		if (!found) {
			return fail("题目不存在");
		}
		if (str(p, "answer").isEmpty()) {
			return fail("请先作答");
		}
		if (u != GUEST) {
			answers.put(s(u, "uid") + "/" + s(c, "id") + "/" + qid, p.get("answer").toUpperCase());
		}
		return ok("提交成功");
	}

	private JsonObject saveLearnLog(Map<String, String> p) {
		JsonObject u = trainee(p);
		if (u == null || u == GUEST) {
			return fail("请先登录");
		}
		JsonObject c = course(p.get("course_id"));
		if (c == null) {
			return fail("课程不存在");
		}
		String uid = s(u, "uid"), cid = s(c, "id");
		if (learnLog(uid, cid) != null) {
			return ok("学习记录已保存");
		}
		double credits = toDouble(p.get("credits"));
		if (Double.isNaN(credits) || credits < 0 || credits > toDouble(s(c, "credits"))) {
			return fail("学分错误");
		}
		Long since = opened.get(uid + "/" + cid);
		long minutes = since == null ? 1 : Math.max(1, (System.currentTimeMillis() - since) / 60000);
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(++seq));
		row.addProperty("course_id", cid);
		row.addProperty("time", now());
		row.addProperty("score", num(credits));
		row.addProperty("type", db.getAsJsonObject("config").getAsJsonArray("train_types").get(c.get("type").getAsInt() - 1).getAsString());
		row.addProperty("title", s(c, "title"));
		row.addProperty("study_time", String.valueOf(minutes));
		add("study", uid, row);
		return ok("保存成功");
	}

	// ---------- 考试 ----------

	private JsonObject authority(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject r = ok("获取成功");
		r.addProperty("tag", isPaid(s(u, "uid")) ? "1" : "0");
		return r;
	}

	private JsonObject testDetail(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject exam = obj("exams").has(str(p, "type")) ? obj("exams").getAsJsonObject(p.get("type")) : null;
		if (exam == null) {
			return fail("考试不存在");
		}
		int number = 0, best = 0;
		for (JsonObject log : rows("exam_logs", s(u, "uid"))) {
			if (s(log, "type").equals(p.get("type"))) {
				number++;
				best = Math.max(best, toInt(s(log, "score"), 0));
			}
		}
		boolean can = !"2".equals(p.get("type")) || isPaid(s(u, "uid"));
		JsonObject r = ok("获取成功");
		r.addProperty("title", s(exam, "title"));
		r.addProperty("length", exam.get("length").getAsInt());
		r.addProperty("rule", s(exam, "rule"));
		r.addProperty("tag", can ? 1 : 0);
		r.addProperty("tag_why", can ? "" : "请缴费后参加正式考试");
		r.addProperty("number", String.valueOf(number));
		r.addProperty("scores", String.valueOf(best));
		return r;
	}

	private JsonObject testQuestions(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject exam = obj("exams").has(str(p, "type")) ? obj("exams").getAsJsonObject(p.get("type")) : null;
		if (exam == null) {
			return fail("考试不存在");
		}
		if ("2".equals(p.get("type")) && !isPaid(s(u, "uid"))) {
			return fail("请缴费后参加正式考试");
		}
		JsonObject r = ok("获取成功");
		r.addProperty("tag", exam.get("photo_tag").getAsInt());
		r.add("data", exam.getAsJsonArray("questions").deepCopy());
		return r;
	}

	private JsonObject uploadPic(Map<String, String> p, List<Backend.Upload> files) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		if (files.isEmpty()) {
			return fail("没有收到照片");
		}
		String id = str(p, "id");
		if (!s(u, "uid").equals(exams.get(id))) {
			id = String.valueOf(++seq);
			exams.put(id, s(u, "uid"));
		}
		keep("exam" + id + "_" + str(p, "num"), files.get(0));
		JsonObject r = ok("上传成功");
		r.addProperty("id", id);
		return r;
	}

	private JsonObject setTestLog(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		String type = str(p, "type"), id = str(p, "id");
		if (!type.equals("1") && !type.equals("2")) {
			return fail("考试类别错误");
		}
		int scores = toInt(p.get("scores"), -1);
		if (scores < 0) {
			return fail("成绩错误");
		}
		if (type.equals("2") && !s(u, "uid").equals(exams.get(id))) {
			return fail("请先上传考试照片");
		}
		exams.remove(id);
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(++seq));
		row.addProperty("test_id", id);
		row.addProperty("time", now());
		row.addProperty("type", type);
		row.addProperty("score", String.valueOf(scores));
		row.addProperty("length", str(p, "length"));
		add("exam_logs", s(u, "uid"), row);
		return ok("提交成功");
	}

	// ---------- 缴费 ----------

	private JsonObject payMoney(Map<String, String> p) {
		if (who(p) == null) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject r = ok("获取成功");
		r.addProperty("money", String.valueOf(obj("config").get("unit_price").getAsInt()));
		return r;
	}

	private JsonObject payOrder(Map<String, String> p) {
		JsonObject u = who(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		int num = toInt(p.get("num"), 0), money = toInt(p.get("money"), -1);
		if (num < 1 || money != num * obj("config").get("unit_price").getAsInt()) {
			return fail("缴费金额不正确");
		}
		String type = str(p, "type");
		if (!type.equals("1") && !type.equals("2")) {
			return fail("支付方式错误");
		}
		String oid = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++seq);
		JsonObject order = new JsonObject();
		order.addProperty("id", oid);
		order.addProperty("type", type);
		order.addProperty("time", now());
		order.addProperty("money", String.valueOf(money));
		order.addProperty("num", String.valueOf(num));
		add("orders", s(u, "uid"), order);
		JsonObject r = ok("下单成功");
		if (type.equals("1")) {
			r.addProperty("url", "out_trade_no=\"" + oid + "\"&subject=\"继续教育费\"&body=\"" + num + "年\"&total_fee=\""
					+ money + "\"&sign=\"" + md5(oid + money) + "\"");
		} else {
			JsonObject cfg = obj("config"), c = new JsonObject();
			c.addProperty("appid", s(cfg, "wechat_appid"));
			c.addProperty("mch_id", s(cfg, "mch_id"));
			c.addProperty("prepay_id", "wx" + oid);
			c.addProperty("nonce_str", md5(oid + random.nextLong()).substring(0, 16));
			c.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			c.addProperty("wxpackage", "Sign=WXPay");
			c.addProperty("sign", md5(s(c, "appid") + s(c, "prepay_id") + s(c, "nonce_str") + s(c, "timestamp")).toUpperCase());
			r.add("config", c);
			r.addProperty("oid", oid);
		}
		return r;
	}

	// ---------- 天气 ----------

	synchronized JsonObject weather(String location) {
		JsonObject w = city(location), r = new JsonObject();
		if (w == null) {
			r.addProperty("error", -3);
			r.addProperty("status", "No result available");
			r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			return r;
		}
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		Calendar cal = Calendar.getInstance();
		JsonArray days = new JsonArray();
		for (int i = 0; i < w.getAsJsonArray("days").size(); i++) {
			JsonArray d = w.getAsJsonArray("days").get(i).getAsJsonArray();
			String name = week[cal.get(Calendar.DAY_OF_WEEK) - 1];
			JsonObject day = new JsonObject();
			day.addProperty("date", i == 0 ? name + " " + new SimpleDateFormat("MM月dd日").format(cal.getTime())
					+ " (实时：" + current(d) + "℃)" : name);
			day.addProperty("dayPictureUrl", HOST + "/pic/weather/day/" + s(w, "pinyin") + "_" + i + ".png");
			day.addProperty("nightPictureUrl", HOST + "/pic/weather/night/" + s(w, "pinyin") + "_" + i + ".png");
			day.addProperty("weather", d.get(0).getAsString());
			day.addProperty("wind", d.get(1).getAsString());
			day.addProperty("temperature", d.get(2).getAsInt() + " ~ " + d.get(3).getAsInt() + "℃");
			days.add(day);
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject res = new JsonObject();
		res.addProperty("currentCity", s(w, "name"));
		res.addProperty("pm25", s(w, "pm25"));
		res.add("weather_data", days);
		JsonArray results = new JsonArray();
		results.add(res);
		r.addProperty("error", 0);
		r.addProperty("status", "success");
		r.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		r.add("results", results);
		return r;
	}

	// ---------- 页面与上传的文件 ----------

	/** /page/名称、/notice/id、/message/id 的网页，/upload/ 下的上传文件 */
	synchronized Backend.Upload file(String path) {
		String[] part = path.split("/");
		if (part.length != 3) {
			return null;
		}
		if (part[1].equals("upload")) {
			return uploads.get(part[2]);
		}
		JsonObject src = null;
		if (part[1].equals("page")) {
			src = obj("pages").getAsJsonObject(part[2]);
		} else if (part[1].equals("notice")) {
			src = find(db.getAsJsonArray("notices"), part[2]);
		} else if (part[1].equals("message")) {
			for (Map.Entry<String, JsonElement> e : obj("messages").entrySet()) {
				src = src != null ? src : find(e.getValue().getAsJsonArray(), part[2]);
			}
		}
		if (src == null) {
			return null;
		}
		String body = src.has("body") ? s(src, "body") : s(src, "content");
		String date = src.has("date") ? s(src, "date") : s(src, "time");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(s(src, "title"))
				+ "</title></head><body><h3>" + esc(s(src, "title")) + "</h3>"
				+ (date.isEmpty() ? "" : "<p>" + esc(date) + "</p>") + "<p>" + esc(body) + "</p></body></html>";
		Backend.Upload page = new Backend.Upload();
		page.type = "text/html; charset=utf-8";
		page.data = html.getBytes(StandardCharsets.UTF_8);
		return page;
	}

	private String keep(String prefix, Backend.Upload file) {
		String name = file.filename == null ? "" : file.filename;
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
		if (!ext.matches("[a-z0-9]{1,5}")) {
			ext = "jpg";
		}
		file.type = ext.equals("png") ? "image/png" : ext.equals("gif") ? "image/gif" : "image/jpeg";
		String stored = prefix + "_" + (++seq) + "." + ext;
		uploads.put(stored, file);
		return HOST + "/upload/" + stored;
	}

	// ---------- 测试钩子 ----------

	synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	synchronized void setPaid(String uid) {
		if (user(uid) == null) {
			throw new IllegalArgumentException("no user " + uid);
		}
		paid.put(uid, true);
		List<JsonObject> orders = rows("orders", uid);
		JsonObject row = new JsonObject();
		if (orders.isEmpty()) {
			row.addProperty("id", String.valueOf(++seq));
			row.addProperty("type", "0");
			row.addProperty("time", now());
			row.addProperty("money", String.valueOf(obj("config").get("unit_price").getAsInt()));
		} else {
			JsonObject o = orders.get(orders.size() - 1);
			for (String k : new String[] { "id", "type", "time", "money" }) {
				row.addProperty(k, s(o, k));
			}
			obj("orders").getAsJsonArray(uid).remove(o);
		}
		add("payments", uid, row);
	}

	synchronized String token(String uid) {
		if (user(uid) == null) {
			return null;
		}
		if (!tokens.containsKey(uid)) {
			tokens.put(uid, md5(uid + random.nextLong()));
		}
		return tokens.get(uid);
	}

	synchronized List<Map<String, String>> stored(String table, String uid) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (JsonObject row : rows(table, uid)) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (Map.Entry<String, JsonElement> e : row.entrySet()) {
				m.put(e.getKey(), e.getValue().getAsString());
			}
			out.add(m);
		}
		return out;
	}

	synchronized int userCount() {
		return db.getAsJsonArray("users").size();
	}

	// ---------- 工具 ----------

	static JsonObject ok(String info) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		r.addProperty("info", info);
		return r;
	}

	static JsonObject fail(String info) {
		JsonObject r = new JsonObject();
		r.addProperty("status", 0);
		r.addProperty("info", info);
		return r;
	}

	/** uid 对应的用户；带了 token 时必须与发出的一致 */
	private JsonObject who(Map<String, String> p) {
		JsonObject u = user(p.get("uid"));
		String token = p.get("token");
		if (u == null || (token != null && !token.equals(tokens.get(s(u, "uid"))))) {
			return null;
		}
		return u;
	}

	/** 培训接口：uid 为 -1（或没有）是游客，不存答案 */
	private JsonObject trainee(Map<String, String> p) {
		String uid = str(p, "uid");
		return uid.isEmpty() || uid.equals("-1") ? GUEST : who(p);
	}

	private JsonObject user(String uid) {
		for (JsonElement e : db.getAsJsonArray("users")) {
			if (s(e.getAsJsonObject(), "uid").equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject byPhone(String phone) {
		for (JsonElement e : db.getAsJsonArray("users")) {
			if (s(e.getAsJsonObject(), "phone").equals(phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private boolean checkCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private boolean isPaid(String uid) {
		return paid.containsKey(uid);
	}

	private JsonObject course(String id) {
		return find(db.getAsJsonArray("courses"), id);
	}

	private JsonObject learnLog(String uid, String cid) {
		for (JsonObject row : rows("study", uid)) {
			if (s(row, "course_id").equals(cid)) {
				return row;
			}
		}
		return null;
	}

	private double yearCredits(String uid, String year) {
		double sum = 0;
		for (JsonObject row : rows("study", uid)) {
			sum += s(row, "time").startsWith(year) ? dbl(s(row, "score")) : 0;
		}
		return sum;
	}

	private JsonObject city(String name) {
		String key = name == null ? "" : name.trim();
		if (key.endsWith("市") && key.length() > 2) {
			key = key.substring(0, key.length() - 1);
		}
		return obj("weather").has(key) ? obj("weather").getAsJsonObject(key) : null;
	}

	/** 实时温度取当天高低温的中间值 */
	private static int current(JsonArray day) {
		return (day.get(2).getAsInt() + day.get(3).getAsInt()) / 2;
	}

	private JsonObject obj(String key) {
		if (!db.has(key)) {
			db.add(key, new JsonObject());
		}
		return db.getAsJsonObject(key);
	}

	private List<JsonObject> rows(String table, String uid) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		JsonElement arr = obj(table).get(uid == null ? "" : uid);
		if (arr != null) {
			for (JsonElement e : arr.getAsJsonArray()) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private void add(String table, String uid, JsonObject row) {
		if (!obj(table).has(uid)) {
			obj(table).add(uid, new JsonArray());
		}
		obj(table).getAsJsonArray(uid).add(row);
	}

	private static JsonObject find(JsonArray arr, String id) {
		for (JsonElement e : arr) {
			if (s(e.getAsJsonObject(), "id").equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 第 page 页（从 1 起），每页 10 行 */
	private static JsonArray page(List<JsonObject> rows, String page) {
		int from = (Math.max(1, toInt(page, 1)) - 1) * 10;
		return array(rows.subList(Math.min(from, rows.size()), Math.min(from + 10, rows.size())));
	}

	private static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) {
			JsonObject copy = row.deepCopy();
			copy.remove("course_id");
			a.add(copy);
		}
		return a;
	}

	private static List<JsonObject> newestFirst(List<JsonObject> rows) {
		List<JsonObject> out = new ArrayList<JsonObject>(rows);
		Collections.reverse(out);
		Collections.sort(out, byDesc("time"));
		return out;
	}

	private static Comparator<JsonObject> byDesc(final String key) {
		return new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return s(b, key).compareTo(s(a, key));
			}
		};
	}

	/** 种子里的相对日期（month 为相对本月的月数，day 不超过今天）换成 time */
	private static void resolveDate(JsonObject row) {
		if (!row.has("month")) {
			return;
		}
		Calendar cal = Calendar.getInstance();
		int today = cal.get(Calendar.DAY_OF_MONTH);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, row.remove("month").getAsInt());
		int day = row.remove("day").getAsInt();
		cal.set(Calendar.DAY_OF_MONTH, Math.min(day, Math.min(today, cal.getActualMaximum(Calendar.DAY_OF_MONTH))));
		row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " " + row.remove("hm").getAsString());
	}

	static String s(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static String str(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	private static int toInt(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static double toDouble(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	/** 求和用：不是数字时为 0 */
	private static double dbl(String v) {
		double d = toDouble(v);
		return Double.isNaN(d) ? 0 : d;
	}

	private static String num(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(Math.round(v * 10) / 10.0);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String year() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
