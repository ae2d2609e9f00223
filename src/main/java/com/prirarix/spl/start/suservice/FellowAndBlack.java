/*
 * Rebuilds the global fellow and black lists from a device report, decides whether this phone is
 * the managing terminal, then signals the first fragment's view with message 2000.
 */
package com.prirarix.spl.start.suservice;

import com.prirarix.spl.start.domain.BlackDomain;
import com.prirarix.spl.start.domain.FellowDevice;
import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.util.Constants;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class FellowAndBlack implements SuBusiness {

    public FellowAndBlack() {

    }

    @Override
    public void work(String busiParam) {
        //更新好友和黑名单全局变量
        JSONObject jo = (JSONObject) JSONValue.parse(busiParam);
        // With no onlineDetail, or no managerMac in it, isManagerTerminal becomes false; otherwise
        // the MAC is compared with the local Wi-Fi MAC ignoring case.
        JSONObject select = (JSONObject) jo.get("onlineDetail");
        // 管理终端：managerMac 为本机MAC
        Constants.isManagerTerminal = select != null && select.get("managerMac") != null
                && select.get("managerMac").toString().equalsIgnoreCase(Constants.wifiAdmin.getMacAddress());
        ArrayList<FellowDevice> fellowList = new ArrayList<FellowDevice>();
        ArrayList<BlackDomain> blackList = new ArrayList<BlackDomain>();
        // The fellows array is required; if it is absent the loop throws NullPointerException
        // before any global is touched.
        JSONArray array = (JSONArray) jo.get("fellows");
        for (Object obj : array) {
            int onlineState = Integer.valueOf(((JSONObject)obj).get("onlineState").toString());
            // onlineState 1 or 2 makes a fellow and 3 a black entry; every other state is dropped,
            // so states [1, 3, 0] give one fellow and one black entry.
            if (onlineState == 1 || onlineState == 2) {
                FellowDevice device = new FellowDevice((JSONObject)obj);
                fellowList.add(device);
            }
            else if (onlineState == 3) {
                BlackDomain blackDomain = new BlackDomain((JSONObject)obj);
                blackList.add(blackDomain);
            }
        }
        // Both lists are built locally and assigned only after the loop, so each global is
        // replaced in a single assignment.
        Constants.fellowList = fellowList;
        Constants.blackList = blackList;
        // Message 2000 on fragment 0's view handler tells it to show the new lists; fragment 0
        // must be a OneKeyNetFragment.
        OneKeyNetFragment onk = (OneKeyNetFragment) (MainActivity.fragmentContentList
                .get(0)).getFragment();
        onk.getFragmentView().mHandler
                .sendEmptyMessage(2000);
    }

}
