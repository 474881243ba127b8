/*
 * Robolectric tests for the account flows: registering, logging in, finding, changing and
 * resetting a password, replacing the mobile, and the More tab. Each test drives screens by typing
 * into fields and clicking buttons, then idles the main looper so that posted handler messages
 * run. It then checks the next started intent, an error prompt's text, the latest alert dialog or
 * UserSession. The ACCOUNT_VIEW_TYPE extra picks the screen: 9 and 7 start by getting a code, 5 is
 * code entry, 4 is login and 3 is change password.
 */
package cn.ixtatia.vcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import cn.ixtatia.vcard.cache.CachePrefs;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.view.main.BottomNaviActivity05;
import cn.ixtatia.vcard.view.others.AboutActivity;
import cn.ixtatia.vcard.view.register.AccountActivity;
import cn.ixtatia.vcard.view.register.AccountManagementActivity;
import cn.ixtatia.vcard.view.register.ReplaceMobileActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AccountTest extends AppTestSupport {
	@Before
	public void setUp() {
		CachePrefs.getInstance(app);
		resetSession();
		DialogUtil.dismissProgress();
	}

	/**
	 * Opens AccountActivity on the screen that the given type selects. For example, account(4) is
	 * the login screen used by login().
	 */
	Activity account(int type) {
		return open(AccountActivity.class, new Intent(app, AccountActivity.class).putExtra("ACCOUNT_VIEW_TYPE", type));
	}

	/**
	 * Blocks through waitFor until the view's text is non-empty, then returns it. This way a
	 * prompt filled in later by a handler message is read only after it appears.
	 */
	String waitText(Activity a, int id) throws Exception {
		final TextView v = (TextView) a.findViewById(id);
		waitFor(() -> v.getText().length() > 0);
		return v.getText().toString();
	}

	void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Idling the main looper after the click runs whatever the click queued there, so callers can
	 * check the results right after this returns.
	 */
	void click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Compares class names through the intent's component, so the intent must name its target
	 * class explicitly; a null component would throw.
	 */
	void assertOpens(Class<?> c, Intent in) {
		assertEquals(c.getName(), in.getComponent().getClassName());
	}

	/** From a get-code screen (type 9 or 7) through the code and the new password; returns what opens after. */
	Intent codeAndPassword(Activity a, String mobile, String pw) throws Exception {
		// The get-code screen must have started the code-entry screen, which is type 5.
		Intent in = next();
		assertEquals(5, in.getIntExtra("ACCOUNT_VIEW_TYPE", 0));
		a = open(AccountActivity.class, in);
		// backend.authCode gives the code issued for this mobile, so the right code is typed.
		type(a, R.id.et_acc_checkAuthCode_code, backend.authCode(mobile));
		click(a, R.id.btn_acc_checkAuthCode_commit);
		// Once the code is accepted, the next intent is the new-password screen, which is opened
		// without checking its type.
		a = open(AccountActivity.class, next());
		type(a, R.id.et_acc_resetPassword_password1, pw);
		type(a, R.id.et_acc_resetPassword_password2, pw);
		click(a, R.id.btn_acc_resetPassword_commit);
		return next();
	}

	/**
	 * Logs in from a fresh login screen and returns the intent it started; on success that intent
	 * is for AccountManagementActivity.
	 */
	Intent login(String mobile, String pw) throws Exception {
		Activity a = account(4);
		type(a, R.id.et_acc_login_username, mobile);
		type(a, R.id.et_acc_login_password, pw);
		click(a, R.id.btn_acc_login_login);
		return next();
	}

	/**
	 * Returns null when no alert dialog has been shown yet, otherwise the latest dialog's message
	 * as text.
	 */
	String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/**
	 * Registering 13900000009 with the issued code and the password pass99 leads to account
	 * management and stores the mobile in UserSession. The same pair then logs in.
	 */
	@Test
	public void registerWithIssuedCodeLogsIn() throws Exception {
		Activity a = account(9);
		type(a, R.id.et_acc_getAuthCode_mobile, "13900000009");
		click(a, R.id.btn_acc_getAuthCode_get_auth_code);
		assertOpens(AccountManagementActivity.class, codeAndPassword(a, "13900000009", "pass99"));
		assertEquals("13900000009", UserSession.getMobile());
		assertOpens(AccountManagementActivity.class, login("13900000009", "pass99"));
	}

	/**
	 * Opens the code screen directly with mobile 13900000005 and type 1. Resend stays disabled
	 * until 61 seconds of main-looper time have passed, and clicking it then starts a screen for
	 * the same mobile.
	 */
	@Test
	public void resendWaitsSixtySecondsAndSendsANewCode() throws Exception {
		Intent in = new Intent(app, AccountActivity.class).putExtra("ACCOUNT_VIEW_TYPE", 5)
				.putExtra("mobile", "13900000005").putExtra("type", "1");
		Activity a = open(AccountActivity.class, in);
		TextView resend = (TextView) a.findViewById(R.id.btn_acc_checkAuthCode_resendAuthCode);
		assertFalse(resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(resend.isEnabled());
		click(a, R.id.btn_acc_checkAuthCode_resendAuthCode);
		in = next();
		assertEquals("13900000005", in.getStringExtra("mobile"));
		assertTrue(backend.authCode("13900000005") != null);
	}

	/**
	 * The seven-digit mobile 1390000 is refused with a prompt and starts no screen. A code with an
	 * x put before the issued one is refused in the same way.
	 */
	@Test
	public void wrongCodeAndBadMobileArePrompted() throws Exception {
		Activity a = account(9);
		type(a, R.id.et_acc_getAuthCode_mobile, "1390000");
		click(a, R.id.btn_acc_getAuthCode_get_auth_code);
		assertEquals("手机号格式不对", waitText(a, R.id.tv_acc_getAuthCode_mobile_error_prompt));
		assertNull(shadowOf(app).getNextStartedActivity());

		type(a, R.id.et_acc_getAuthCode_mobile, "13900000008");
		click(a, R.id.btn_acc_getAuthCode_get_auth_code);
		a = open(AccountActivity.class, next());
		type(a, R.id.et_acc_checkAuthCode_code, "x" + backend.authCode("13900000008"));
		click(a, R.id.btn_acc_checkAuthCode_commit);
		assertEquals("验证码错误", waitText(a, R.id.tv_acc_checkAuthCode_code_error_prompt));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * wrong1 shows the password prompt and leaves no account ready. abc123 then logs in as member
	 * 1001 with its mobile stored.
	 */
	@Test
	public void loginRefusesWrongPasswordAndAcceptsRight() throws Exception {
		Activity a = account(4);
		type(a, R.id.et_acc_login_username, "13800000001");
		type(a, R.id.et_acc_login_password, "wrong1");
		click(a, R.id.btn_acc_login_login);
		assertEquals("手机号或密码错误", waitText(a, R.id.tv_acc_login_password_error_prompt));
		assertFalse(cn.ixtatia.vcard.util.VcardUtils.isAccountReady());
		type(a, R.id.et_acc_login_password, "abc123");
		click(a, R.id.btn_acc_login_login);
		assertOpens(AccountManagementActivity.class, next());
		assertEquals("1001", UserSession.getMid());
		assertEquals("13800000001", UserSession.getMobile());
	}

	/**
	 * The type-7 find-password path sets found7 through the same code and password steps, and that
	 * password then logs in.
	 */
	@Test
	public void findPasswordSetsOneThatLogsIn() throws Exception {
		Activity a = account(7);
		type(a, R.id.et_acc_getAuthCode_mobile, "13800000002");
		click(a, R.id.btn_acc_getAuthCode_get_auth_code);
		assertOpens(AccountManagementActivity.class, codeAndPassword(a, "13800000002", "found7"));
		assertOpens(AccountManagementActivity.class, login("13800000002", "found7"));
	}

	/**
	 * Needs a login first. A wrong old password shows a prompt, the right one shows the
	 * str_change_pw_succ dialog, and newpw3 then logs in.
	 */
	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		login("13800000001", "abc123");
		Activity a = account(3);
		type(a, R.id.et_acc_changePassword_old, "wrong1");
		type(a, R.id.et_acc_changePassword_new1, "newpw3");
		type(a, R.id.et_acc_changePassword_new2, "newpw3");
		click(a, R.id.btn_acc_changePassword_commit);
		assertEquals("原密码错误", waitText(a, R.id.tv_acc_changePassword_password_error_prompt));
		type(a, R.id.et_acc_changePassword_old, "abc123");
		click(a, R.id.btn_acc_changePassword_commit);
		final String done = app.getString(R.string.str_change_pw_succ);
		// The success text appears in an alert dialog, so the test polls the latest dialog until
		// its message matches.
		waitFor(() -> done.equals(dialogMessage()));
		assertEquals(done, dialogMessage());
		assertOpens(AccountManagementActivity.class, login("13800000001", "newpw3"));
	}

	/**
	 * Moving member 1001 to 13900000066 goes through the code and password steps. The member id
	 * stays 1001, and the new mobile with moved6 logs in.
	 */
	@Test
	public void replaceMobileMovesTheAccount() throws Exception {
		login("13800000001", "abc123");
		Activity a = open(ReplaceMobileActivity.class, new Intent(app, ReplaceMobileActivity.class));
		type(a, R.id.et_password, "abc123");
		type(a, R.id.et_mobile, "13900000066");
		click(a, R.id.btn_get_auth_code);
		assertOpens(AccountManagementActivity.class, codeAndPassword(a, "13900000066", "moved6"));
		assertEquals("1001", UserSession.getMid());
		assertEquals("13900000066", UserSession.getMobile());
		assertOpens(AccountManagementActivity.class, login("13900000066", "moved6"));
	}

	/**
	 * The list is measured and laid out by hand at 480 by 800 so that its rows exist as children.
	 * Row 1 shows the logged-in text, and clicking row 2 opens About, whose version text contains
	 * 1.0.
	 */
	@Test
	public void moreShowsLoginStateAndOpensAbout() throws Exception {
		login("13800000001", "abc123");
		ListView list = open(BottomNaviActivity05.class, new Intent(app, BottomNaviActivity05.class)).getListView();
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		assertEquals(app.getString(R.string.str_login_on),
				((TextView) list.getChildAt(1).findViewById(R.id.tv_detail)).getText().toString());
		list.performItemClick(list.getChildAt(2), 2, 2);
		Activity about = open(AboutActivity.class, next());
		assertTrue(waitText(about, R.id.tv_current_version).contains("1.0"));
	}
}
