/*
 * Handler for the get-internet business code; its work method does nothing.
 */
package com.prirarix.spl.start.suservice;

public class GetInternet implements SuBusiness {

    public GetInternet() {

    }

    @Override
    public void work(String busiParam) {

    }

}
