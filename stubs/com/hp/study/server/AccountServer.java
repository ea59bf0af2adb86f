package com.hp.study.server;

import com.google.gson.Gson;
import com.hp.study.epay.EPay;
import com.hp.utils.HashKit;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the account server (not available here): answers the seven calls XutilHttpUtil
 * posts to http://api.example:8080//<name>.do (stubs/hosts points api.example at 127.0.0.1).
 * It keeps, in memory, the accounts registered with it. A verification code is "texted" by
 * printing it (and codeSentTo gives it to tests). A new account has no paid days, so login
 * answers code 7 until an order is paid: an order counts only once EPay has paid it. Activation
 * codes are always refused. Tests call start()/stop(); main() runs it until killed.
 */
public class AccountServer extends NanoHTTPD {
	private static final long DAY = 24L * 60 * 60 * 1000;
	/** An order buys half a year (DeterminePaymentActivity shows the half year) for this money. */
	private static final int ORDER_DAYS = 180;
	private static final String ORDER_MONEY = "98.00";

	private static class Account {
		String id, phone, password, name;
		long paidUntil;
	}

	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Account> orders = new HashMap<String, Account>();
	private final Random random = new Random();
	private int lastId;

	public AccountServer() {
		super("127.0.0.1", 8080);
	}

	public static void main(String[] args) throws IOException {
		new AccountServer().start(SOCKET_READ_TIMEOUT, false);
		System.out.println("AccountServer on http://127.0.0.1:8080/ (api.example)");
	}

	/** The code last texted to a phone (there is no SMS here), or null. */
	public synchronized String codeSentTo(String phone) {
		return codes.get(phone);
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		try {
			session.parseBody(new HashMap<String, String>());
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
		}
		Map<String, String> p = session.getParms();
		String uri = session.getUri();
		Map<String, Object> r;
		switch (uri.substring(uri.lastIndexOf('/') + 1)) {
		case "teacherLoginPc.do": r = login(accounts.get(p.get("userName")), p.get("passWord")); break;
		case "sendPhoneValidateCode.do": r = sendCode(p.get("phone")); break;
		case "registerStudent.do": r = register(p); break;
		case "resetPassword.do": r = resetPassword(accounts.get(p.get("userName")), p); break;
		case "toSendPayOrderJson.do": r = order(p.get("studentId")); break;
		case "sendPayOrderSuccessJson.do": r = paid(p.get("orderNo")); break;
		case "updateActiveCodeLifeTime.do": r = reply("errCode", 0, "errMsg", "激活码无效"); break;
		default: return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, uri);
		}
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", new Gson().toJson(r));
	}

	private Map<String, Object> login(Account a, String password) {
		if (a == null || !a.password.equals(password)) {
			return reply("code", 0, "msg", "用户名或密码错误");
		}
		int days = daysLeft(a);
		Map<String, Object> info = reply("id", a.id, "userName", a.phone, "studentName", a.name, "lifeDays", "" + days);
		return reply("code", days > 0 ? 1 : 7, "msg", days > 0 ? "登录成功" : "账号已过期", "studentInfo", info);
	}

	private Map<String, Object> sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("AccountServer: code for " + phone + ": " + code);
		return reply("errCode", 1, "content", reply("vCode", HashKit.md5(code) + "_" + System.currentTimeMillis()));
	}

	private Map<String, Object> register(Map<String, String> p) {
		String phone = p.get("Phone");
		if (accounts.containsKey(phone)) {
			return reply("errCode", 0, "errMsg", "该手机号已注册");
		}
		if (!codeMatches(phone, p.get("vCodeu"))) {
			return reply("errCode", 0, "errMsg", "验证码错误");
		}
		if (p.get("activeCode") != null && !p.get("activeCode").isEmpty()) {
			return reply("errCode", 0, "errMsg", "激活码无效");
		}
		Account a = new Account();
		a.id = "" + ++lastId;
		a.phone = phone;
		a.password = p.get("password");
		a.name = p.get("studentName");
		accounts.put(phone, a);
		return reply("errCode", 1, "errMsg", "注册成功");
	}

	private Map<String, Object> resetPassword(Account a, Map<String, String> p) {
		if (a == null) {
			return reply("errCode", 0, "errMsg", "账号不存在");
		}
		if (!codeMatches(a.phone, p.get("vCodeu"))) {
			return reply("errCode", 0, "errMsg", "验证码错误");
		}
		a.password = p.get("password");
		return reply("errCode", 1, "errMsg", "密码已修改");
	}

	private Map<String, Object> order(String studentId) {
		for (Account a : accounts.values()) {
			if (a.id.equals(studentId)) {
				String orderNo = "HP" + a.id + "-" + System.nanoTime();
				orders.put(orderNo, a);
				return reply("errCode", 1, "content", reply("money", ORDER_MONEY, "timeDays", "" + ORDER_DAYS,
						"orderNo", orderNo, "subject", "点读大同步半年服务"));
			}
		}
		return reply("errCode", 0, "errMsg", "账号不存在");
	}

	private Map<String, Object> paid(String orderNo) {
		Account a = orders.get(orderNo);
		if (a == null || !EPay.isPaid(orderNo)) {
			return reply("errCode", 0, "errMsg", "订单未支付", "content", "");
		}
		orders.remove(orderNo);
		a.paidUntil = Math.max(a.paidUntil, System.currentTimeMillis()) + ORDER_DAYS * DAY;
		return reply("errCode", 1, "errMsg", "", "content", reply("timeDays", "" + daysLeft(a)));
	}

	/** A code is good once: for the phone it was texted to. */
	private boolean codeMatches(String phone, String code) {
		return code != null && code.equals(codes.get(phone)) && codes.remove(phone) != null;
	}

	private static int daysLeft(Account a) {
		return (int) Math.max(0, (a.paidUntil - System.currentTimeMillis() + DAY - 1) / DAY);
	}

	private static Map<String, Object> reply(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}
}
