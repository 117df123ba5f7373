/*
 * Holds a single count, returned by the method also named count.
 */
package com.jalsatec.app.http.bean;

public class UnReadMsgBean {
    private int count ;
    public int count(){
        return count ;
    }
}
