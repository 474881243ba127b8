/*
 * Hosts five account screens in one layout (password login, getting an auth code, checking that
 * code, resetting the password and changing it) and picks which one to show from the
 * ACCOUNT_VIEW_TYPE extra. onCreate binds the views and listeners of every screen and settles
 * viewType. onResume hides the previously chosen center layout and shows the one for the current
 * type. The static helpers read inputs or intent extras into the shared params map, hash
 * passwords, and pass the map to an ActionManager call along with a callback object that holds
 * this activity. Validation failures are not handled inline; they are posted to handler as message
 * codes.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.action.ResponseListener;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.util.Md5Util;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * 登录、找回密码、修改密码等页面
 */
public class AccountActivity extends BaseActivity {

    /**
     * Returns the result of Md5Util.md5 on the text. If md5 throws either checked exception, the
     * trace is printed and the initial empty value is returned, and callers send that as the
     * password. Appending "" turns a null argument into the text null instead of throwing.
     */
    static String hashPassword(final String pw) {
        String md5 = "";

        try {
            md5 = Md5Util.md5(pw + "");

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return md5;
    }

    /**
     * Sends params as it already stands and adds no keys, so whatever the caller put there (or
     * left from earlier) is the login request. Nothing here closes the progress dialog;
     * onActionSucceeded dismisses it.
     */
    static void startLogin(final AccountActivity accountActivity) {
        DialogUtil.showProgress(accountActivity.activity,
                accountActivity.getResources().getString(R.string.dialog_prompt_title),
                accountActivity.getResources().getString(R.string.str_logining));
        // The returned instance is not kept; the request itself goes out through the static call
        // on the next line.
        ActionManager.getInstance(accountActivity.activity);
        ActionManager.login(accountActivity.params, new AccountLoginCallback(accountActivity));
    }

    /**
     * Hashes the new and old password inputs into new_password and password. params is not cleared
     * first, so keys already in it are sent along with these two. confirmPassword is not read
     * here.
     */
    static void changePassword(final AccountActivity accountActivity) {
        accountActivity.params.put("new_password", hashPassword("" + accountActivity.newPassword.getText()));
        accountActivity.params.put("password", hashPassword("" + accountActivity.oldPassword.getText()));
        DialogUtil.showProgress(accountActivity.activity,
                accountActivity.getResources().getString(R.string.dialog_prompt_title),
                accountActivity.getResources().getString(R.string.str_updating_userinfo));
        ActionManager.getInstance(accountActivity.activity);
        ActionManager.changePassword(accountActivity.params, new ChangePasswordCallback(accountActivity));
    }

    /**
     * mobile, authcode and type are taken from the extras that started this screen, not from its
     * inputs; only the first new-password box is read and hashed. No progress dialog is shown, and
     * params is not cleared first.
     */
    static void resetPassword(final AccountActivity accountActivity) {
        accountActivity.params.put("mobile", accountActivity.getIntent().getStringExtra("mobile"));
        accountActivity.params.put("authcode", accountActivity.getIntent().getStringExtra("authcode"));
        accountActivity.params.put("type", accountActivity.getIntent().getStringExtra("type"));
        accountActivity.params.put("password", hashPassword("" + accountActivity.resetPasswordNew1.getText()));
        ActionManager.getInstance(accountActivity.activity);
        ActionManager.setPassword(accountActivity.params, new ResetPasswordCallback(accountActivity));
    }

    /**
     * Clearing first means exactly three keys are sent: the mobile and type extras this screen was
     * opened with, plus the typed code, which is not hashed.
     */
    static void checkAuthCode(final AccountActivity accountActivity) {
        accountActivity.params.clear();
        accountActivity.params.put("mobile", accountActivity.getIntent().getStringExtra("mobile"));
        accountActivity.params.put("authcode", accountActivity.checkAuthCodeInput.getText().toString());
        accountActivity.params.put("type", accountActivity.getIntent().getStringExtra("type"));
        ActionManager.getInstance(accountActivity.activity);
        ActionManager.checkAuthCode(accountActivity.params, new CheckAuthCodeCallback(accountActivity));
    }

    /**
     * A null mobile passes. A non-null one that fails VcardUtils.isPhoneNumber posts
     * msgMobileFormatError and returns false, so the reaction happens when handler processes the
     * message, not in this method.
     */
    static boolean isMobileValid(final AccountActivity accountActivity, final String mobile) {
        if (mobile != null && !VcardUtils.isPhoneNumber(mobile)) {
            accountActivity.handler.sendEmptyMessage(msgMobileFormatError);
            return false;
        }
        return true;
    }

    /**
     * Starts from an empty params map, with mobile from the get-code input and sms_type as the
     * given int in text form, then adds a type chosen by viewType.
     */
    static void sendAuthCodeRequest(final AccountActivity accountActivity, final int smsType) {
        accountActivity.params.clear();
        accountActivity.params.put("mobile", "" + accountActivity.getAuthCodeMobileInput.getText());
        accountActivity.params.put("sms_type", "" + smsType);

        // 根据视图类型确定验证码用途

        switch (accountActivity.viewType) {

            // Resend from the check-code screen: the typed mobile put above is overwritten with
            // the mobile extra, and type is passed straight through from the extra.
            case 5:
                accountActivity.params.put("mobile", accountActivity.getIntent().getStringExtra("mobile"));
                accountActivity.params.put("type", accountActivity.getIntent().getStringExtra("type"));
                break;

            // Example: viewType 7 with smsType 2 sends {mobile: typed text, sms_type: "2", type:
            // "3"}; viewType 9 differs only in type "1".
            case 7:
                accountActivity.params.put("type", "3");
                break;

            case 9:
                accountActivity.params.put("type", "1");
                break;

            // Any other view type sends no type key at all.
            default:
                break;
        }

        ActionManager.getInstance(accountActivity.activity);
        ActionManager.getAuthCode(accountActivity.params, new GetAuthCodeCallback(accountActivity));
    }

    /**
     * Same pattern as isMobileValid: a null password passes, and a failing one posts
     * msgPasswordFormatError and returns false.
     */
    static boolean isPasswordValid(final AccountActivity accountActivity, final String password) {
        if (password != null && !VcardUtils.isValidPassword(password)) {
            accountActivity.handler.sendEmptyMessage(msgPasswordFormatError);
            return false;
        }
        return true;
    }

    private final String tag = "AccountActivity";

    TextView titleView;
    private LinearLayout centerLayout;
    private RelativeLayout contentLayout;

    // 密码登录页面

    private TextView loginMobile;
    private TextView loginMidText;
    EditText loginUsername;
    EditText loginPassword;
    Button loginButton;
    private Button registerButton;
    private TextView findPasswordLink;
    TextView loginPasswordErrorPrompt;
    private CheckBox loginPasswordCheckBox;

    // 获取授权码页面

    EditText getAuthCodeMobileInput;
    TextView getAuthCodeMobileErrorPrompt;
    Button getAuthCodeButton;
    private Button getAuthCodeLoginButton;

    // 核对授权码页面

    TextView checkAuthCodeMobile;
    EditText checkAuthCodeInput;
    Button checkAuthCodeCommitButton;
    Button resendAuthCodeButton;
    TextView checkAuthCodeErrorPrompt;

    // 重置密码页面

    private TextView resetPasswordMobile;
    EditText resetPasswordNew1;
    EditText resetPasswordNew2;
    Button resetPasswordCommitButton;
    TextView resetPasswordErrorPrompt;
    private CheckBox resetPasswordCheckBox;

    // 修改密码页面

    private TextView changePasswordMobile;
    EditText oldPassword;
    EditText newPassword;
    EditText confirmPassword;
    Button changePasswordCommitButton;
    TextView changePasswordErrorPrompt;
    private CheckBox changePasswordCheckBox;

    // 视图类型标识

    int viewType = -1;
    static final int codeOne = 1;

    // 消息标识

    static final int msgShowMessage = 5;
    static final int msgBrandApplied = 6;
    private final int codeSeven = 7;
    static final int codeEight = 8;
    static final int msgCouponApplied = 9;
    static final int codeTen = 10;
    static final int msgApplyingCoupons = 11;
    static final int msgPhoneFormatError = 12;
    static final int msgPasswordFormatError = 13;
    static final int msgUsernameFormatError = 14;
    static final int msgFinish = 15;
    static final int msgLoggedIn = 16;
    static final int msgLoginFailed = 17;
    static final int msgPasswordChanged = 18;
    static final int msgChangePasswordFailed = 19;
    private final int codeTwenty = 20;
    static final int msgMobileFormatError = 21;
    static final int msgAuthCodeSent = 22;
    static final int msgRequestFailed = 23;
    static final int msgAuthCodeAccepted = 24;
    static final int msgAuthCodeRejected = 25;
    static final int msgPasswordReset = 26;
    static final int msgResetPasswordError = 27;
    static final int msgPasswordsDiffer = 28;
    static final int msgCountdownTick = 29;
    static final int msgSamePassword = 30;

    int countdownSeconds = 59;

    /**
     * One request map reused by every sender here. checkAuthCode and sendAuthCodeRequest clear it
     * first; the other senders only add keys or send it as it stands.
     */
    HashMap params = new HashMap();

    /**
     * Built with a reference to this activity when the instance is created; the validators post
     * their error codes here.
     */
    final Handler handler = new AccountMessageHandler(this);

    ResponseListener unusedOrdersCallback = new UnusedOrdersCallback(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account);

        final ImageButton refresh = (ImageButton) findViewById(R.id.refresh);
        refresh.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.title);
        loginMidText = (TextView) findViewById(R.id.tv_acc_login_mid);
        findPasswordLink = (TextView) findViewById(R.id.tv_acc_login_find_password);
        loginPasswordErrorPrompt = (TextView) findViewById(R.id.tv_acc_login_password_error_prompt);
        loginMobile = (TextView) findViewById(R.id.tv_acc_login_mobile);
        loginUsername = (EditText) findViewById(R.id.et_acc_login_username);
        loginPassword = (EditText) findViewById(R.id.et_acc_login_password);
        loginButton = (Button) findViewById(R.id.btn_acc_login_login);
        registerButton = (Button) findViewById(R.id.btn_acc_login_register);

