/*
 * Runs a Wi-Fi picker page inside a one-key-net screen: it scans, lists, connects to and records
 * wireless networks, then switches the parent screen between its one-key panel and its SU panel. A
 * refresh starts a scan, and a worker thread posts RECEIVE_SCANRESULT to mHandler one second
 * later. The list is then rebuilt: addSSID keeps the strongest result per SSID and sorts entries
 * into three buckets by security, and sortSSIDList merges the buckets into WifiShowList with the
 * connected network first. Tapping a row goes through disableWPAandEAP, which uses a stored
 * password, asks for one, or joins an open network, and then starts a 20-second timer that posts
 * HIDE_PROCESS. The WifiAdmin connection listener and HIDE_PROCESS both finish the attempt, store
 * the SSID and may start an automatic login. Static fields such as isNowConnecting, SELECT_SSID
 * and state carry this state between the handler, the listener and other classes.
 */
package com.prirarix.spl.start.onekeynet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.spl.start.R;
import com.prirarix.spl.start.activity.ChooseSchoolActivity;
import com.prirarix.spl.start.custom.AbstractContentView;
import com.prirarix.spl.start.custom.Animations;
import com.prirarix.spl.start.custom.PushView;
import com.prirarix.spl.start.custom.StartDialog;
import com.prirarix.spl.start.domain.SSID;
import com.prirarix.spl.start.domain.SelfServiceConfig;
import com.prirarix.spl.start.http.model.BackResult;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.async.ACInterceptAsyncTask;
import com.prirarix.spl.start.onekeynet.async.HttpTaskCallBack;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.util.BASE64Utils;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.LayoutUtils;
import com.prirarix.spl.start.util.LogUtil;
import com.prirarix.spl.start.util.ScreenConstant;
import com.prirarix.spl.start.util.StringUtil;
import com.prirarix.spl.start.wifi.WifiAdmin;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Needs Constants.wifiAdmin to be set before construction, and the father view must be a
 * OneKeyNetContentView, because the constructor and most methods cast it to that type.
 */
public class OneKeyNetWifiSelect {

    /**
     * What-codes for mHandler. Its switch acts on RECEIVE_SCANRESULT, NOTIFYDATACHANGED and
     * HIDE_PROCESS, and any other code falls through to default and does nothing.
     */
    public static final int RECEIVE_SCANRESULT = 1;
    public static final int WIFI_CONNECTED = 2;
    public static final int WIFI_DISCONNECTED = 3;
    public static final int NOTIFYDATACHANGED = 4;
    public static final int HIDE_PROCESS = 5;

    /**
     * Holder for the inflated layout's views, filled by LayoutUtils.getAllElementsFromLayout in
     * the constructor. Its fields are null until that call has run.
     */
    private class LayoutElements {
        public ImageView refreshbtn;
        public RelativeLayout refreshLayout;
        public TextView refreshtext;
        public ListView wifis_SelectListView;
    }
    private Context context;
    private PushView view;
    private LayoutElements layoutElements;

    private AbstractContentView fatherContentView;
    private AlertDialog progressDialog;
    /**
     * The list handed to the adapter when it is built. The field is never reassigned, only cleared
     * and refilled in place, and each change is followed by a notifyDataSetChanged.
     */
    private ArrayList<WiFiObject> WifiShowList = new ArrayList<WiFiObject>();
    private List<ScanResult> WifiScanList;
    private boolean WifiLinked;
    private WifiSimpleStringAdapter wifiSelectAdapter;
    /**
     * Maps each SSID, with quotes stripped, to its strongest ScanResult. The adapter reads it for
     * the signal icon and the lock, so it must be refilled together with WifiShowList.
     */
    private HashMap<String, ScanResult> ActialWifiScanList = new HashMap<String, ScanResult>();
    /**
     * disableWPAandEAP looks up the tapped row's displayed text in this map to get the real SSID;
     * a text with no entry gives null.
     */
    public static Map<String, String> wifiStringsMap = new HashMap<String, String>();
    /**
     * SSID of the network the user last tapped. It is static, and the failure path and the
     * disconnect listener delete its stored record.
     */
    public static String SELECT_SSID = "";
    private StartDialog helpDialog;
    StartDialog passDialog;
    /**
     * Static and possibly null, so every write to it is guarded by a null check.
     */
    public static TextView ipTextDes;
    /**
     * Holds an empty string after a connect, a disconnect or a refresh, and the failfindip text
     * after a timed-out attempt.
     */
    public static String state = "";// ip显示状态

    private LogUtil log = LogUtil.getLogger(OneKeyNetWifiSelect.class);
    /**
     * While this is true, RECEIVE_SCANRESULT is ignored, so a scan cannot rebuild the list in the
     * middle of a connection. A row tap sets it; a connect, a disconnect, HIDE_PROCESS, openWifi
     * and openWifiAndrefreshList clear it.
     */
    public static boolean isNowConnecting = false;

    private Thread refreshThread;
    /**
     * Set by a refresh tap and cleared only when RECEIVE_SCANRESULT is handled, so further taps
     * are ignored until that scan has been shown.
     */
    private static boolean isRefresh;// 刷新时间间隔控制量
    /**
     * Last password used for an attempt, either entered in a dialog or read from the database;
     * changeSSIDDB saves it once a connection succeeds.
     */
    private String password = "";
    /**
     * Timeout thread of the current attempt. onWifiConnected interrupts it, so HIDE_PROCESS is not
     * sent after a success.
     */
    private Thread overTimeThread;

