/*
 * A single-line numeric EditText capped at six characters; getPasswordString returns whatever text
 * it holds.
 */
package com.pelterex.htjf.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Entry box for the SMS verification code.
 */
public class YanzmView extends EditText {

    public YanzmView(Context context) {
        this(context, null);
    }

    public YanzmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine(true);
        // Six characters is the same cap that PasswordView uses.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    public String getPasswordString() {
        return getText().toString();
    }
}