        getAuthCodeMobileErrorPrompt = (TextView) findViewById(R.id.tv_acc_getAuthCode_mobile_error_prompt);
        getAuthCodeMobileInput = (EditText) findViewById(R.id.et_acc_getAuthCode_mobile);
        getAuthCodeButton = (Button) findViewById(R.id.btn_acc_getAuthCode_get_auth_code);
        getAuthCodeLoginButton = (Button) findViewById(R.id.btn_acc_getAuthCode_login);
        getAuthCodeLoginButton.setOnClickListener(new LoginTabClickListener(this));

        checkAuthCodeErrorPrompt = (TextView) findViewById(R.id.tv_acc_checkAuthCode_code_error_prompt);
        checkAuthCodeMobile = (TextView) findViewById(R.id.tv_acc_checkAuthCode_mobile);
        checkAuthCodeInput = (EditText) findViewById(R.id.et_acc_checkAuthCode_code);
        checkAuthCodeCommitButton = (Button) findViewById(R.id.btn_acc_checkAuthCode_commit);
        resendAuthCodeButton = (Button) findViewById(R.id.btn_acc_checkAuthCode_resendAuthCode);

        resetPasswordMobile = (TextView) findViewById(R.id.tv_acc_resetPassword_mobile);
        resetPasswordErrorPrompt = (TextView) findViewById(R.id.tv_acc_resetPassword_error_prompt);
        resetPasswordNew1 = (EditText) findViewById(R.id.et_acc_resetPassword_password1);
        resetPasswordNew2 = (EditText) findViewById(R.id.et_acc_resetPassword_password2);
        resetPasswordCommitButton = (Button) findViewById(R.id.btn_acc_resetPassword_commit);