    /**
     * Bound to the main looper, so refreshTask and stopRollingTask can post UI work from their own
     * threads.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rebuilds the list from the latest scan, unless a connection attempt is running.
                case RECEIVE_SCANRESULT: // 1
                    if (!isNowConnecting) {
                        WifiScanList = Constants.wifiAdmin.getWifiList();
                        // Both collections are emptied first, because addSSID treats a missing map
                        // entry as the first sighting of an SSID.
                        WifiShowList.clear();
                        ActialWifiScanList.clear();
                        String SSID = Constants.wifiAdmin.getSSID();// 当前连接SSID
                        // When the scan list is null, the list stays empty and the steps below
                        // still run.
                        if (WifiScanList != null) {
                            addSSID();
                            sortSSIDList(SSID);// 排序,当前连接的SSID优先

                        }

                        // The progress dialog stays up while wifiAdmin reports it is still
                        // connecting, so a scan that arrives mid-connection does not hide it.
                        if (progressDialog != null) {
                            if (!Constants.wifiAdmin.ConnectingWifi) {
                                progressDialog.dismiss();
                            }

                        }
                        // The height is set from the new row count before the adapter is notified,
                        // so the list is sized for its new contents.
                        setListViewHeightBasedOnChildren();
                        changeSeletedUnContect(); // 有选择状态,但此时wifi未连接,处理相关逻辑

                        if (wifiSelectAdapter != null) {
                            wifiSelectAdapter.notifyDataSetChanged();
                        }
                        // Releases the refresh lock taken in the constructor's click listener and
                        // hides the refreshing text.
                        isRefresh = false;
                        layoutElements.refreshtext.setVisibility(View.GONE);

                        // When the picker is on screen, the parent scroll view goes back to the
                        // top so the first entry, the connected network, can be seen.
                        if (getView().getVisibility() == View.VISIBLE) {

                            ((OneKeyNetContentView) fatherContentView).getOnekeynet_mainscrollview()
                                    .scrollTo(0, 0);

                        }

                    }
                    break;

                case NOTIFYDATACHANGED: // 4
                    if (wifiSelectAdapter != null) {
                        wifiSelectAdapter.notifyDataSetChanged();
                    }
                    break;
                // Posted by stopRollingTask 20 seconds after an attempt if the progress dialog is
                // still showing. Success or failure is decided only by isWifiConnect at that
                // moment.
                case HIDE_PROCESS: // 5
                    if (Constants.wifiAdmin.isWifiConnect()) {

                        Constants.toast_text(context, context.getResources().getString(R.string.autoconnectwifi)
                                + ": " + Constants.wifiAdmin.getSSID());

                        state = "";
                        if (ipTextDes != null) {
                            ipTextDes.setText(state);
                        }
                        // Success path: the SSID and password are stored. If the picker is
                        // showing, a back press closes it before the panels are chosen; otherwise
                        // only the Wi-Fi type is refreshed.
                        changeSSIDDB();
                        if (view.getVisibility() == View.VISIBLE) {
                            MainActivity.backbtn.performClick();
                            showOneKeyOrSuWiFiView();
                        } else {
                            checkWiFiType();
                        }

                        if (APPUDPServer.getConnect() == 2) {
                            Constants.wifiAdmin.findSUCondition();
                        }

                    } else { // 连接失败

                        // Failure path: the row selection is cleared and the record for
                        // SELECT_SSID with type 3 is deleted, the user is told to choose a
                        // network, the IP text is set to the failure message, and the panels are
                        // reset.
                        changeSeletedUnContect();
                        deleteSSID(SELECT_SSID);
                        Constants.toast_text(context, context.getResources().getString(R.string.syschoosewifi));
                        Constants.wifiAdmin.getWifiInfo();
                        if (ipTextDes != null) {
                            ipTextDes.setText(context.getResources().getString(R.string.failfindip));
                            state = context.getResources().getString(R.string.failfindip);
                        }
                        openAndCloseSu();

                    }

                    // The dialog is dismissed only when the current fragment's view belongs to an
                    // Activity.
                    if (MainActivity.getCurrentFragmentContent() != null
                            && MainActivity.getCurrentFragmentContent().getFragment() != null
                            && MainActivity.getCurrentFragmentContent().getFragment().getView().getContext() instanceof Activity) {

                        progressDialog.dismiss();

                    }
                    // These flags are reset on both the success path and the failure path, which
                    // lets later logins and scans go ahead.
                    isNowConnecting = false;
                    Constants.isPackageOutOfTime = false; // 设置套餐使用标识
                    Constants.isloginNow = false; // 重置单击登陆标识,充许做后续操作
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Per-security buckets that addSSID fills and sortSSIDList empties. They are only meaningful
     * between those two calls.
     */
    private ArrayList<WiFiObject> tempNoneShowList = new ArrayList<WiFiObject>();
    private ArrayList<WiFiObject> tempWPAandEAPShowList = new ArrayList<WiFiObject>();
    private ArrayList<WiFiObject> tempWEPShowList = new ArrayList<WiFiObject>();

    public boolean isWifiLinked() {
        return WifiLinked;
    }

