/*
 * Standalone login screen for mobile and password. checkInput validates both fields, posts an
 * error code to handler at the first failure, and otherwise writes the mobile and the hashed
 * password into params. startLogin shows a progress dialog and sends params unchanged to
 * ActionManager.login with a LoginResultCallback, so its request carries only what was put in
 * params before the call. The login button is wired to LoginSubmitClickListener, which holds this
 * activity.
 */
package cn.ixtatia.vcard.view.register;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.util.DialogUtil;
import cn.ixtatia.vcard.util.Md5Util;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    /**
     * Same as AccountActivity.hashPassword: returns the Md5Util.md5 result, or the initial empty
     * value if md5 throws.
     */
    static String hashPassword(final String pw) {
        String md5 = "";

        try {
            md5 = Md5Util.md5(pw + "");

        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();

        } catch (final UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return md5;
    }

    // 校验手机号和密码，通过后写入请求参数

    static boolean checkInput(final LoginActivity loginActivity) {
        // Prefixing "" turns the Editable into a String and can never give null, so the null
        // checks below always go on to the validators.
        final String mobile = "" + loginActivity.usernameInput.getText();

        // The mobile is checked first. If it fails, msgMobileError is posted and nothing is
        // written to params.
        if (mobile != null && !VcardUtils.isPhoneNumber(mobile)) {
            loginActivity.handler.sendEmptyMessage(msgMobileError);
            return false;
        }
        loginActivity.params.put("mobile", mobile);

        final String password = "" + loginActivity.passwordInput.getText();

        // If the password fails, mobile has already been written to params but password has not.
        if (password != null && !VcardUtils.isValidPassword(password)) {
            loginActivity.handler.sendEmptyMessage(msgPasswordError);
            return false;
        }
        loginActivity.params.put("password", hashPassword(password));

        return true;
    }

    static void startLogin(final LoginActivity loginActivity) {
        DialogUtil.showProgress(loginActivity.activity,
                loginActivity.getResources().getString(R.string.dialog_prompt_title),
                loginActivity.getResources().getString(R.string.str_logining));
        ActionManager.getInstance(loginActivity.activity);
        ActionManager.login(loginActivity.params, new LoginResultCallback(loginActivity));
    }

    private final String tag = "LoginActivity";

    private Button loginButton;
    private TextView titleView = null;

    EditText usernameInput;
    EditText passwordInput;
    TextView errorPromptView;

    HashMap params = new HashMap();

    /**
     * Message.what codes for handler; checkInput posts 2 for a bad mobile and 3 for a bad
     * password.
     */
    static final int msgOk = 0;
    static final int msgPasswordError = 3;
    static final int msgMobileError = 2;
    static final int msgRetry = 1;

    final Handler handler = new LoginMessageHandler(this);

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {

        // 返回键按下时不再继续分发

        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_UP)) {
            hideProgress();
            return false;

        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        usernameInput = (EditText) findViewById(R.id.et_username_login);
        passwordInput = (EditText) findViewById(R.id.et_password_login);
        errorPromptView = (TextView) findViewById(R.id.tv_error_prompt);
        loginButton = (Button) findViewById(R.id.btn_login);

        loginButton.setOnClickListener(new LoginSubmitClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
