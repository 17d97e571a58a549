/*
 * Builds a modal dialog that asks for a transaction password, checks it with the server and
 * reports a passed check to a caller-supplied listener. Builder.create inflates the layout, wires
 * three click handlers and returns the dialog without showing it, so the caller must call show().
 * The confirm button is disabled while a check is in flight and re-enabled in each branch shown.
 * Only a response with HTTP 200 and a JSON code of 1 closes the dialog and fires
 * OnResultListener.onSuccess; the forgotten-password link opens PayPwdSetActivity and leaves the
 * dialog open.
 */
package com.fenrenex.congxin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrenex.congxin.R;
import com.fenrenex.congxin.activitys.PayPwdSetActivity;
import com.fenrenex.congxin.http.API;
import com.fenrenex.congxin.http.MyTextHttpResponseHandler;
import com.fenrenex.congxin.utils.PreferenceUtils;
import com.fenrenex.congxin.utils.PublicMethod;
import com.fenrenex.congxin.utils.Utils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionPwdDialog  extends Dialog {

    public TransactionPwdDialog(Context context) {
        super(context);
    }

    /**
     * Used by Builder so the dialog takes the R.style.dialog theme.
     */
    public TransactionPwdDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        /**
         * Used to inflate the layout, show toasts, start PayPwdSetActivity and as the response
         * handler's context.
         */
        Context context;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * onResultListener may be null; it is checked before being called, so a null listener only
         * means nobody hears about success.
         */
        public TransactionPwdDialog create(final OnResultListener onResultListener) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final TransactionPwdDialog dialog = new TransactionPwdDialog(context, R.style.dialog);
            // Inflated with no parent, so the root's XML layout params are ignored until
            // setContentView attaches it below.
            View layout = inflater.inflate(R.layout.transaction_password, null);
            final ClearEditText pwdET = (ClearEditText) layout.findViewById(R.id.pwd);
            Button no = (Button) layout.findViewById(R.id.no);
            final Button yes = (Button) layout.findViewById(R.id.yes);
            TextView found_pwd = (TextView) layout.findViewById(R.id.found_pwd);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling reports nothing through OnResultListener, which has no failure or
                    // cancel callback.
                    dialog.cancel();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled before anything else so repeated taps cannot send duplicate
                    // validation requests while one is pending.
                    yes.setEnabled(false);
                    yes.setBackgroundResource(R.drawable.base_btn_background_no_enable);
                    String pwd = pwdET.getText().toString();
                    // Empty input sends no request; the button is restored at once so the user can
                    // try again.
                    if (Utils.isEmpty(pwd)) {
                        PublicMethod.showToastMessage(context, "\u8bf7\u8f93\u5165\u4ea4\u6613\u5bc6\u7801");
                        yes.setEnabled(true);
                        yes.setBackgroundResource(R.drawable.base_btn_background);
                    } else {
                        // The password is validated together with the stored user's ID.
                        API.TransactionPWDValidate(context, pwd, PreferenceUtils.getUser().getUserID(), new MyTextHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                // The builder's context is handed to the handler before its base
                                // onSuccess runs.
                                setContext(Builder.this.context);
                                super.onSuccess( statusCode, headers, responseString);
                                // Restored before parsing, so a rejected password or a bad body
                                // still lets the user retry.
                                yes.setEnabled(true);
                                yes.setBackgroundResource(R.drawable.base_btn_background);
                                // A non-200 status in the success callback shows nothing beyond
                                // what the base handler does.
                                if(statusCode == 200){
                                    try {
                                        JSONObject json = new JSONObject(responseString);
                                        // optInt yields 0 for a missing code, so {"msg":"x"} goes
                                        // to the else branch; if msg is also missing, getString
                                        // throws and the catch below shows its fixed toast.
                                        if (json.optInt("code") == 1) {
                                            // Closed before the callback so the dialog is gone
                                            // when the caller continues.
                                            dialog.cancel();
                                            if (onResultListener != null) {
                                                onResultListener.onSuccess();
                                            }
                                        } else {
                                            PublicMethod.showToastMessage(Builder.this.context, json.getString("msg"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        PublicMethod.showToastMessage(Builder.this.context, "\u4ea4\u6613\u5bc6\u7801\u9519\u8bef");
                                    }
                                }

                            }
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                // Failure only restores the button; any message is left to the
                                // base handler.
                                setContext(Builder.this.context);
                                super.onFailure(statusCode, headers, responseString, throwable);
                                yes.setEnabled(true);
                                yes.setBackgroundResource(R.drawable.base_btn_background);
                            }
                        });
                    }
                }
            });
            found_pwd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog stays open beneath the started activity.
                    context.startActivity(new Intent(context, PayPwdSetActivity.class));
                }
            });
            dialog.setContentView(layout);
            return dialog;
        }
    }

    /**
     * Has a single callback, fired only after the server accepts the password.
     */
    public interface OnResultListener {
        public void onSuccess();
    }
}
