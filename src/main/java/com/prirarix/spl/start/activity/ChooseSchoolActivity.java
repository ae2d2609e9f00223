/*
 * Lets the user pick a school through a shared search view and saves its URLs and identifiers into
 * the self-service configuration. onCreate shows a loading dialog when the school pool is empty
 * and starts UpdateTextTask, which fills SchoolPool off the UI thread, first seeding the school
 * tables if they are empty, and then gives the list to the search view. Save resolves the school
 * from the item last tapped or from an exact lookup of the typed text, writes the configuration,
 * records the choice in preferences and updates the left menu and push tag. Static fields carry
 * the selection and flags to other screens after finish().
 */
package com.prirarix.spl.start.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.custom.MySearchView;
import com.prirarix.spl.start.domain.School;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetSwitch;
import com.prirarix.spl.start.push.Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.SchoolPool;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;

import java.util.List;

// 选择学校的activity
public class ChooseSchoolActivity extends Activity {
    public Context context;
    private Button schoolsavebtn;
    private Button schoolcancelbtn;
    /**
     * Set when a list item is tapped and cleared each time the view is set up, so it only holds a
     * pick made on this screen.
     */
    public static School school;
    private LinearLayout searchviewpanel;
    public static final String HTTP = "http://";
    public ProgressDialog dialog;
    public static boolean hasChooseSchool = false;
    /**
     * Static logger shared by all instances of this screen.
     */
    private static LogUtil log = LogUtil.getLogger(ChooseSchoolActivity.class);
    private UpdateTextTask updateTextTask;
    private LinearLayout baseLayout;
    /**
     * Static, so one search view is reused by every instance; it must be detached from its old
     * parent before being added again.
     */
    public static MySearchView searchView;
    /**
     * Start time of the whole load, set in onPreExecute and read in onPostExecute for the total
     * time.
     */
    long allstart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.chooseschool);
        baseLayout = (LinearLayout) findViewById(R.id.mainview);
        baseLayout.setBackgroundDrawable(MainActivity.otherbgdr);
        searchviewpanel = (LinearLayout) findViewById(R.id.searchviewpanel);
        schoolsavebtn = (Button) findViewById(R.id.schoolsavebtn);
        schoolcancelbtn = (Button) findViewById(R.id.schoolcancelbtn);
        schoolsavebtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
        schoolcancelbtn.getLayoutParams().height = ScreenConstant.getButtomHeight();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
        dialog.setMessage("正在加载学校数据请稍候...");
        log.debug("加载学校信息");
        // The dialog appears only for a first load; it is dismissed when the task ends and again
        // in onDestroy.
        if (SchoolPool.schoolMaps.size() == 0) {
            dialog.show();
        }
        initView();
        initAllSchool();
        // 确定按钮的监听
        schoolsavebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断输入是否为空
                if (StringUtil.isEmpty(searchView.getSearch().getText().toString())) {
                    Constants.toast_text(context, "请先选择学校");
                } else {
                    Constants.isToChooseSchool = false;
                    // 是否首次进入
                    MainActivity.isfirstcome = false;

                    SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();
                    // Text edited after a tap is accepted while the tapped school's name still
                    // contains it, so with "Xi Univ" picked, typing "Xi" keeps that school; the
                    // contains call throws if the name is null.
                    if (ChooseSchoolActivity.school != null
                            && school.getName().contains(ChooseSchoolActivity.searchView.getSearch().getText().toString().trim())) {
                        config.setUrl(school.getSelfUrl());
                        config.setSchoolUuid(school.getSchoolUuid());
                        config.setSchoolSsid(school.getSchoolSsid());
                        config.setSchoolWtUrl(school.getSchoolWtUrl());
                        config.setSchoolWtCallBack(school.getSchoolWtCallBack());
                        config.setHasSelf((school.getHasSelf()));
                    } else {
                        // Without a usable tapped school the trimmed text must be an exact key in
                        // the pool; any other text shows a toast and returns without saving or
                        // closing.
                        School s = (School) SchoolPool.getAllSchool().get(searchView.getSearch().getText().toString().trim());
                        if (s != null) {
                            config.setUrl(s.getSelfUrl());
                            config.setSchoolUuid(s.getSchoolUuid());
                            config.setSchoolSsid(s.getSchoolSsid());
                            config.setHasSelf(s.getHasSelf());
                            config.setSchoolWtUrl(s.getSchoolWtUrl());
                            config.setSchoolWtCallBack(s.getSchoolWtCallBack());
                            school = s;
                        } else {
                            Constants.toastlong_text(context, "无匹配学校");
                            school = null;
                            return;
                        }
                    }
                    // The configuration is written before the flag checks below, so it is saved
                    // even when the school has no UUID.
                    Constants.getSelfServiceConfigDBManager().update(config);
                    // 已选择学校时记录选择状态
                    if (!"".equals(config.getSchoolUuid())) {
                        Constants.sysInfoEditor.putBoolean("isChooseSchool", true);
                        Constants.sysInfoEditor.commit();

                        MainActivity.leftMenu.refreshSchoolName();
                        OneKeyNetSwitch.firstSaveSwitch(config);
                        Utils.editTag(context);
                    }
                    hasChooseSchool = true;
                    hideKeyBoard(context, schoolsavebtn);
                    finish();
                }
            }
        });
        // 取消按钮的监听
        schoolcancelbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel clears the saved choice flag and the first-visit flags, so this screen is
                // not opened again on its own.
                Constants.sysInfoEditor.putBoolean("isChooseSchool", false);
                Constants.sysInfoEditor.commit();
                hasChooseSchool = false;
                hideKeyBoard(context, schoolcancelbtn);
                MainActivity.isNotChooseSchool = false;
                MainActivity.isfirstcome = false;
                Constants.isToChooseSchool = false;
                finish();
            }
        });
        // 点击空白区域，隐藏键盘
        baseLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideKeyBoard(context, view);
            }
        });
    }

    public void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public LinearLayout getBaseLayout() {
        return baseLayout;
    }

    public void setBaseLayout(LinearLayout baseLayout) {
        this.baseLayout = baseLayout;
    }

    /**
     * Back returns false without calling the superclass, and every other key is reported handled,
     * so the default key handling never runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ishandle = false;
        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:
                break;
            default:
                ishandle = true;
        }
        return ishandle;
    }

    private void initAllSchool() {
        updateTextTask = new UpdateTextTask(context);
        updateTextTask.execute();
    }

    private void initView() {
        if (searchView == null) {
            searchView = new MySearchView(context) {
                @Override
                public void itemClickCallBack(School s) {
                    if (StringUtil.isEmptyString(s.getSelfUrl())) {
                        s.setSelfUrl("http://");
                    }
                    school = s;
                }
            };

        }
        // Resets the reused view's parent, selection and text so the previous visit's state does
        // not carry over.
        searchView.removeParentView(searchView);
        school = null;
        searchView.clearSearchWord();
        searchView.setHint(getResources().getString(R.string.entername));
        RelativeLayout.LayoutParams pram = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        searchviewpanel.addView(searchView.getView(), 1, pram);

    }

    private void initsearchView() {
        long start = System.currentTimeMillis();
        log.debug("search");
        // Must run on the UI thread after the pool is filled; it is called from onPostExecute.
        searchView.setData(SchoolPool.getSchoollist());
        long end = System.currentTimeMillis();
        log.debug("init search " + (end - start));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where the activity closes before the load task finishes.
        dialog.dismiss();
    }

    /**
     * Loads the pool in the background and updates the views on the UI thread; the Integer result
     * is always 1 and is not used.
     */
    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        long start;
        long end;
        private Context context = null;

        public UpdateTextTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            allstart = System.currentTimeMillis();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Skips all loading when SchoolPool is already initialised, so repeat visits go
            // straight to onPostExecute.
            if (!SchoolPool.isInit) {
                initSchool();
            }
            return 1;
        }

        @Override
        public void onPostExecute(Integer integer) {
            initsearchView();
            dialog.dismiss();
            SelfServiceConfig c = Constants.getSelfServiceConfigDBManager().getConfig();
            // The menu shows the school name only when a school UUID is already saved in the
            // configuration.
            if (c != null && !"".equals(c.getSchoolUuid())) {
                MainActivity.leftMenu.refreshSchoolName();
            }
            end = System.currentTimeMillis();
            log.debug("整个过程导入学校信息" + (end - allstart));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        /**
         * If the school table is empty, it is first seeded with school and hall data, then the
         * pool is built; otherwise the pool is built from the existing rows. Timings are only
         * logged.
         */
        private void initSchool() {
            start = System.currentTimeMillis();
            List<School> list = SchoolPool.getSchoollist();
            end = System.currentTimeMillis();
            log.debug("读取库 " + (end - start));
            if (list.size() == 0) {
                log.debug("school");
                Constants.getSchoolDBManager().inserSchoolInfoByList();
                Constants.getSchoolDBManager().inserSchoolWTInfoByList();
                start = System.currentTimeMillis();
                SchoolPool.init();
                end = System.currentTimeMillis();
                log.debug("放入缓存 " + (end - start));
                log.debug("init school over");
            } else {
                start = System.currentTimeMillis();
                SchoolPool.init();
                end = System.currentTimeMillis();
                log.debug("放入缓存 " + (end - start));
            }

        }
    }
}
