/*
 * The project's stand-in for the outside library view PhotoView: a plain ImageView (no zoom) that
 * layouts inflate; a tap reaches its OnClickListener as with any view.
 */
package com.brabevel.yyviewsdklibrary.Dialog.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
