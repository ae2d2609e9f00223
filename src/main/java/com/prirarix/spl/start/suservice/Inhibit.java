/*
 * Handler for the inhibit business code; its work method does nothing.
 */
package com.prirarix.spl.start.suservice;

public class Inhibit implements SuBusiness {

    public Inhibit() {

    }

    @Override
    public void work(String busiParam) {

    }

}