    /**
     * Order matters here. The progress dialog is taken from the father before anything else uses
     * it, and the view is inflated and its elements bound before the adapter and the click
     * listeners are attached to them.
     */
    public OneKeyNetWifiSelect(Context mContext, AbstractContentView father) {
        context = mContext;
        fatherContentView = father;
        progressDialog = ((OneKeyNetContentView) father).getProgressDialog();
        TextView textview = (TextView) progressDialog.findViewById(R.id.progress_type);
        textview.setText("");
        view = (PushView) View.inflate(context, R.layout.wifiselect, null);
        view.setShowAnimation(Animations.ZoomOutAction);
        view.setHideAnimation(Animations.ZoomInAction);
        layoutElements = new LayoutElements();
        LayoutUtils.getAllElementsFromLayout(context, layoutElements, view);
        setWifiAdapter();
        wifiConnectionListener();
        layoutElements.refreshLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isRefresh is a simple latch: the first tap starts a scan, and later taps do
                // nothing until the handler clears it.
                if (!isRefresh) {
                    isRefresh = true;
                    openWifi();
                    layoutElements.refreshtext.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Each SSID is kept once. For example, scans A at -70, A at -50 and B at -60 give map entries
     * A at -50 and B at -60, and one list entry each. A's entry is built from its first result,
     * and only the map is updated with the stronger one.
     */
    protected void addSSID() {
        // 分类显示SSID
        tempNoneShowList = new ArrayList<WiFiObject>();
        tempWPAandEAPShowList = new ArrayList<WiFiObject>();
        tempWEPShowList = new ArrayList<WiFiObject>();

        for (ScanResult result : WifiScanList) {

            // Quote characters are removed so that names match wifiAdmin.getSSID(). Results with
            // an empty SSID are skipped.
            String temp = result.SSID.replace("\"", "");
            if (StringUtil.isNotEmpty(temp)) {

                if (ActialWifiScanList.get(temp) == null) {
                    ActialWifiScanList.put(temp, result);
                    addToList(result, temp);
                } else if (ActialWifiScanList.get(temp).level < result.level) {
                    ActialWifiScanList.put(temp, result);
                }
            }
        }
    }

    /**
     * Sorts a result by its capabilities string. Anything containing WPA or EAP goes to the
     * WPA/EAP bucket, tested for WPA_EAP, then WPA2_PSK, then WPA_PSK; a trimmed string equal to
     * WEP goes to the WEP bucket. Everything else is open, with code NONE when the string equals
     * NONE and ESS otherwise. A WPA or EAP result that matches none of the three adds nothing.
     */
    private void addToList(ScanResult result, String temp) {
        // i becomes the bucket's size, so each add(i, ...) below appends to the end.
        int i = 0;
        if (result.capabilities.contains(WiFiType.from(WiFiType.WPA))
                || result.capabilities.contains(WiFiType.from(WiFiType.EAP))
                        || result.capabilities.trim().equals(WiFiType.from(WiFiType.WEP))) {
            // 加密网络在下面分类处理
        } else {
            if (tempNoneShowList != null && tempNoneShowList.size() > 0) {
                i = tempNoneShowList.size();
            }

            if (result.capabilities.trim().equals(WiFiType.from(WiFiType.NONE))) {
                WiFiObject wifiObject = new WiFiObject(temp, "1", WiFiType.getDes(WiFiType.NONE));
                tempNoneShowList.add(i, wifiObject);
            } else {
                WiFiObject wifiObject = new WiFiObject(temp, "8", WiFiType.getDes(WiFiType.ESS));
                tempNoneShowList.add(i, wifiObject);
            }
        }

        // Second pass over the same result. The open case added nothing above, and here only the
        // encrypted cases add.
        if (!result.capabilities.contains(WiFiType.from(WiFiType.WPA))
                && !result.capabilities.contains(WiFiType.from(WiFiType.EAP))) {
            if (result.capabilities.trim().equals(WiFiType.from(WiFiType.WEP))) {
                if (tempWEPShowList != null && tempWEPShowList.size() > 0) {
                    i = tempWEPShowList.size();
                }

                if (result.capabilities.contains(WiFiType.from(WiFiType.WEP))) {
                    WiFiObject wifiObject = new WiFiObject(temp, "2", WiFiType.getDes(WiFiType.WEP));

                    tempWEPShowList.add(i, wifiObject);
                }
            }
        } else {
            if (tempWPAandEAPShowList != null && tempWPAandEAPShowList.size() > 0) {
                i = tempWPAandEAPShowList.size();
            }
            if (result.capabilities.contains(WiFiType.from(WiFiType.WPA_EAP))) {
                WiFiObject wifiObject = new WiFiObject(temp, "5", WiFiType.getDes(WiFiType.WPA_EAP));
                tempWPAandEAPShowList.add(i, wifiObject);
            } else if (result.capabilities.contains(WiFiType.from(WiFiType.WPA2_PSK))) {
                WiFiObject wifiObject = new WiFiObject(temp, "3", WiFiType.getDes(WiFiType.WPA2_PSK));
                tempWPAandEAPShowList.add(i, wifiObject);
            } else if (result.capabilities.contains(WiFiType.from(WiFiType.WPA_PSK))) {
                WiFiObject wifiObject = new WiFiObject(temp, "4", WiFiType.getDes(WiFiType.WPA_PSK));
                tempWPAandEAPShowList.add(i, wifiObject);
            }
        }
    }

    /**
     * Joins the buckets into WifiShowList: open networks first, then WPA/EAP, then WEP. Each code
     * is parsed with Integer.valueOf, so it must be numeric, and it must equal its WiFiType value
     * or the entry is dropped. The connected SSID is then swapped to the front.
     */
    protected void sortSSIDList(String SSID) {
        int wifitype;
        if (tempNoneShowList != null && tempNoneShowList.size() > 0) {
            for (WiFiObject wifio : tempNoneShowList) {
                wifitype = Integer.valueOf(wifio.getWifiType());
                if (wifitype == WiFiType.NONE.getValue() || wifitype == WiFiType.ESS.getValue()) {
                    WifiShowList.add(wifio);
                }
            }
        }
        // Each bucket is emptied after it has been merged, ready for the next scan.
        tempNoneShowList.clear();

        if (tempWPAandEAPShowList.size() > 0) {
            for (WiFiObject wifio : tempWPAandEAPShowList) {
                wifitype = Integer.valueOf(wifio.getWifiType());
                if (wifitype == WiFiType.WPA2_PSK.getValue() || wifitype == WiFiType.WPA_PSK.getValue()
                        || wifitype == WiFiType.WPA_EAP.getValue()) {
                    WifiShowList.add(wifio);
                }
            }
        }
        tempWPAandEAPShowList.clear();

        if (tempWEPShowList.size() > 0) {
            for (WiFiObject wifio : tempWEPShowList) {
                wifitype = Integer.valueOf(wifio.getWifiType());
                if (wifitype == WiFiType.WEP.getValue()) {
                    WifiShowList.add(wifio);
                }
            }
        }
        tempWEPShowList.clear();
        // 排优先显示存在的SSID
        if (WifiShowList != null && WifiShowList.size() > 0) {
            // Worked example: with [X, Y, Z] and Z connected, the list becomes [Z, Y, X] and
            // selected is set to 0. If no entry matches, the order stays as merged.
            for (int i = 0; i < WifiShowList.size(); i++) {
                WiFiObject wifiObj = WifiShowList.get(i);
                String temp = wifiObj.getWifiName();
                if (SSID != null && SSID.equals(temp)) {
                    WiFiObject tempobj = WifiShowList.get(0);
                    WifiShowList.set(0, wifiObj);
                    WifiShowList.set(i, tempobj);
                    if (wifiSelectAdapter != null) {
                        wifiSelectAdapter.selected = 0;
                    }
                    break;
                }
            }
        }

        return;
    }

    /**
     * The anonymous adapter subclass supplies a signal icon and lock visibility per row, both
     * taken from ActialWifiScanList.
     */
    private void setWifiAdapter() {
        wifiSelectAdapter = new WifiSimpleStringAdapter(context, 0, WifiShowList) {
            Drawable drawableweak;
            Drawable drawablenormal;
            Drawable drawablestrong;

            @Override
            public Drawable getTVDrawable(int position) {
                // The three drawables are loaded once, on the first row drawn, and reused for
                // every row after.
                if (drawableweak == null) {
                    drawableweak = context.getResources().getDrawable(R.drawable.wifiwek);
                    drawablenormal = context.getResources().getDrawable(R.drawable.wifinor);
                    drawablestrong = context.getResources().getDrawable(R.drawable.wifistr);
                }
                int level = 0;
                if (getItem(position) != null && ActialWifiScanList.get(getItem(position).getWifiName()) != null) {
                    // calculateSignalLevel with 3 levels returns 0, 1 or 2, which pick the weak,
                    // normal and strong icons. A row with no map entry keeps level 0 and shows the
                    // weak icon.
                    level = WifiManager.calculateSignalLevel(
                            ActialWifiScanList.get(getItem(position).getWifiName()).level, 3);

                }
                Drawable draw;
                switch (level) {
                    case 0:
                        draw = drawableweak;
                        break;
                    case 1:
                        draw = drawablenormal;
                        break;
                    default:
                        draw = drawablestrong;
                        break;
                }

                return draw;
            }

            @Override
            public int getLockVisible(int position) {
                // The lock shows only when the capabilities contain WPA or EAP. WEP and open rows,
                // and rows with no map entry, get INVISIBLE.
                return getItem(position) != null && ActialWifiScanList.get(getItem(position).getWifiName()) != null
                        && (ActialWifiScanList.get(getItem(position).getWifiName()).capabilities.contains("WPA")
                                || ActialWifiScanList.get(getItem(position).getWifiName()).capabilities
                                        .contains("EAP")) ? View.VISIBLE : View.INVISIBLE;
            }

        };
        // Adds 15 px of top padding to the list.
        layoutElements.wifis_SelectListView.setPadding(0, 15, 0, 0);
        layoutElements.wifis_SelectListView.setAdapter(wifiSelectAdapter);
        layoutElements.wifis_SelectListView.setScrollbarFadingEnabled(true);

        layoutElements.wifis_SelectListView.setVerticalScrollBarEnabled(false);

        layoutElements.wifis_SelectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Turns Wi-Fi on if needed and marks a connection as running, so scans stop
                // rebuilding the list; then the tap goes to disableWPAandEAP.
                if (!Constants.wifiAdmin.checkEnabled()) {
                    Constants.wifiAdmin.openWifi();
                }

                Constants.wifiAdmin.getWifiInfo();
                isNowConnecting = true;
                Constants.isNowSwitchClick = false;
                disableWPAandEAP(parent, view, position, id);
            }
        });
    }

    /**
     * Registers the listener that WifiAdmin calls on connect and disconnect. Both callbacks do
     * nothing while MainActivity.isfirstcome is true.
     */
    private void wifiConnectionListener() {
        Constants.wifiAdmin.setOnWifiConnectionListener(new WifiAdmin.OnWifiConnectionListener() {

            @Override
            public void onWifiDisConneced() {
                // On a disconnect, network info is refreshed, the IP text and login flags are
                // cleared, and the stored record for SELECT_SSID is deleted.
                if (!MainActivity.isfirstcome) {
                    refreshAfterWifiChange();
                    state = "";
                    if (ipTextDes != null) {
                        ipTextDes.setText(state);
                    }
                    Constants.isloginNow = false;
                    Constants.isPackageOutOfTime = false; // 未连接以为没有在使用套餐
                    isNowConnecting = false;
                    deleteSSID(SELECT_SSID);
                    // When the last known type is WPA2_PSK, the SU panel is hidden and the one-key
                    // layout is shown again.
                    if (Constants.wifitype == WiFiType.WPA2_PSK.getValue()) {
                        ((OneKeyNetContentView) fatherContentView).getSuWiFiView().getMain()
                        .setVisibility(View.GONE);
                        ((OneKeyNetContentView) fatherContentView).getMainonekey_layout()
                        .setVisibility(View.VISIBLE);
                    }

                    ((OneKeyNetContentView) fatherContentView).doneOnekey = false;
                    ChooseSchoolActivity.hasChooseSchool = false;

                }

            }

            // The SU view's fellow views are cleared before anything else, even while isfirstcome
            // is set.
            @Override
            public void onWifiConnected() {
                ((OneKeyNetContentView) fatherContentView).getSuWiFiView().clearFellowViews();
                if (!MainActivity.isfirstcome) {
                    refreshAfterWifiChange();
                    state = "";
                    if (ipTextDes != null) {
                        ipTextDes.setText(state);
                    }
                    isNowConnecting = false;
                    changeSSIDDB();
                    // 如果已经选择连接网络

                    if (view.getVisibility() == View.VISIBLE) {
                        wifiSelectAdapter.selected = -1;
                        for (int i = 0; i < WifiShowList.size(); i++) {
                            if (WifiShowList.get(i).getWifiName().equals(Constants.wifiAdmin.getSSID())) {
                                wifiSelectAdapter.selected = i;
                                break;
                            }
                        }
                        if (WifiShowList != null && WifiShowList.size() > 0) {
                            WiFiObject tmp = WifiShowList.get(0);
                            if (wifiSelectAdapter.selected != -1 && wifiSelectAdapter.selected >= 0) {// 如果wifi在列表中
                                WifiShowList.set(0, WifiShowList.get(wifiSelectAdapter.selected));
                                WifiShowList.set(wifiSelectAdapter.selected, tmp);
                                wifiSelectAdapter.selected = 0;
                                mHandler.sendEmptyMessage(NOTIFYDATACHANGED);
                            }
                        }
                    }

                    // Interrupting the timeout thread ends its sleep in the catch block, so the
                    // late HIDE_PROCESS is not posted.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (overTimeThread != null) {
                            overTimeThread.interrupt();
                        }
                        if (view.getVisibility() == View.VISIBLE) {
                            MainActivity.backbtn.performClick();
                        }
                    } else {
                        if (view.getVisibility() == View.VISIBLE) {
                            MainActivity.backbtn.performClick();
                        }
                    }
                    // Both branches close the picker with a back press if it is visible, and then
                    // choose which panel to show for the new network.
                    showOneKeyOrSuWiFiView();
                    ((OneKeyNetContentView) fatherContentView).mHandler.sendEmptyMessage(2001);

                }
            }

        });
    }

    /**
     * Shows the plate layout when the back button is hidden. The one-key layout is shown only if
     * the picker is not visible, and the SU panel is always hidden.
     */
    private void openAndCloseSu() {
        if (MainActivity.backbtn.getVisibility() == View.GONE) {
            ((OneKeyNetContentView) fatherContentView).getPlateLayout().setVisibility(View.VISIBLE);
        }
        if (getView().getVisibility() == View.VISIBLE) {
            ((OneKeyNetContentView) fatherContentView).getMainonekey_layout().setVisibility(View.GONE);
        } else {
            ((OneKeyNetContentView) fatherContentView).getMainonekey_layout().setVisibility(View.VISIBLE);
        }
        ((OneKeyNetContentView) fatherContentView).getSuWiFiView().getMain().setVisibility(View.GONE);
    }

    // 显示一键上网或者su页面
    public void showOneKeyOrSuWiFiView() {
        // Does nothing when Wi-Fi is not connected. Otherwise it refreshes Constants.wifitype and
        // then picks a panel, and it may trigger an automatic login.
        ChooseSchoolActivity.hasChooseSchool = false;
        // 检查当前wifi属性,判断条件
        if (Constants.wifiAdmin.isWifiConnect()) {

            checkWiFiType();
            // The SU panel is used only when conditionFlag is set and the type is WPA2_PSK. For
            // any other type, afterWifiAutoLogin runs unless a login is already going on or a
            // switch click started the change.
            if (!Constants.conditionFlag || Constants.wifitype != WiFiType.WPA2_PSK.getValue()) {
                APPUDPServer.connectStatus.set(2);
                if (Constants.wifitype != WiFiType.WPA2_PSK.getValue()) {
                    if (!OneKeyNetContentView.isLogging && !Constants.isNowSwitchClick) {
                        afterWifiAutoLogin();
                    }
                } else {

                    openAndCloseSu();

                }
            } else {
                setSuWiFiViewViOrHidden();
            }
        }
    }

    /**
     * Shows the SU panel, then hides it again if the picker or the switch page is on screen, so it
     * never covers either of them.
     */
    private void setSuWiFiViewViOrHidden() {
        ((OneKeyNetContentView) fatherContentView).getMainonekey_layout().setVisibility(View.GONE);
        ((OneKeyNetContentView) fatherContentView).getSuWiFiView().getMain().setVisibility(View.VISIBLE);

        if (getView().getVisibility() == View.VISIBLE
            || ((OneKeyNetContentView) fatherContentView).getSwitchPage().getView().getVisibility() == View.VISIBLE) {
            ((OneKeyNetContentView) fatherContentView).getSuWiFiView().getMain().setVisibility(View.GONE);
        }
    }

    /**
     * Takes the type of the first scan result whose SSID matches the connected one. If the device
     * is connected but the SSID is not in the scan, Constants.wifitype keeps its earlier value; if
     * it is not connected, the value becomes 1.
     */
    public void checkWiFiType() {
        WifiScanList = Constants.wifiAdmin.getWifiList();
        String ssid = Constants.wifiAdmin.getSSID();
        if (Constants.wifiAdmin.isWifiConnect()) {

            if (WifiScanList != null && WifiScanList.size() > 0) {
                for (ScanResult result : WifiScanList) {
                    String temp = result.SSID.replace("\"", "");
                    if (StringUtil.isNotEmpty(ssid) && temp.equals(ssid)) {
                        Constants.wifitype = Constants.wifiAdmin.setWifiType(result);
                        break;
                    }
                }
            }
        } else {
            Constants.wifitype = 1;
        }
    }

    /**
     * Only clears the selection when Wi-Fi is not connected, so a connected row stays marked.
     */
    protected void changeSeletedUnContect() {
        // 未连接WiFi情况,清除列表中的选中状态
        if (!Constants.wifiAdmin.isWifiConnect()) {
            wifiSelectAdapter.selected = -1;
            mHandler.sendEmptyMessage(NOTIFYDATACHANGED);

        }
    }

    /**
     * Counts 60 dp per row plus the dividers, and never sets a height below the screen height. For
     * example, 5 rows of 120 px with 2 px dividers give 600 + 8 = 608; on a 1920 px screen, 1920
     * is used instead. It only runs while the view is shown.
     */
    public void setListViewHeightBasedOnChildren() {
        if (view.isShown()) {
            int totalHeight = 0;
            for (int i = 0; i < wifiSelectAdapter.getCount(); i++) {
                totalHeight += (int) Constants.dip2px(60.0F);
            }

            if (wifiSelectAdapter.getCount() == 0) {
                // 设置成全屏,是为了,在切换到扫描其他wifi时能够刷新进度条,同时也能看到所有列表
                layoutElements.wifis_SelectListView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Constants.getScreenHeight()));
                return;
            }

            ViewGroup.LayoutParams params = layoutElements.wifis_SelectListView.getLayoutParams();

            params.height = totalHeight
                    + (layoutElements.wifis_SelectListView.getDividerHeight() * (wifiSelectAdapter.getCount() - 1));

            if (params.height < Constants.getScreenHeight()) {
                layoutElements.wifis_SelectListView.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, Constants.getScreenHeight()));
            } else {
                layoutElements.wifis_SelectListView.setLayoutParams(params);
            }

        }
    }

    /**
     * Runs the network action with no callback, then refreshes the parent's detail and Wi-Fi info.
     * The title buttons change only while the picker is visible.
     */
    public void refreshAfterWifiChange() {
        new ACInterceptAsyncTask().doJob(Constants.oneKeyNetAction, null);// 刷新网络信息

        if (getView().getVisibility() == View.VISIBLE) {
            MainActivity.setBtnVisibleTitleInVisible();
        }

        // 更新所有信息
        ((OneKeyNetContentView) fatherContentView).refreshDetailInfo();

        ((OneKeyNetContentView) fatherContentView).refreshWifiModify();

    }

    /**
     * Works out the tapped SSID, then picks one of four paths: a toast if it is already connected,
     * reuse of a stored password, a password prompt or the unsupported dialog, or a direct join
     * with no password.
     */
    protected void disableWPAandEAP(AdapterView<?> parent, View view, int position, long id) {

        TextView view1 = ((TextView) view.findViewById(R.id.wifitext));

        TextView selectView = (TextView) parent.getChildAt(position).findViewById(R.id.wifitext);

        OneKeyNetWifiSelect.SELECT_SSID = selectView.getText().toString();
        // Turns the row's display text into the real SSID through wifiStringsMap.
        OneKeyNetWifiSelect.SELECT_SSID = wifiStringsMap.get(OneKeyNetWifiSelect.SELECT_SSID);

        // Goes ahead when the tapped SSID differs from the connected one or nothing is connected;
        // otherwise it only shows the connected toast.
        if (!SELECT_SSID.equals(Constants.wifiAdmin.getSSID()) || !Constants.wifiAdmin.isWifiConnect()) {
            TextView textview = (TextView) progressDialog.findViewById(R.id.progress_type);
            textview.setText("");

            // Goes through the raw scan list, not the deduplicated map, and acts on the first
            // result with that name.
            for (ScanResult result : WifiScanList) {
                String temp = result.SSID.replace("\"", "");
                if (temp.equals(SELECT_SSID)) {

                    log.debug("1111111111111111111111        Constants.wifiAdmin.addNetwork(" + SELECT_SSID);

                    // 判断具体加密方式
                    Constants.wifitype = Constants.wifiAdmin.setWifiType(result);
                    if (result.capabilities.contains(WiFiType.from(WiFiType.EAP))
                            || result.capabilities.contains(WiFiType.from(WiFiType.WPA))) {
                        // A stored record means no prompt: the network is added with the saved
                        // password, the row is marked, and the 20-second timeout and the progress
                        // dialog start.
                        if (isPasswordExist(SELECT_SSID)) {

                            password = Constants.getSSIDDBManager().getSuWifiConnectedSsid(SELECT_SSID).getPwd();
                            Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(SELECT_SSID, password,
                                    Constants.wifitype));
                            changeSelectState(parent, position);

                            overTimeThread = new Thread(stopRollingTask);
                            overTimeThread.start();
                            progressDialog.show();

                            return;
                        }

                        // Only types 3 and 4 get a password dialog. Any other WPA or EAP type gets
                        // the unsupported-encryption dialog and no connection attempt.
                        if (Constants.wifitype != 3 && Constants.wifitype != 4) {
                            openHelp();
                            return;
                        } else {
                            EditText checkingCodeEdit = new EditText(context);
                            createPassDialog(checkingCodeEdit, parent, position, Constants.wifitype);
                        }
                    } else { // 无密码情况

                        // Open networks are added with an empty password and follow the same mark,
                        // timeout and progress steps.
                        Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(SELECT_SSID, "",
                                Constants.wifitype));

                        changeSelectState(parent, position);

                        overTimeThread = new Thread(stopRollingTask);
                        overTimeThread.start();
                        progressDialog.show();
                        return;
                    }

                    return;
                }
            }

        } else {
            Constants.toast_text(context, context.getResources().getString(R.string.connected));
        }

    }

    /**
     * Waits 20000 ms. If the progress dialog is still up, it hands the result to HIDE_PROCESS; an
     * interrupt skips that.
     */
    private Runnable stopRollingTask = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(1000 * 20);
                if (progressDialog.isShowing()) {
                    mHandler.sendEmptyMessage(HIDE_PROCESS);
                }

            } catch (InterruptedException e) {

                e.printStackTrace();
            }

        }
    };

    /**
     * The dialog is built on the first call and reused after that.
     */
    private void openHelp() {
        if (helpDialog == null) {
            helpDialog = new StartDialog(context);
            helpDialog.setTitle("简介");

            helpDialog.setMessage("暂不支持该无线网的加密方式.");
            helpDialog.setIcon(R.drawable.ic_menu_infodetails);

            TextView tv = new TextView(context);

            tv.setText("        暂不支持该无线网的加密方式.");
            tv.setPadding(10, 10, 10, 10);
            tv.setTextSize(ScreenConstant.getInfoContentTextSize());
            helpDialog.setPositiveButton("确定", null);

        }

        helpDialog.show();

    }

    /**
     * Asks for a user name and a password. Either field left empty shows a toast and returns
     * without connecting. Only the password is passed to CreateWifiInfo, with the type in
     * Constants.wifitype.
     */
    private void createUserPassDialog(final AdapterView<?> parent, final int position) {
        final LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        final EditText userEdit = new EditText(context);
        userEdit.setHint("用户名");

        final EditText passEdit = new EditText(context);
        passEdit.setHint("密码");

        layout.addView(userEdit);
        layout.addView(passEdit);

        final StartDialog sd = new StartDialog(context);
        sd.setIcon(R.drawable.ic_menuedit);
        sd.setTitle(SELECT_SSID + " " + context.getResources().getText(R.string.userpass).toString());
        sd.setView(layout);

        sd.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                hideKeyBoard(context, layout);

                if (StringUtil.isEmpty(userEdit)) {
                    Constants.toast_text(context,
                            context.getResources().getString(R.string.pwdcannotbeempty));

                    return;
                }

                if (StringUtil.isEmpty(passEdit)) {
                    Constants.toast_text(context,
                            context.getResources().getString(R.string.pwdcannotbeempty));
                    return;
                }
                sd.dismiss();
                password = passEdit.getText().toString();

                // 创建wifi
                Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(SELECT_SSID, password,
                        Constants.wifitype));
                changeSelectState(parent, position);

                overTimeThread = new Thread(stopRollingTask);
                overTimeThread.start();
                progressDialog.show();

            }

        }).setNegativeButton("取消", null);

        sd.setCanceledOnTouchOutside(false);
        sd.show();

    }

    /**
     * Builds a new dialog on every call and replaces passDialog. The type is taken as a parameter
     * rather than read again from Constants.wifitype when OK is pressed.
     */
    private void createPassDialog(final EditText checkingCodeEdit, final AdapterView<?> parent,
            final int position, final int type) {
        final LinearLayout showLayout = new LinearLayout(context);
        showLayout.setOrientation(LinearLayout.VERTICAL);
        showLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        showLayout.setPadding(10, 10, 10, 10);
        checkingCodeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        checkingCodeEdit.setTextSize(ScreenConstant.getTipTextSize());
        checkingCodeEdit.setPadding(10, 10, 10, 10);
        checkingCodeEdit.setBackgroundResource(R.drawable.edit2);
        showLayout.addView(checkingCodeEdit);

        passDialog = new StartDialog(context);
        passDialog.setIcon(R.drawable.ic_menuedit);

        passDialog.setTitle(SELECT_SSID + " " + context.getResources().getText(R.string.xiaoruipass).toString());

        passDialog.setView(showLayout);

        passDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                hideKeyBoard(context, showLayout);
                // An empty field shows a toast and returns before the dismiss, so no network is
                // added.
                if (StringUtil.isEmpty(checkingCodeEdit)) {
                    Constants.toast_text(context,
                            context.getResources().getString(R.string.pwdcannotbeempty));

                    return;
                }

                passDialog.dismiss();
                password = checkingCodeEdit.getText().toString();
                // 创建wifi
                Constants.wifiAdmin.addNetwork(Constants.wifiAdmin.CreateWifiInfo(SELECT_SSID, password,
                        type));

                changeSelectState(parent, position);

                overTimeThread = new Thread(stopRollingTask);
                overTimeThread.start();
                progressDialog.show();

            }

        }).setNegativeButton("取消", null);

        passDialog.setCanceledOnTouchOutside(false);
        passDialog.show();
    }

    /**
     * Delete then add keeps one SU_CONNECT_STORE record per SSID, holding the current password
     * field and a timestamp in milliseconds. It does nothing when the connected SSID is empty.
     */
    protected void changeSSIDDB() {
        String nowSid = Constants.wifiAdmin.getSSID();
        if (StringUtil.isNotEmpty(nowSid)) {
            Constants.getSSIDDBManager().deleteBySsidAndType(nowSid, SSID.SU_CONNECT_STORE.shortValue());

            SSID ssid = new SSID();
            ssid.setSsid(nowSid);
            ssid.setType(SSID.SU_CONNECT_STORE.shortValue());
            ssid.setLastsuccesstime(new Date().getTime());
            ssid.setPwd(password);
            Constants.getSSIDDBManager().add(ssid);
        }
    }

    /**
     * A record counts only if its SSID is neither null nor empty. The result is used without a
     * null check, so the lookup must return an object even for an unknown SSID.
     */
    private boolean isPasswordExist(String ssid) {
        SSID ss = Constants.getSSIDDBManager().getSuWifiConnectedSsid(ssid);
        return !"".equals(ss.getSsid()) && ss.getSsid() != null;
    }

    /**
     * Removes only the record of this SSID stored with type 3.
     */
    private void deleteSSID(String ssid) {
        Constants.getSSIDDBManager().deleteBySsidAndType(ssid, 3);
    }

    /**
     * Changes the visible rows directly: the previously selected row loses its marker and gets the
     * normal background back, and the tapped row gets the selected marker. The adapter is then
     * notified and the parent's doneOnekey flag is set. Nothing happens if that row has no child
     * view.
     */
    private void changeSelectState(AdapterView<?> parent, int position) {
        int selected = wifiSelectAdapter.selected;

        Drawable dr = context.getResources().getDrawable(R.drawable.wifi);

        if (parent != null && parent.getChildAt(position) != null) {

            if (selected < 0) {
                Drawable selectedDrawable = context.getResources().getDrawable(
                        R.drawable.selected);
                parent.getChildAt(position).findViewById(R.id.leftchoose)
                        .setBackgroundDrawable(selectedDrawable);
            } else {
                parent.getChildAt(selected).findViewById(R.id.leftchoose)
                        .setBackgroundDrawable(null);

                parent.getChildAt(selected).findViewById(R.id.listitem_layout)
                        .setBackgroundDrawable(dr);
                Drawable selectedDrawable = context.getResources().getDrawable(
                        R.drawable.selected);
                parent.getChildAt(position).findViewById(R.id.leftchoose)
                        .setBackgroundDrawable(selectedDrawable);
            }
            wifiSelectAdapter.selected = position;
            mHandler.sendEmptyMessage(NOTIFYDATACHANGED);
            ((OneKeyNetContentView) fatherContentView).doneOnekey = true;
        }
    }

    /**
     * Pushes the picker into the father only while it is GONE. Once it is visible, the net page is
     * hidden, and the parent always hides the views that the push view covers.
     */
    public void show() {
        view.setBackTitle(context.getResources().getString(R.string.mainwifistring));

        if (view.getVisibility() == View.GONE) {
            fatherContentView.setPushWindow(view);
        }
        if (view.getVisibility() == View.VISIBLE) {
            ((OneKeyNetContentView) fatherContentView).hiddenNetPageLayout();
        }

        ((OneKeyNetContentView) fatherContentView).hiddenViewByPushView();
    }

    /**
     * Waits one second after startScan, then posts RECEIVE_SCANRESULT so the handler reads the
     * results.
     */
    private Runnable refreshTask = new Runnable() {

        @Override
        public void run() {
            try {
                Thread.sleep(1000 * 1);
                mHandler.sendEmptyMessage(RECEIVE_SCANRESULT);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }

        }
    };

    /**
     * When Wi-Fi is off, it turns it on and empties the list, but posts no RECEIVE_SCANRESULT
     * itself, so isRefresh and the refresh text stay set until one arrives. When Wi-Fi is on, it
     * starts a scan and the delayed refresh.
     */
    public void openWifi() {
        isNowConnecting = false;
        state = "";
        if (ipTextDes != null) {
            ipTextDes.setText(state);
        }
        if (!Constants.wifiAdmin.checkEnabled()) {
            Constants.toast_text(context, context.getString(R.string.openwifiing));// 正在打开Wifi功能，请稍。。。
            Constants.wifiAdmin.openWifi();
            WifiShowList.clear();
            if (wifiSelectAdapter != null) {
                wifiSelectAdapter.notifyDataSetChanged();
            }
        } else {
            Constants.wifiAdmin.startScan();
            refreshThread = new Thread(refreshTask);
            refreshThread.start();
        }
    }

    /**
     * Scans only when not connected, and also clears the selection then. The list is emptied only
     * if Wi-Fi had to be turned on.
     */
    public void openWifiAndrefreshList() {
        isNowConnecting = false;
        if (!Constants.wifiAdmin.checkEnabled()) {
            Constants.wifiAdmin.openWifi();
            WifiShowList.clear();
        }
        if (!Constants.wifiAdmin.isWifiConnect()) {
            Constants.wifiAdmin.startScan();
            if (wifiSelectAdapter != null) {
                wifiSelectAdapter.selected = -1;
                mHandler.sendEmptyMessage(NOTIFYDATACHANGED);
            }
        }

    }

    /**
     * Checks the last fetched raw scan list, with quotes stripped. It returns false when that list
     * is null or empty.
     */
    public boolean checkExitWifi(String wifiName) {
        if (WifiScanList != null && WifiScanList.size() > 0) {
            for (ScanResult scan : WifiScanList) {
                if (scan.SSID.replace("\"", "").equals(wifiName)) {
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Runs only when the connected SSID equals the configured school SSID. With auto-login on, not
     * logged in, and a stored user and password, the password is decoded from Base64 and a login
     * is sent. With auto-login off, a pending one-key action runs once and its flag is cleared.
     */
    private void afterWifiAutoLogin() {
        SelfServiceConfig config = Constants.getSelfServiceConfigDBManager().getConfig();

        String ssid = Constants.wifiAdmin.getSSID();
        String user = Constants.sysInfoSpre.getString("user", "");
        String pass = BASE64Utils.getFromBASE64(Constants.sysInfoSpre.getString("passwd", ""));
        if (StringUtil.isNotEmpty(ssid) && StringUtil.isNotEmpty(config.getSchoolSsid())
                && ssid.equals(config.getSchoolSsid())) {

            if (Constants.sysInfoSpre.getBoolean("isAutoLogin", false)) {

                if (!Constants.isLoginSuccess() && StringUtil.isNotEmpty(user) && StringUtil.isNotEmpty(pass)) {

                    log.debug(ssid + "连接为校园网，将自动登录");

                    ((OneKeyNetContentView) fatherContentView).mHandler
                            .sendEmptyMessage(1999);// 禁止用户在自动登录时可以单击登录按钮
                    // Status code 0 counts as success and tells the parent to finish the
                    // auto-login. Any other code stops the progress and rotation and records the
                    // failure.
                    new ACInterceptAsyncTask().doJob(Constants.oneKeyNetAction, new HttpTaskCallBack() {

                        @Override
                        public void requestReturned(BackResult result) {
                            // 自动登录成功后,刷新当前页面登陆按钮等等
                            if (result.getStatusCode() == 0) {
                                Constants.islastautologinsuccess = true;
                                ((OneKeyNetContentView) fatherContentView).autologinafterwifi();

                            } else {

                                // The error text is shown only when Constants.isInSide is false.
                                progressDialog.dismiss();
                                ((OneKeyNetContentView) fatherContentView).stopRotateImage();
                                Constants.islastautologinsuccess = false;
                                if (!Constants.isInSide) {
                                    Constants.toastlong_text(context, result.getError());
                                }

                            }
                        }
                    });

                }

            } else {
                if (((OneKeyNetContentView) fatherContentView).doneOnekey) {
                    ((OneKeyNetContentView) fatherContentView).doOnkey();
                    ((OneKeyNetContentView) fatherContentView).doneOnekey = false;
                }

            }
        }
    }

    /**
     * Does nothing when the view is null; otherwise it hides the keyboard for that view's window.
     */
    public void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public PushView getView() {
        return view;
    }

    /**
     * Builds the list directly into WifiShowList from open networks only, with the same per-SSID
     * dedup as addSSID. For example, with [P, Q] and connected R, it appends P and overwrites the
     * head, giving [R, Q, P]. A connected network in an empty list is inserted at 0, and the rest
     * are appended.
     */
    private void addNONE(String SSID) {
        int i = 0;
        for (ScanResult result : WifiScanList) { // 开始工作
            String temp = result.SSID.replace("\"", "");
            if (result.capabilities.contains(WiFiType.from(WiFiType.WPA))
                    || result.capabilities.contains(WiFiType.from(WiFiType.EAP))
                    || result.capabilities.trim().equals(WiFiType.from(WiFiType.WEP))) {
                // 只处理无加密网络
            } else {
                if (WifiShowList != null && WifiShowList.size() > 0) {
                    i = WifiShowList.size();
                }
                if (ActialWifiScanList.get(temp) == null) {
                    ActialWifiScanList.put(temp, result);
                    if (WifiShowList != null && SSID != null && SSID.equals(temp) && WifiShowList.size() > 0) {// 如果扫描的结果中有当前连接的wifi
                        if (wifiSelectAdapter != null) {
                            wifiSelectAdapter.selected = 0;
                        }
                        WifiShowList.add(WifiShowList.get(0));
                        if (result.capabilities.trim().equals(WiFiType.from(WiFiType.NONE))) {
                            WiFiObject wifiObject = new WiFiObject(SSID, "1", WiFiType.getDes(WiFiType.NONE));
                            WifiShowList.set(0, wifiObject);

                        } else {
                            WiFiObject wifiObject = new WiFiObject(SSID, "8", WiFiType.getDes(WiFiType.ESS));
                            WifiShowList.set(0, wifiObject);
                        }

                        continue;
                    }
                    if (SSID != null && SSID.equals(temp)) { // 如果没有在列表中,却已经连接到的wifi
                        if (wifiSelectAdapter != null) {
                            wifiSelectAdapter.selected = 0;
                        }
                        if (result.capabilities.trim().equals(WiFiType.from(WiFiType.NONE))) {
                            WiFiObject wifiObject = new WiFiObject(SSID, "1", WiFiType.getDes(WiFiType.NONE));
                            WifiShowList.add(0, wifiObject);

                        } else {
                            WiFiObject wifiObject = new WiFiObject(SSID, "8", WiFiType.getDes(WiFiType.ESS));
                            WifiShowList.add(0, wifiObject);
                        }
                        continue;
                    }
                    if (result.capabilities.trim().equals(WiFiType.from(WiFiType.NONE))) {
                        WiFiObject wifiObject = new WiFiObject(temp, "1", WiFiType.getDes(WiFiType.NONE));
                        WifiShowList.add(i, wifiObject);

                    } else {
                        WiFiObject wifiObject = new WiFiObject(temp, "8", WiFiType.getDes(WiFiType.ESS));
                        WifiShowList.add(i, wifiObject);
                    }
                } else if (ActialWifiScanList.get(temp).level < result.level) {
                    ActialWifiScanList.put(temp, result);

                }
            }
        }
    }

    /**
     * Same scheme for WPA and EAP results: the connected network is inserted at index 0 and shifts
     * the rest down, and the others are appended at the size read at the start of each loop pass.
     */
    private void addWPAandEAP(String SSID) {
        for (ScanResult result : WifiScanList) { // 开始工作
            int i = WifiShowList.size();
            String temp = result.SSID.replace("\"", "");
            if (result.capabilities.contains(WiFiType.from(WiFiType.WPA))
                    || result.capabilities.contains(WiFiType.from(WiFiType.EAP))) {

                if (ActialWifiScanList.get(temp) == null) {
                    ActialWifiScanList.put(temp, result);

                    if (WifiShowList != null && SSID != null && SSID.equals(temp) && WifiShowList.size() > 0) {// 如果扫描的结果中有当前连接的wifi
                        if (wifiSelectAdapter != null) {
                            wifiSelectAdapter.selected = 0;
                        }

                        if (result.capabilities.contains(WiFiType.from(WiFiType.WPA_EAP))) {
                            WiFiObject wifiObject = new WiFiObject(temp, "5", WiFiType.getDes(WiFiType.WPA_EAP));
                            WifiShowList.add(0, wifiObject);

                        } else if (result.capabilities.contains(WiFiType.from(WiFiType.WPA2_PSK))) {
                            WiFiObject wifiObject = new WiFiObject(temp, "3", WiFiType.getDes(WiFiType.WPA2_PSK));
                            WifiShowList.add(0, wifiObject);
                        } else if (result.capabilities.contains(WiFiType.from(WiFiType.WPA_PSK))) {
                            WiFiObject wifiObject = new WiFiObject(temp, "4", WiFiType.getDes(WiFiType.WPA_PSK));
                            WifiShowList.add(0, wifiObject);
                        }
                        continue;
                    }

                    if (result.capabilities.contains(WiFiType.from(WiFiType.WPA_EAP))) {
                        WiFiObject wifiObject = new WiFiObject(temp, "5", WiFiType.getDes(WiFiType.WPA_EAP));
                        WifiShowList.add(i, wifiObject);

                    } else if (result.capabilities.contains(WiFiType.from(WiFiType.WPA2_PSK))) {
                        WiFiObject wifiObject = new WiFiObject(temp, "3", WiFiType.getDes(WiFiType.WPA2_PSK));
                        WifiShowList.add(i, wifiObject);
                    } else if (result.capabilities.contains(WiFiType.from(WiFiType.WPA_PSK))) {
                        WiFiObject wifiObject = new WiFiObject(temp, "4", WiFiType.getDes(WiFiType.WPA_PSK));
                        WifiShowList.add(i, wifiObject);
                    }

                } else if (ActialWifiScanList.get(temp).level < result.level) {
                    ActialWifiScanList.put(temp, result);
                }
            }
        }
    }

    /**
     * Same scheme for results whose trimmed capabilities equal the WEP string. The connected one
     * goes to index 0 and the others are appended, and a stronger duplicate only replaces the map
     * entry.
     */
    protected void addWEP(String SSID) {
        for (ScanResult result : WifiScanList) { // 开始工作
            int i = WifiShowList.size();
            String temp = result.SSID.replace("\"", "");
            if (result.capabilities.trim().equals(WiFiType.from(WiFiType.WEP))) {

                if (ActialWifiScanList.get(temp) == null) {
                    ActialWifiScanList.put(temp, result);

                    if (WifiShowList != null && SSID != null && SSID.equals(temp) && WifiShowList.size() > 0) {// 如果扫描的结果中有当前连接的wifi
                        if (wifiSelectAdapter != null) {
                            wifiSelectAdapter.selected = 0;
                        }

                        if (result.capabilities.contains(WiFiType.from(WiFiType.WEP))) {
                            WiFiObject wifiObject = new WiFiObject(temp, "2", WiFiType.getDes(WiFiType.WEP));

                            WifiShowList.add(0, wifiObject);
                        }
                        continue;
                    }

                    if (result.capabilities.contains(WiFiType.from(WiFiType.WEP))) {
                        WiFiObject wifiObject = new WiFiObject(temp, "2", WiFiType.getDes(WiFiType.WEP));

                        WifiShowList.add(i, wifiObject);
                    }

                } else if (ActialWifiScanList.get(temp).level < result.level) {
                    ActialWifiScanList.put(temp, result);
                }
            }
        }
    }

}
