/*
 * Offers two fixed choices and passes the chosen value to DialogInterface as a string. The cancel
 * button, the outer dialog_layout and any other click all dismiss the dialog. Picking a choice
 * does not dismiss it, so the listener has to close it if needed. setListener must be called
 * before a choice is clicked, because setData calls the listener directly.
 */
package com.pelterex.htjf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelterex.htjf.R;

public class ChooseQzdDialog extends Dialog implements View.OnClickListener{
    private LinearLayout dialog_layout;
    private DialogInterface dialogInterface;
    private LinearLayout btn35,btn40;
    private Button btncancel;
    public ChooseQzdDialog(@NonNull Context context) {
        super(context);
    }

    public ChooseQzdDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_qze_layout);
        initView();
    }
    private void initView(){
        btncancel=(Button)findViewById(R.id.btncancel);
        btncancel.setOnClickListener(this);
        btn35=(LinearLayout)findViewById(R.id.btn35);
        btn35.setOnClickListener(this);
        btn40=(LinearLayout)findViewById(R.id.btn40);
        btn40.setOnClickListener(this);
        dialog_layout=(LinearLayout)findViewById(R.id.dialog_layout);
        dialog_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_layout:
                dismiss();
                break;
            case R.id.btn35:
                // btn35 reports the string "3500".
                setData("3500");
                break;
            case R.id.btn40:
                // btn40 reports the string "4800", and callers receive exactly that text.
                setData("4800");
                break;
            case R.id.btncancel:
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    private void setData(String val){
        dialogInterface.getData(val);
    }
    public void setListener(DialogInterface listener){
        dialogInterface=listener;
    }

}
