/*
 * A pair of strings exposed only through getters, with no setters.
 */
package com.selvito.air_pick_up_driver.model;

public class TextPair {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public String getSecond(){
        return second;
    }
}
