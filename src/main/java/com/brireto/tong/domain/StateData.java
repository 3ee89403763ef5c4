/*
 * Carries just a message string from a response.
 */
package com.brireto.tong.domain;

public class StateData {

    public String msg;
}
