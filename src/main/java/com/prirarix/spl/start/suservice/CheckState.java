/*
 * Applies a check-state result from the device. It first requires both isInternet and mode to be
 * present. It then resets the fellow and black lists, marks the UDP connection and starts the
 * server if needed. Next it signals the first fragment's view with message 2001 and sets the
 * restricted and blocking flags.
 */
package com.prirarix.spl.start.suservice;

import com.prirarix.spl.start.main.MainActivity;
import com.prirarix.spl.start.onekeynet.OneKeyNetFragment;
import com.prirarix.spl.start.suservice.udp.APPUDPServer;
import com.prirarix.spl.start.util.Constants;
import com.prirarix.spl.start.util.UserStateUtil;

import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CheckState implements SuBusiness {

    public CheckState() {

    }

    @Override
    public void work(String busiParam) {
        JSONObject jo = (JSONObject) JSONValue.parse(busiParam);

        // Unparsable input or a missing field returns with no global state changed.
        if (jo == null || jo.get("isInternet") == null || jo.get("mode") == null) {
            return;
        }
        String isInternet = jo.get("isInternet").toString();
        String mode = jo.get("mode").toString();
        
        // Connection status is set to 1 before the server check below reads the connect state.
        APPUDPServer.connectStatus.set(1);
      Constants.fellowList = new ArrayList<>();
      Constants.blackList = new ArrayList<>();
      // Starts the UDP server only when the connect state is 1 and no server exists yet, so
      // repeated check-state replies never start a second one.
      if (APPUDPServer.getConnect() == 1 && APPUDPServer.server == null) {
          APPUDPServer.getInstance().start();
      }
      Constants.conditionFlag = true;
      // Fragment 0 must be a OneKeyNetFragment, otherwise the cast throws ClassCastException.
      OneKeyNetFragment onk = (OneKeyNetFragment) (MainActivity.fragmentContentList
              .get(0)).getFragment();
      onk.getFragmentView().mHandler
              .sendEmptyMessage(2001);
        
        // Any mode other than MODE_OPEN counts as restricted, and any isInternet other than
        // INTERNET_ON counts as blocking.
        if (mode.equals(UserStateUtil.MODE_OPEN)) {
            UserStateUtil.isSuWiFiRestricted = false;
        }
        else
        {
            UserStateUtil.isSuWiFiRestricted = true;
        }
        if (isInternet.equals(UserStateUtil.INTERNET_ON)) {
            UserStateUtil.isSuWiFiBlocking = false;
        }
        else
        {
            UserStateUtil.isSuWiFiBlocking = true;
        }
        System.out.println("CheckState ====== "+ UserStateUtil.getUserStateStr());
    }

}
