/*
 * Interprets a command result by the business type last recorded in ClientUpdate.type. For a Wi-Fi
 * mode change, isSuccess 1 clears the blocking flag and any other number sets it; other types
 * change nothing.
 */
package com.prirarix.spl.start.suservice;

import com.prirarix.spl.start.suservice.udp.ClientUpdate;
import com.prirarix.spl.start.util.UserStateUtil;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CheckStateAfterCommand implements SuBusiness {

    public CheckStateAfterCommand() {

    }

    @Override
    public void work(String busiParam) {
        JSONObject jo = (JSONObject) JSONValue.parse(busiParam);
        // isSuccess must be present and parse as an integer; a missing key throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        int isSuccess = Integer.valueOf(jo.get("isSuccess").toString());
        if (ClientUpdate.type.equals(SuServiceCode.CHANGE_SU_WIFI_MODE)) {
            if (isSuccess == 1) {
                UserStateUtil.isSuWiFiBlocking = false;
            }
            else{
                UserStateUtil.isSuWiFiBlocking = true;
            }
            System.out.println("CheckState ====== "+ UserStateUtil.getUserStateStr());
        }
        else if (ClientUpdate.type.equals(SuServiceCode.INHIBIT)) {
        }
        else if (ClientUpdate.type.equals(SuServiceCode.GET_INTERNET)) {
        }
    }

}
