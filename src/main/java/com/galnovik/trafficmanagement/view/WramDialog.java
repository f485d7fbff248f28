/*
 * Provides a centered, full-width hint dialog with a transparent window background and its own
 * enter/exit animation. The constructor sets the content layout before `init`, because `init`
 * looks up the info `TextView` inside that layout. `setWramInfo` then replaces the message shown.
 */
package com.galnovik.trafficmanagement.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;

public class WramDialog extends Dialog {
    private TextView tv_info;
    Context mContext;
    public WramDialog(Context context) {
        super(context, R.style.center_dialog_style);
        this.mContext = context;
        setContentView(R.layout.service_warm_hint_layout);
        init();
    }

    private void init() {
        tv_info = (TextView) findViewById(R.id.tv_service_warm_info);
        final Window window = getWindow();
        WindowManager.LayoutParams windowlayoutParams = window.getAttributes();
        // Full width overrides the narrower default size of a dialog window, and alpha 1.0 keeps
        // the window fully opaque.
        windowlayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowlayoutParams.alpha = 1.0f;
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.wram_dialog_anim);
        window.setAttributes(windowlayoutParams);
        window.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.transparent)));
    }

    /**
     * Null or empty input is ignored, so the layout's existing text stays in place.
     */
    public void setWramInfo(String info) {
        if (!TextUtils.isEmpty(info)) {
            tv_info.setText(info);
        }
    }
}
