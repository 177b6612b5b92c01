/*
 * The project's stand-in for the outside library view MyEditView: a text input row, the same as
 * MySearchView (change() on every edit, setText included) with the keyboard's DONE key reporting
 * onclick().
 */
package com.brabevel.yyviewsdklibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

public class MyEditView extends MySearchView {

    public MyEditView(Context context) {
        this(context, null);
    }

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    public interface OnTextChangeListener extends MySearchView.OnTextChangeListener {
    }
}
