/*
 * Shows a news or ad item whose title and description come directly from the "paraMap" intent
 * extra, under a fixed screen title. requestData fetches nothing; it only posts message 1 to the
 * handler after one second.
 */
package cn.ixtatia.vcard.view.vcard;

import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.ixtatia.vcard.R;
import cn.ixtatia.vcard.view.BaseActivity;

import java.util.HashMap;

/**
 * The detail information of a news/ad.
 */
public class AdsNewsDetail extends BaseActivity {

    private final String logTag = "AdsNewsDetail";
    private TextView titleView;
    private TextView newsTitleView;
    private TextView contentView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_news);
        titleView = (TextView) findViewById(R.id.title);
        newsTitleView = (TextView) findViewById(R.id.newsTitle);
        contentView = (TextView) findViewById(R.id.content);
        titleView.setText(R.string.str_title_news);
        Bundle extras = getIntent().getExtras();
        // The "paraMap" extra must be present. Its "title" and "desc" values must be Strings, or
        // the casts throw.
        HashMap paramMap = (HashMap) extras.getSerializable("paraMap");
        newsTitleView.setText((String) paramMap.get("title"));
        contentView.setText((String) paramMap.get("desc"));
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

    /**
     * The content already comes from the intent. This only posts message 1 to the handler after a
     * one-second delay.
     */
    @Override
    final public void requestData() {
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Built as a field initializer, so it exists before requestData can post to it.
     */
    private final Handler handler = new AdsNewsDetailHandler(this);
}
