/*
 * Shows one pushed message as plain text. initData takes the Message2 from the "msg" intent extra,
 * and initViews finds the title and body views. checkLogin then copies the message's title and
 * content into those views, so it needs both of the others to have run first.
 */
package com.obdera.tv.jpush;

import android.text.TextUtils;
import android.widget.TextView;

import com.obdera.jpush.model.Message2;
import com.obdera.tv.R;
import com.obdera.tv.ui.BaseTimerActivity;

public class JMessageDetailActivity extends BaseTimerActivity  {

    private TextView titleView;
    private TextView detailView;

    private Message2 message;

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_detail);
    }

    @Override
    protected void initData() {
        message = (Message2) getIntent().getSerializableExtra("msg");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.msg_title);
        detailView = (TextView) findViewById(R.id.msg_detail);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void checkLogin() {
        // With no extra nothing is shown, and an empty title or content leaves whatever text the
        // view already holds.
        if (message != null) {
            String title = message.getTitle();
            if(!TextUtils.isEmpty(title))
                titleView.setText(title);
            String content = message.getContent();
            if(!TextUtils.isEmpty(content))
                detailView.setText(content);
        }
    }

    @Override
    protected void releaseResources() {

    }
}
