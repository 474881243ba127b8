/*
 * Screen for replacing the account's mobile number. It shows the current mobile from UserSession,
 * takes the password and a new mobile, and requests an auth code for the new number. checkPassword
 * runs the typed password through VcardUtils.checkPassword. requestAuthCode rebuilds params and
 * calls ActionManager.getAuthCode with a ReplaceMobileResultCallback. The submit listener, the
 * password-visibility toggle and the register jump each hold this activity and use its
 * package-visible fields.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.action.ActionManager;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.util.VcardUtils;
import cn.ixtatia.vcard.view.BaseActivity;

import java.util.HashMap;

public class ReplaceMobileActivity extends BaseActivity {

    /**
     * A null Editable is checked as an empty string; the typed text is passed as is, without the
     * hashing the login screens apply.
     */
    static boolean checkPassword(final ReplaceMobileActivity replaceMobileActivity) {
        return VcardUtils.checkPassword(replaceMobileActivity.passwordInput.getText() != null
                ? "" + replaceMobileActivity.passwordInput.getText() : "");
    }

    /**
     * Clearing first means the request carries only the new mobile as typed, sms_type "1" and type
     * "5"; the password and the session's current mobile are not included.
     */
    static void requestAuthCode(final ReplaceMobileActivity replaceMobileActivity) {
        replaceMobileActivity.params.clear();
        replaceMobileActivity.params.put("mobile", "" + replaceMobileActivity.mobileInput.getText());
        replaceMobileActivity.params.put("sms_type", "1");
        replaceMobileActivity.params.put("type", "5");
        ActionManager.getInstance(replaceMobileActivity.activity);
        ActionManager.getAuthCode(replaceMobileActivity.params,
                new ReplaceMobileResultCallback(replaceMobileActivity));
    }

    private final String tag = "ReplaceMobileActivity";

    TextView titleView = null;
    private TextView passwordPromptView;
    TextView mobilePromptView;
    EditText passwordInput;
    EditText mobileInput;
    Button getAuthCodeButton;
    private Button registerButton;
    private TextView mobileView;
    private CheckBox passwordCheckBox;

    HashMap params = new HashMap();

    final Handler handler = new ReplaceMobileMessageHandler(this);

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.replace_mobile);

        final Intent intent = getIntent();

        titleView = (TextView) findViewById(R.id.title);

        // If the title extra is absent, the null from getStringExtra leaves the title empty.
        if (intent != null) {
            final String title = intent.getStringExtra("title");
            titleView.setText(title);
        }

        final ImageButton refresh = (ImageButton) findViewById(R.id.refresh);
        refresh.setVisibility(View.GONE);

        getAuthCodeButton = (Button) findViewById(R.id.btn_get_auth_code);
        getAuthCodeButton.setOnClickListener(new ReplaceMobileSubmitClickListener(this));

        passwordPromptView = (TextView) findViewById(R.id.tv_password_prompt);
        mobilePromptView = (TextView) findViewById(R.id.tv_mobile_prompt);

        passwordInput = (EditText) findViewById(R.id.et_password);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        mobileView = (TextView) findViewById(R.id.tv_mobile);

        passwordCheckBox = (CheckBox) findViewById(R.id.cb_password);
        passwordCheckBox.setOnCheckedChangeListener(new ReplaceMobilePasswordToggleListener(this));

        registerButton = (Button) findViewById(R.id.btn_acc_login_register);
        registerButton.setOnClickListener(new RegisterJumpClickListener(this));

        // Set once in onCreate and not refreshed in onResume, unlike AccountManagementActivity, so
        // the label keeps the mobile from when this screen was created.
        mobileView.setText(UserSession.getMobile());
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
