/*
 * Builds a right-side SlidingMenu on the main activity and puts a SettingContentView layout in it
 * as the secondary menu. The constructor also starts a background thread that polls
 * Constants.AVALIABLE_HEIGHT every 50 ms until it is nonzero. It then posts onViewDidLoaded back
 * through mHandler. When the menu opens with the secondary menu showing, the settings scroll view
 * returns to the top and the school name and auto-login state are refreshed. The public refresh
 * methods forward to settingView and do nothing while it is null.
 */
package com.prirarix.spl.start.slide;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.setting.SettingContentView;
import com.prirarix.spl.start.systeminfo.ProcessInfoTable;
import com.prirarix.spl.start.util.Constants;
import com.slidingmenu.lib.SlidingMenu;

public class SlideLeftMenu {

    /**
     * A Handler built without a Looper argument binds to the Looper of the thread that constructs
     * this object, so runnables posted here run on that thread; handleMessage ignores every
     * message.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }
    };

    /**
     * Runs on ViewLoadingThread: sleeps in 50 ms steps until another part of the app sets a
     * nonzero available height, then hands onViewDidLoaded to mHandler; an interrupt ends the wait
     * without posting.
     */
    private Runnable onViewStartLoaded = new Runnable() {
        public void run() {
            try {
                while (Constants.AVALIABLE_HEIGHT == 0) {
                    Thread.sleep(50);
                }
                mHandler.post(onViewDidLoaded);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private Runnable onViewDidLoaded = new Runnable() {
        public void run() {

        }
    };
    /**
     * Waits a single 50 ms, with no condition, and then posts refreshDidLoaded to mHandler.
     */
    private Runnable refreshStartLoaded = new Runnable() {
        public void run() {
            try {
                Thread.sleep(50);
                mHandler.post(refreshDidLoaded);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };
    private Runnable refreshDidLoaded = new Runnable() {
        public void run() {

        }
    };
    /**
     * 是本页面右侧可见部分的宽
     */
    public static final int SLIDELEFTWIDTH = (int) (0.88 * Constants.getScreenWidth());
    /**
     * 显示右侧窗口剩下的部分宽度
     */
    public static int remainWidth = (int) Constants.dip2px(37.8f);

    protected Context context;

    private ProcessInfoTable processInfoTable;
    private SlidingMenu menu;

    private Thread ViewLoadingThread;
    private SettingContentView settingView;

    /**
     * Order matters: the listener is registered before settingView is built at the end, so the
     * listener null-checks it; the settings layout can only become the secondary menu after the
     * menu exists.
     */
    public SlideLeftMenu(Context context, MainActivity mainActivity) {
        this.context = context;
        if (ViewLoadingThread == null) {
            ViewLoadingThread = new Thread(onViewStartLoaded);
            ViewLoadingThread.start();
        }
        menu = new SlidingMenu(mainActivity);
        menu.setMode(SlidingMenu.RIGHT);// 设置为右侧出现
        menu.setSlidingEnabled(true);// 设置可滑动
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 设置主页面滑动的区域
        menu.setFadeDegree(0.35f);
        // Leaves remainWidth pixels (37.8 dp converted) of the main content visible when the menu
        // is open.
        menu.setBehindOffset(remainWidth);// 设置剩下的宽度

        // A behind scroll scale of 0 keeps the menu still while the content slides over it.
        menu.setBehindScrollScale(0.0f);
        menu.setFadeEnabled(true);
        menu.setShadowDrawable(R.color.black);
        // SLIDING_CONTENT attaches the menu to the activity's content area only, not to the whole
        // window.
        menu.attachToActivity(mainActivity, SlidingMenu.SLIDING_CONTENT);
        menu.getMenu().setBackgroundColor(Color.BLACK);
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {
                // Only when the secondary (settings) menu is the one showing: reset its scroll to
                // the top and reload its displayed values; the primary-menu branch does nothing.
                if (menu.getSecondaryMenu().isShown()) {
                    if (settingView != null) {
                        settingView.getSetting_mainscrollview().scrollTo(0, 0);
                    }
                    refreshSchoolName();
                    refreshAutologin();
                }
                else if (menu.getMenu().isShown()) {

                }
            }
        });
        LayoutInflater inflater = LayoutInflater.from(context);
        settingView = new SettingContentView(context, inflater);
        menu.setSecondaryMenu(settingView.getMainlayout());
    }

    /**
     * Delegates to settingView; a no-op when the settings view has not been created.
     */
    public void refreshSchoolName() {
        if (settingView != null) {
            settingView.setSchoolName();
        }
    }

    public void refreshAutologin() {
        if (settingView != null) {
            settingView.refreshAutoLogin();
        }
    }

    /**
     * Passes the login result through so the settings view can update its self-URL layout.
     */
    public void refreshModifySelfUrlLayout(boolean loginsuccess) {
        if (settingView != null) {
            settingView.refreshModifySelfUrlLayout(loginsuccess);
        }
    }

    public ProcessInfoTable getProcessInfoTable() {
        return processInfoTable;
    }

    public void setProcessInfoTable(ProcessInfoTable processInfoTable) {
        this.processInfoTable = processInfoTable;
    }

    public SlidingMenu getmenu() {
        return menu;
    }

    /**
     * Only replaces the stored reference; the menu built in the constructor stays attached to the
     * activity.
     */
    public void setmenu(SlidingMenu menu) {
        this.menu = menu;
    }

}
