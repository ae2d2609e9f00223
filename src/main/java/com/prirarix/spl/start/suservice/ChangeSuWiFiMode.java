/*
 * Handler for the Wi-Fi mode change business code; it parses the JSON parameter and acts on
 * nothing.
 */
package com.prirarix.spl.start.suservice;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class ChangeSuWiFiMode implements SuBusiness {

    public ChangeSuWiFiMode() {

    }

    @Override
    public void work(String busiParam) {
        JSONObject jo = (JSONObject) JSONValue.parse(busiParam);
    }

}
