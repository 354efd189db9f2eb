/*
 * Tracks soft-keyboard and navigation-bar height for the activity and forwards each change to
 * JavaScript through JSBridge. initMgr must run first: it stores the activity, creates the
 * listener that posts doKeyBoardHeightChanged, and hooks system-UI visibility changes to post
 * doNavBarHeightChange. registerKeyboardHeightListener then chooses by API level. On API 30+ it
 * installs an insets-animation callback on the decor view; below that it adds a global-layout
 * listener that compares the visible window frame with the decor view. The static sDecorViewDelta
 * and sDecorViewInvisibleHeightPre carry the navigation-bar offset and the last reported height
 * between layout passes.
 */
package com.quavodex.polyplay;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KeyboardUtil {

    public static MainActivity mainActivity;
    public static String TAG = "KeyboardUtil";


    //单例模式
    private static KeyboardUtil instance;

    private KeyboardUtil() { }

    public static KeyboardUtil getInstance() {
        if (instance == null) {
            instance = new KeyboardUtil();
        }
        return instance;
    }


    public void initMgr(MainActivity act){
        // mainActivity is static, so a new activity replaces it for every caller.
        this.mainActivity = act;
        // a new activity has a new window, which has no insets callback yet
        invokeFromApi30Init = false;

        listener = new KeyboardUtil.KeyboardHeightListener() {
            @Override
            public void onKeyboardHeightChanged(int height) {
                Map<String,Object> jso = new HashMap<>();
                // The height is sent as a float, so 830 becomes 830.0. The navigation-bar height
                // is sent as an int instead.
                jso.put("height", height+0.0f);
                jso.put("success", "success");

                JSBridge.callJs("doKeyBoardHeightChanged", jso);
            }
        };

        initNavBarListener();
    }




    /**
     * 状态变量，记录之前键盘的显示状态
     */
    public static int sDecorViewInvisibleHeightPre;

    /**
     * 保存View树全局布局监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;
    private KeyboardHeightListener listener;
    /**
     * Set once the API 30 callback is installed. initMgr and unregisterKeyboardHeightListener
     * reset it so a new window gets a callback again.
     */
    private boolean invokeFromApi30Init = false;


    public interface KeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }

    //获取视图显示高度
    private int getDecorViewInvisibleHeight() {
        View decorView = mainActivity.getWindow().getDecorView();//获取根布局，建议使用getRootView
        // A null decor view falls back to the last reported height.
        if (null == decorView) {//根布局为空，使用之前的值
            return sDecorViewInvisibleHeightPre;
        } else {
            Rect outRect = new Rect();
            decorView.getWindowVisibleDisplayFrame(outRect);//获取根布局在窗口的显示矩形

            //获取decorView应该显示的高度，决策高度高度变化的值v1
            int decorViewDelta = Math.abs(decorView.getBottom() - outRect.bottom);//根布局底部偏移变量（底部导航栏的隐藏或者锁屏提示框也属于导航栏上移变量）

            // Example with a 130 px navigation bar: a delta of 130 stores 130 in sDecorViewDelta
            // and returns 0. A later delta of 900 with the keyboard open returns 900 - 130 = 770.
            if (decorViewDelta <= getNavBarHeight()) {//根布局偏移量小于等于导航栏，表示此时导航栏位显示状态，那么根布局差值不应该包含导航栏的差值。
                //设置sDecorViewDelta值为导航栏的差量
                sDecorViewDelta = decorViewDelta;
                return 0;
            } else {
                //此时导航栏的状态为隐藏，使用根布局高度变化量减去导航栏的差值
                return decorViewDelta - sDecorViewDelta;
            }
        }
    }

    /**
     * 功能说明: 注册键盘高度监听器
     */
    public void registerKeyboardHeightListener() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            invokeFromApi30(listener);
        }else{
            invokeBeforeApi30(listener);
        }
    }



    @RequiresApi(api = Build.VERSION_CODES.R)
    private void invokeFromApi30(KeyboardUtil.KeyboardHeightListener listener) {

        // Keeps repeated register calls from installing the callback more than once per window.
        if(invokeFromApi30Init){
            return;
        }

        invokeFromApi30Init = true;

        // Listens for the IME insets animation and reports the keyboard height.
        View rootView = mainActivity.getWindow().getDecorView();
        // DISPATCH_MODE_STOP keeps the animation from being dispatched to child views. onProgress
        // fires on each animation frame, so JavaScript receives a series of heights while the
        // keyboard slides.
        rootView.setWindowInsetsAnimationCallback(
                new WindowInsetsAnimation.Callback(
                        WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {

                    @Override
                    public WindowInsets onProgress(WindowInsets insets,
                                                   List<WindowInsetsAnimation> runningAnimations) {
                        // Get keyboard height
                        int imeBottom = insets.getInsets(WindowInsets.Type.ime()).bottom;
                        listener.onKeyboardHeightChanged(imeBottom);

                        return insets;
                    }
                }
        );
    }






    private void invokeBeforeApi30(KeyboardUtil.KeyboardHeightListener listener) {

        if ((mainActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) != 0) {
            mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        FrameLayout parentLayout = mainActivity.findViewById(android.R.id.content);
        // Seeds the baseline so the first layout pass reports only if the height has really
        // changed.
        sDecorViewInvisibleHeightPre = getDecorViewInvisibleHeight();

        // Created once and reused, so unregisterKeyboardHeightListener removes the same object
        // that was added.
        if (null == onGlobalLayoutListener) {
            onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //获取键盘需要变化的高度
                    int decorViewInvisibleHeight = getDecorViewInvisibleHeight();

                    //判断视图的显示高度是否有变化，有变化，触发回调
                    if (sDecorViewInvisibleHeightPre != decorViewInvisibleHeight) {
                        listener.onKeyboardHeightChanged(decorViewInvisibleHeight);
                        sDecorViewInvisibleHeightPre = decorViewInvisibleHeight;
                    }
                }
            };
        }
        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);

    }




    /**
     * 功能说明: 移去键盘高度监听器
     */
    public void unregisterKeyboardHeightListener() {
        // Removes the API 30+ insets callback, and the pre-30 layout listener from the same content
        // view it was added to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Clearing the callback and the flag lets a later register call install it again.
            mainActivity.getWindow().getDecorView().setWindowInsetsAnimationCallback(null);
            invokeFromApi30Init = false;
        }
        // Looks up the same content view the pre-30 listener was added to.
        View root = mainActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (null == root) {
            return;
        }

        root.getViewTreeObserver().removeGlobalOnLayoutListener(onGlobalLayoutListener);
    }

    //获取导航栏高度
    private int getNavBarHeight() {
        Resources resources = Resources.getSystem();
        // Returns 0 when the system defines no navigation_bar_height dimension.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int navigationBarHeight = 0;
        if (0 != resourceId) {
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationBarHeight;
    }


    /**
     * Decor offset recorded while no keyboard is shown. getDecorViewInvisibleHeight subtracts it
     * from larger deltas.
     */
    private static int sDecorViewDelta = 0;
    public void initNavBarListener()
    {
        mainActivity.getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                int height = 0;
                // Reports the system navigation-bar dimension while navigation is shown, and 0
                // when SYSTEM_UI_FLAG_HIDE_NAVIGATION is set.
                if ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    int heightTemp = getNavBarHeight();
                    if (heightTemp > 0) {
                        height = heightTemp;
                    }
                }


                Map<String,Object> jso = new HashMap<>();

                jso.put("success", "success");
                jso.put("height", height);

                JSBridge.callJs("doNavBarHeightChange", jso);

            }
        });
    }


}
