/*
 * Contract for business handlers: work receives one business code's result text.
 */
package com.prirarix.spl.start.suservice;

public interface SuBusiness {

    public void work(String busiParam);

}
