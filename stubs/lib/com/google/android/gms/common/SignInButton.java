// Stands in for com.google.android.gms.common.SignInButton: a plain view for the layout. Its size and scopes only
// change how the real button looks; a click goes to the OnClickListener the screen sets, as on the real one.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.common.api.Scope;

public final class SignInButton extends FrameLayout {
    public static final int SIZE_STANDARD = 0;

    public SignInButton(Context context) {
        super(context);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSize(int buttonSize) {
    }

    public void setScopes(Scope[] scopes) {
    }
}