        changePasswordMobile = (TextView) findViewById(R.id.tv_acc_changePassword_mobile);
        changePasswordErrorPrompt = (TextView) findViewById(R.id.tv_acc_changePassword_password_error_prompt);
        oldPassword = (EditText) findViewById(R.id.et_acc_changePassword_old);
        newPassword = (EditText) findViewById(R.id.et_acc_changePassword_new1);
        confirmPassword = (EditText) findViewById(R.id.et_acc_changePassword_new2);
        changePasswordCommitButton = (Button) findViewById(R.id.btn_acc_changePassword_commit);

        loginPasswordCheckBox = (CheckBox) findViewById(R.id.cb_acc_login_password);
        loginPasswordCheckBox.setOnCheckedChangeListener(new SinglePasswordToggleListener(this));

        resetPasswordCheckBox = (CheckBox) findViewById(R.id.cb_acc_resetPassword_password);
        resetPasswordCheckBox.setOnCheckedChangeListener(new PasswordPairToggleListener(this));

        changePasswordCheckBox = (CheckBox) findViewById(R.id.cb_acc_changePassword_password);
        changePasswordCheckBox.setOnCheckedChangeListener(new PasswordTripleToggleListener(this));

        // Each button gets its own AccountButtonClickListener instance, all bound to this
        // activity.
        loginButton.setOnClickListener(new AccountButtonClickListener(this));
        registerButton.setOnClickListener(new AccountButtonClickListener(this));
        getAuthCodeButton.setOnClickListener(new AccountButtonClickListener(this));
        resetPasswordCommitButton.setOnClickListener(new AccountButtonClickListener(this));
        checkAuthCodeCommitButton.setOnClickListener(new AccountButtonClickListener(this));
        resendAuthCodeButton.setOnClickListener(new AccountButtonClickListener(this));
        changePasswordCommitButton.setOnClickListener(new AccountButtonClickListener(this));

