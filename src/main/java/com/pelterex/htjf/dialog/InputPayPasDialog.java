/*
 * Collects a payment password typed on the on-screen NumberKeyBoardView and passes it to
 * DialogInterface once PasswordView reports it full. Keyboard callbacks append or remove one
 * character at a time, and the system keyboard is disabled. The forget-password link opens
 * ResetPayPsdActivity, and the close icon dismisses the dialog. Delivering the password does not
 * close the dialog, and setListener must be called before the field fills.
 */
package com.pelterex.htjf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.InputType;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.ResetPayPsdActivity;
import com.pelterex.htjf.views.NumberKeyBoardView;
import com.pelterex.htjf.views.PasswordView;

public class InputPayPasDialog extends Dialog implements View.OnClickListener, NumberKeyBoardView.OnKeyboardListener {
    private Context context;
    private ImageView close;
    private DialogInterface dialogInterface;
    private PasswordView psd;
    private TextView forgetPassword;
    private NumberKeyBoardView boardView;

    public InputPayPasDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public InputPayPasDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_psd_activity);
        initView();
        initListener();
    }

    private void initView() {
        psd = (PasswordView) findViewById(R.id.passwordview);
        // With TYPE_NULL, digits arrive only through boardView's insert and delete callbacks.
        psd.setInputType(InputType.TYPE_NULL);
        forgetPassword = (TextView) findViewById(R.id.forgetPassword);
        boardView = (NumberKeyBoardView) findViewById(R.id.boardView);
        close = (ImageView) findViewById(R.id.close);
    }

    private void initListener() {
        forgetPassword.setOnClickListener(this);
        boardView.setOnKeyboardListener(this);
        psd.setFullTextListener(new PasswordView.fullTextListener() {
            @Override
            public void fullText() {
                // Runs when PasswordView reports the field full, and sends the whole entered
                // string to the listener.
                setData(psd.getPasswordString());
            }
        });

        // This replaces the listener set just above, because a view keeps only one click listener.
        // As a result, the dialog's own onClick never runs for this link.
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, ResetPayPsdActivity.class);
                // No NEW_TASK flag is set, so context is expected to be an Activity. Android
                // requires that flag when starting an activity from any other kind of context.
                context.startActivity(intent);

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onInsertKeyEvent(String text) {
        psd.append(text);
    }

    @Override
    public void onDeleteKeyEvent() {
        // Removes the last character only. On an empty field the index is -1, and nothing is
        // deleted.
        int index = psd.length() - 1;
        if (index >= 0) {
            psd.getText().delete(index, index + 1);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void setData(String val) {
        dialogInterface.getData(val);
    }

    public void setListener(DialogInterface listener) {
        dialogInterface = listener;
    }


}
