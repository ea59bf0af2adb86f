/*
 * Drives the account screens (register, login, forgotten password, payment prompt and confirm,
 * activation code) in Robolectric against an AccountServer that is started before each test and
 * stopped after it. Shared helpers fill fields by view id and click: register and login go through
 * fresh activities, and click idles the main looper until a toast, a started screen or finishing,
 * then hands back the started Intent or null. Tests register before logging in, since login needs
 * the account to exist, and they check toasts, the started component and the static student data
 * in MainApplication.
 */
package com.hp.study.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import com.hp.classes.tongbu.activity.ShelfActivity;
import com.hp.diandudatongbu.AppStart;
import com.hp.diandudatongbu.MainApplication;
import com.hp.diandudatongbu.R;
import com.hp.study.epay.EPay;
import com.hp.study.server.AccountServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs from their screens, against the stand-in account server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * The single phone number every test registers, logs in and asks for codes with;
	 * server.codeSentTo looks codes up by it.
	 */
	private static final String PHONE = "13800000001";
	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own server;
	 * setUp starts it and tearDown stops it.
	 */
	private final AccountServer server = new AccountServer();

	@Before
	public void setUp() throws Exception {
		// Called before the server starts, so the screens opened afterwards run with this setup
		// already in place.
		AppStart.useSdcard();
		server.start();
	}

	@After
	public void tearDown() {
		server.stop();
		// Puts the payment flag back to unpaid, so a test that sets it paid cannot leak into the
		// next; unpaidPaymentShowsTheFailure depends on that default.
		EPay.setNextPaymentPaid(false);
	}

	@Test
	public void registerWithTheTextedCodeThenLoginAsksForPayment() throws Exception {
		Activity regist = register("pw");
		assertEquals(regist.getString(R.string.text_regist_success), ShadowToast.getTextOfLatestToast());
		assertTrue(regist.isFinishing());
		// A fresh account has no paid days, so logging in starts the payment prompt rather than
		// the shelf.
		assertEquals(PromptPaymentActivity.class.getName(), login("pw").getComponent().getClassName());
		// back from the payment prompt, the login screen is no longer behind its wait dialog
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(PHONE, MainApplication.mStudentInfo.getUserName());
		assertEquals(PHONE, MainApplication.getCurrentApp().mLoginData.getUserName());
		// "remember password" was not ticked: the password is not kept
		assertEquals("", regist.getSharedPreferences(PHONE + "user_login_sharedperferences", 0).getString("password", null));
	}

	@Test
	public void paidPaymentUpdatesTheDaysAndOpensTheShelf() throws Exception {
		Activity confirm = confirmPayment();
		// The order amount shown on the confirm screen built from the prompt's Intent.
		assertEquals("98.00元", text(confirm, R.id.tv_figure));
		// Set only after the confirm screen exists and just before the click, so only this confirm
		// click is treated as paid.
		EPay.setNextPaymentPaid(true);
		assertEquals(ShelfActivity.class.getName(), click(confirm, R.id.bt_confimpayment).getComponent().getClassName());
		assertEquals(confirm.getString(R.string.text_alipay_success), ShadowToast.getTextOfLatestToast());
		// After the paid order the student's days read "180", so the next login goes to the shelf
		// instead of the prompt.
		assertEquals("180", MainApplication.mStudentInfo.getLifeDays());
		assertEquals(ShelfActivity.class.getName(), login("pw").getComponent().getClassName());
	}

	@Test
	public void unpaidPaymentShowsTheFailure() throws Exception {
		Activity confirm = confirmPayment();
		// Null means the click's wait ended on the failure toast without starting any screen.
		assertNull(click(confirm, R.id.bt_confimpayment));
		assertEquals(confirm.getString(R.string.text_alipay_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(PromptPaymentActivity.class.getName(), login("pw").getComponent().getClassName());
	}

	@Test
	public void forgottenPasswordIsChangedThenLoginTakesTheNewOne() throws Exception {
		register("old");
		Activity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
		sendCode(forget);
		type(forget, R.id.et_vcodeu, server.codeSentTo(PHONE));
		// The submit click's Intent is passed to ModifyPasswordActivity so that screen gets
		// whatever extras the forget screen attached.
		Intent modify = click(forget, R.id.tv_submit);
		Activity m = Robolectric.buildActivity(ModifyPasswordActivity.class, modify).setup().get();
		type(m, R.id.et_password, "new");
		type(m, R.id.et_password_again, "new");
		assertEquals(LoginActivity.class.getName(), click(m, R.id.tv_submit).getComponent().getClassName());
		// The old password no longer works: login starts nothing and the server's error text is
		// toasted.
		assertNull(login("old"));
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(PromptPaymentActivity.class.getName(), login("new").getComponent().getClassName());
	}

	@Test
	public void wrongCodeAndEmptyNameAreRefused() throws Exception {
		register("pw");
		Activity forget = Robolectric.setupActivity(ForgetPasswordActivity.class);
		sendCode(forget);
		// Appending "1" makes a code that cannot equal the texted one.
		type(forget, R.id.et_vcodeu, server.codeSentTo(PHONE) + "1");
		assertNull(click(forget, R.id.tv_submit));
		assertEquals(forget.getString(R.string.text_vcode_error), ShadowToast.getTextOfLatestToast());
		Activity login = Robolectric.setupActivity(LoginActivity.class);
		// The name field is left empty, so the click must end on the empty-name toast.
		assertNull(click(login, R.id.tv_login));
		assertEquals(login.getString(R.string.text_username_empty), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activationCodeIsRefused() throws Exception {
		register("pw");
		// The prompt is built from the login's Intent, so it sees the same extras a real login
		// would pass.
		Activity prompt = Robolectric.buildActivity(PromptPaymentActivity.class, login("pw")).setup().get();
		Intent code = click(prompt, R.id.bt_activitcode);
		Activity a = Robolectric.buildActivity(ActivationCodeActivity.class, code).setup().get();
		assertEquals(PHONE, text(a, R.id.tv_phone));
		type(a, R.id.et_activation, "ABCD-1234");
		assertNull(click(a, R.id.bt_confimpayment));
		assertEquals("激活码无效", ShadowToast.getTextOfLatestToast());
		// The refused code leaves the days at "0".
		assertEquals("0", MainApplication.mStudentInfo.getLifeDays());
	}

	/** Registers PHONE through RegistActivity with the code the server texted. */
	private Activity register(String password) throws Exception {
		Activity a = Robolectric.setupActivity(RegistActivity.class);
		sendCode(a);
		type(a, R.id.et_vcodeu, server.codeSentTo(PHONE));
		type(a, R.id.et_username, "小明");
		type(a, R.id.et_password, password);
		// The Intent this click returns is dropped; success is seen by the caller through the
		// toast and the activity finishing.
		click(a, R.id.tv_regist);
		return a;
	}

	/** Logs PHONE in through LoginActivity; returns the screen it starts, or null. */
	private Intent login(String password) throws Exception {
		Activity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.et_username, PHONE);
		type(a, R.id.et_password, password);
		return click(a, R.id.tv_login);
	}

	/** A new account: login → payment prompt (0 days) → its order on the confirm screen. */
	private Activity confirmPayment() throws Exception {
		register("pw");
		// Same path as a real login: the prompt receives the Intent the login click started.
		Activity prompt = Robolectric.buildActivity(PromptPaymentActivity.class, login("pw")).setup().get();
		assertEquals("0天", text(prompt, R.id.tv_days));
		Intent order = click(prompt, R.id.bt_payment);
		return Robolectric.buildActivity(DeterminePaymentActivity.class, order).setup().get();
	}

	private void sendCode(Activity a) throws Exception {
		type(a, R.id.et_userphone, PHONE);
		a.findViewById(R.id.tb_sendvcode).performClick();
		// Gives the send-code request 500 ms of looper time, so the server has a code for PHONE
		// before the caller reads it.
		AppStart.runLooper(500);
	}

	/** Clicks and idles the main looper until a toast, a started screen or finishing. */
	private static Intent click(Activity a, int id) throws Exception {
		// Counted before the click, so only a toast raised by this click ends the wait.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		// At most 100 rounds of 50 ms, about five seconds of looper time; peek does not consume
		// the started Intent.
		for (int i = 0; i < 100 && ShadowToast.shownToastCount() == toasts && !a.isFinishing()
				&& shadowOf(a).peekNextStartedActivity() == null; i++) {
			AppStart.runLooper(50);
		}
		// getNextStartedActivity removes the Intent it returns, so a later click sees only screens
		// it starts itself.
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
