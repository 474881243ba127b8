/*
 * Shows the account management list, with the current MID and mobile from UserSession displayed
 * above rows whose labels come from the account_management string array. Row 0 opens
 * AccountActivity on its login screen (type 4), row 1 opens it on change-password (type 3), each
 * with a matching title, and row 2 opens ReplaceMobileActivity. onResume rereads the session, so
 * the labels update when those screens return.
 */
package cn.ixtatia.vcard.view.register;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.adapter.AccountManagementAdapter;
import cn.ixtatia.vcard.cache.UserSession;
import cn.ixtatia.vcard.view.BaseVcardListActivity;

import java.util.Arrays;
import java.util.List;

/**
 * 账号管理列表
 */
public class AccountManagementActivity extends BaseVcardListActivity {

    private final String tag = "AccountManagementActivity";
    private TextView titleView = null;
    private List accountItems = null;
    private AccountManagementAdapter adapter = null;

    private TextView midText;
    private TextView mobileText;

    /**
     * Row positions are tied to the order of the account_management array; a tap on any position
     * past 2 does nothing. The title extra sent with each Intent is the one AccountActivity's
     * onResume uses in place of its own title.
     */
    @Override
    protected final void onListItemClick(final ListView l, final View v, final int position, final long id) {
        super.onListItemClick(l, v, position, id);

        Intent intent;

        switch (position) {

            case 0:
                intent = new Intent(activity, AccountActivity.class);
                intent.putExtra("title", getResources().getString(R.string.str_change_account));
                intent.putExtra("ACCOUNT_VIEW_TYPE", 4);
                activity.startActivity(intent);
                break;

            case 1:
                intent = new Intent(activity, AccountActivity.class);
                intent.putExtra("title", getResources().getString(R.string.str_change_password));
                intent.putExtra("ACCOUNT_VIEW_TYPE", 3);
                activity.startActivity(intent);
                break;

            case 2:
                intent = new Intent(activity, ReplaceMobileActivity.class);
                intent.putExtra("title", getString(R.string.str_title_replace_mobile));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_management);

        final RelativeLayout accountManagementLayout = (RelativeLayout) findViewById(R.id.layout_account_management);
        accountManagementLayout.setVisibility(View.VISIBLE);

        titleView = (TextView) findViewById(R.id.title);

        final Intent intent = getIntent();
        if (intent != null) {
            final String title = intent.getStringExtra("title");
            // If the intent has no title extra, getStringExtra returns null and the title is set
            // to empty.
            titleView.setText(title);
        }

        midText = (TextView) findViewById(R.id.tv_mid);
        mobileText = (TextView) findViewById(R.id.tv_mobile);

        final ImageButton refresh = (ImageButton) findViewById(R.id.refresh);
        refresh.setVisibility(View.GONE);

        // Keeps row children from taking focus, so taps go to the row itself and reach
        // onListItemClick.
        getListView().setItemsCanFocus(false);

        final Resources resources = getResources();
        accountItems = Arrays.asList(resources.getStringArray(R.array.account_management));

        adapter = new AccountManagementAdapter(activity, accountItems);
        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Read on every resume rather than in onCreate, so a changed account or mobile shows after
        // returning from the screens opened above.
        midText.setText(UserSession.getMid());
        mobileText.setText(UserSession.getMobile());
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
