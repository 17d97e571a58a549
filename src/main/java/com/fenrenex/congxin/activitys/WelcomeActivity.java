/*
 * Splash screen that fades its root layout in over three seconds and then opens either the guide
 * or the main screen. At the same time, if a stored user with both a name and a password exists,
 * it logs in again in the background. On success it merges the fresh token and profile fields into
 * the stored user. Navigation waits only for the animation, not for the login, so the response can
 * arrive after this activity has finished.
 */
package com.fenrenex.congxin.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.models.User;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 欢迎页面
 *
 */
public class WelcomeActivity extends Activity {
    /**
     * Kept so that callbacks can pass the activity explicitly rather than the anonymous handler's
     * own this.
     */
    private Activity myActivity;
    /**
     * 启动界面
     */
    private View welcomeMain;

    /**
     * 启动动画
     */
    private AlphaAnimation start_anima;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        myActivity = this;

        initView();
        initData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        welcomeMain = (RelativeLayout) findViewById(R.id.welcome_main);
    }

    /**
     * 初始化Data
     */
    private void initData() {
        // Alpha runs from 0.3 to 1.0, so the layout starts at 30% opacity; the 3000 ms duration is
        // the whole splash delay.
        start_anima = new AlphaAnimation(0.3f, 1.0f);
        start_anima.setDuration(3000);
        welcomeMain.startAnimation(start_anima);

        start_anima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Redirecting only from this callback keeps the splash on screen for the full
                // animation.
                redirectTo();
            }
        });

        // All three conditions are required because login sends both stored credentials; getUser
        // is read again for each check.
        if (PreferenceUtils.getUser() != null
                && !Utils.isEmpty(PreferenceUtils.getUser().getUserName())
                && !Utils.isEmpty(PreferenceUtils.getUser().getPassword())) {
            login();
        }
    }

    /***
     * 页面跳转
     */
    private void redirectTo() {
        // A first launch goes to the guide screen; every later launch goes to the main screen.
        if (PreferenceUtils.getIsFirstLogin()) {
            startActivity(new Intent(this, GuideMainActivity.class));
        } else {
            startActivity(new Intent(this, MainActivity.class));
        }
        // finish removes the splash from the back stack, so pressing Back on the next screen does
        // not return here.
        finish();
    }



    /**
     * 登录
     */
    private void login() {
        // Without a network connection the login is skipped silently, and the animation still
        // redirects.
        if (!PublicMethod.isNetworkConnection(myActivity))
            return;
        API.postLogin(myActivity, PreferenceUtils.getUser().getUserName(), PreferenceUtils.getUser()
                        .getPassword(),
                new MyTextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String result) {
                        super.setContext(myActivity);
                        super.onSuccess(statusCode, headers, result);
                        Utils.print(result);
                        PublicMethod.hideLoadingDialog();
                        parseJson(result);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString,
                            Throwable throwable) {
                        super.setContext(myActivity);
                        super.onFailure(statusCode, headers, responseString, throwable);
                        throwable.printStackTrace();
                        PublicMethod.hideLoadingDialog();
                    }
                });
    }

    /**
     * 解析JSON
     *
     * @param result
     */
    private void parseJson(String result) {
        // An empty response only shows a toast and changes no stored data.
        if (Utils.isEmpty(result)) {
            PublicMethod.showToastMessage(myActivity, getResources().getString(
                    R.string.networ_anomalies));
        } else {
            try {
                JSONObject obj = new JSONObject(result);
                // Only code 1 changes anything; other codes, and malformed JSON caught below,
                // leave the stored user as it was.
                if (obj.optInt("code") == 1) {
                    //登录成功
                    User user = PreferenceUtils.getUser();
                    // The stored user is updated in place and saved back, so its name and password
                    // are kept; optString writes an empty string for any field the response lacks.
                    user.setToken(obj.optString("token"));
                    user.setIsRealName(obj.optString("isrealname"));
                    user.setSex(obj.optString("sex"));
                    user.setOperatorRemark(obj.optString("operatorremark"));
                    user.setPhone(obj.optString("phone"));
                    PreferenceUtils.setUser(user);
                    Utils.print(user.toString());
                }
            } catch (JSONException e) {

            }
        }
    }

}
