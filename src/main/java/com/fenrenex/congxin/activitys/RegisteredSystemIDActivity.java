/*
 * Shows the user the account ID given at registration. It reads the stored user's user name and
 * name, puts the user name into a sentence and shows the name as the ID. It offers a step onward
 * to PersonInfoUpdateActivity marked as registration, or back, which closes the screen. onCreate
 * must run initView first, because initEvent and initData use the views it looks up.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.utils.PreferenceUtils;

/**
 * 类作用描述  系统自动分配账号ID
 */
public class RegisteredSystemIDActivity extends Activity implements View.OnClickListener {
    private Activity myActivity;
    private TextView regist_success_name;
    private TextView regist_success_system_id;
    private Button registered_next_step;
    private LinearLayout navigation_bar_left_event;
    private TextView navigation_content_textview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_system_id_acitivity);

        myActivity = this;
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        navigation_bar_left_event = (LinearLayout) findViewById(R.id.navigation_bar_left_event);
        navigation_content_textview = (TextView) findViewById(R.id.navigation_title_textview);
        navigation_content_textview.setText("系统分配账号ID");
        navigation_bar_left_event.setVisibility(View.VISIBLE);

        regist_success_name = (TextView) findViewById(R.id.regist_success_name);
        regist_success_system_id = (TextView) findViewById(R.id.regist_success_system_id);
        registered_next_step = (Button) findViewById(R.id.registered_next_step);
    }

    private void initData() {
        // Both values come from the same stored user, and getName, not getUserName, is what is
        // shown as the account ID.
        String username = PreferenceUtils.getUser().getUserName();
        String account = PreferenceUtils.getUser().getName();
        String Info = "系统为用户名" + username + "分配账号ID为";
        regist_success_name.setText(Info);
        regist_success_system_id.setText(account);
    }

    private void initEvent() {
        registered_next_step.setOnClickListener(this);
        navigation_bar_left_event.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_bar_left_event:
                finish();
                break;
            case R.id.registered_next_step:
                Intent personInfoUpdateActivity = new Intent(myActivity, PersonInfoUpdateActivity.class);
                // The isRegister extra set to true marks this launch as part of registration. This
                // screen is not finished, so going back from there returns here.
                personInfoUpdateActivity.putExtra("isRegister", true);
                startActivity(personInfoUpdateActivity);
                break;
            default:
                break;
        }
    }
}