        // setFlags replaces all paint flags with the underline flag alone, which is why
        // anti-aliasing is switched back on in the next line.
        findPasswordLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        findPasswordLink.getPaint().setAntiAlias(true);
        findPasswordLink.setOnClickListener(new ForgotPasswordClickListener(this));

        // A missing extra yields 0, meaning no screen was requested.
        viewType = getIntent().getIntExtra("ACCOUNT_VIEW_TYPE", 0);

        if (viewType == 0) {

            if (VcardUtils.isAccountReady()) {
                final Intent intent = new Intent(activity, AccountManagementActivity.class);
                intent.putExtra("title", getResources().getString(R.string.str_title_account_management));
                activity.startActivity(intent);
                // Calling finish() inside onCreate ends the activity before it is displayed, so
                // only the management list appears.
                finish();

            } else {
                viewType = 4;
            }
        }
    }

    // The request succeeded: close any progress still shown before the next screen opens.
    void onActionSucceeded() {
        DialogUtil.dismissProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed before any getMid or getMobile call below, so the labels show current session
        // values on every resume.
        UserSession.refresh();

        // First pass sets the title and the mobile or MID label for the chosen screen; a non-empty
        // title extra, checked next, overrides the title.
        switch (viewType) {

            case 9:
                titleView.setText("注册");
                break;

            case 7:
                titleView.setText("找密码");
                break;

            case 4:
                loginMidText.setText(UserSession.getMid());
                titleView.setText("登录");
                break;

            case 5:
                checkAuthCodeMobile.setText(getIntent().getStringExtra("mobile"));
                break;

            case 6:
                resetPasswordMobile.setText(getIntent().getStringExtra("mobile"));
                break;

            case 3:
                changePasswordMobile.setText(UserSession.getMobile());
                break;

            default:
                break;
        }

        // 检查是否存在传递过来的标题并优先使用

        if (titleView != null) {
            final String title = getIntent().getStringExtra("title");
            if ((null != title) && !"".equals(title)) {
                titleView.setText(title);
            }
        }

        // 隐藏上次设定的视图

        if (null != centerLayout) {
            // Hides the layout chosen by the previous onResume before choosing again, since
            // centerLayout keeps a reference to it.
            centerLayout.setVisibility(View.GONE);
        }

        if (contentLayout != null) {
            contentLayout.setVisibility(View.GONE);
        }

        // 显示新设定的视图

        switch (viewType) {

            case 9:
                centerLayout = (LinearLayout) findViewById(R.id.layout_get_auth_code);
                centerLayout.setVisibility(View.VISIBLE);
                // INVISIBLE hides the register button on the register flow but keeps its space in
                // the layout.
                registerButton.setVisibility(View.INVISIBLE);
                break;

            // Find-password shares the get-code layout with register but keeps the register button
            // visible.
            case 7:
                centerLayout = (LinearLayout) findViewById(R.id.layout_get_auth_code);
                centerLayout.setVisibility(View.VISIBLE);
                break;

            case 5:
                centerLayout = (LinearLayout) findViewById(R.id.layout_check_auth_code);
                centerLayout.setVisibility(View.VISIBLE);
                // Posts the first countdown tick with no delay; because this runs in onResume, it
                // is posted again each time the activity comes back to the front on this screen.
                handler.sendEmptyMessageDelayed(msgCountdownTick, 0);
                break;

            case 6:
                centerLayout = (LinearLayout) findViewById(R.id.layout_reset_password);
                centerLayout.setVisibility(View.VISIBLE);
                break;

            case 4:
                centerLayout = (LinearLayout) findViewById(R.id.layout_center_login);
                centerLayout.setVisibility(View.VISIBLE);

                // 根据账号状态显示手机号或MID

                if (VcardUtils.isAccountReady()) {
                    ((LinearLayout) findViewById(R.id.linearLayout_mobile)).setVisibility(View.VISIBLE);
                    loginMobile.setText(UserSession.getMobile());

                } else {
                    ((LinearLayout) findViewById(R.id.linearLayout_mid)).setVisibility(View.VISIBLE);
                    loginMidText.setText(UserSession.getMid());
                }
                break;

            case 3:
                centerLayout = (LinearLayout) findViewById(R.id.layout_center_change_pw);
                centerLayout.setVisibility(View.VISIBLE);
                break;

            // Any other value leaves every center layout hidden.
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
