/*
 * Shows an image-and-text message by attaching a custom view straight to the `WindowManager` as a
 * toast-type window, then removing it after a delay. The constructor inflates the `image_toast`
 * layout, fills in the image and message, and uses a `Toast` to hold that view before taking it
 * back. `show` adds the view and posts a delayed removal on a `Handler`; `disMiss` cancels that
 * removal and detaches the view early. `isShowing` records whether the view is currently attached,
 * so that neither method adds or removes it twice.
 */
package com.galnovik.trafficmanagement.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.trafficmanagement.R;

public class ImageToast {
    private View mToastView;
    private WindowManager mWdm;
    private WindowManager.LayoutParams mParams;
    private boolean mShowTime;
    private boolean isShowing;
    /**
     * A no-argument `Handler` binds to the constructing thread's `Looper`, so this class must be
     * created on a thread that has one.
     */
    private Handler handler = new Handler();
    /**
     * `showTime` true means the short display of 1500 ms; false means 3000 ms.
     */
    public ImageToast( Context context , int imageId, String msg, boolean showTime){
        mShowTime  = showTime;
        isShowing = false;
        int time = showTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        mWdm  =  (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Toast toast =  Toast.makeText(context, null, time);
        ViewGroup view =  (ViewGroup)LayoutInflater.from(context).inflate(R.layout.image_toast , null);
        ImageView imageView =  (ImageView)view.findViewById(R.id.iv_image_toast);
        imageView.setImageResource(imageId);
        TextView  tv = (TextView)view.findViewById(R.id.tv_image_toast);
        tv.setText(msg);
        toast.setView(view);
        mToastView = toast.getView();
        setParams();
    }

    public static ImageToast MakeText(Context context, int resId , String msg,  boolean showTime){
        return new ImageToast(context  , resId, msg, showTime);
    }


    private void setParams(){
        mParams  = new WindowManager.LayoutParams();
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT ;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.windowAnimations = R.style.anim_view;
        mParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable and not touchable, so the message never takes input away from the screen
        // underneath.
        mParams.flags =     WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                |            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                |           WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.gravity = Gravity.CENTER;

    }

    public void show(){
        // Adding a view that is already attached throws, so a repeated `show` first cancels the
        // pending removal and detaches the view, then adds it again and restarts the timer.
        if(isShowing){
            handler.removeCallbacksAndMessages(null);
            mWdm.removeView(mToastView);
         }
         isShowing = true;
        mWdm.addView(mToastView, mParams);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mWdm.removeView(mToastView);
                isShowing = false;
            }
        }, mShowTime ? 1500: 3000);
    }

    public void disMiss(){
        // Pending removals are cleared whether or not the view is showing, so a later timer cannot
        // remove the view a second time.
        handler.removeCallbacksAndMessages(null);
        if(isShowing){
            mWdm.removeView(mToastView);
            isShowing = false;
        }
    }
}
