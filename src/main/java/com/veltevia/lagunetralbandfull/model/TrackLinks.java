/*
 * Holds four independent string values that are set one at a time through setters. Like Song and
 * PlaylistSummary it implements Serializable, so an instance can be written and read back with
 * Java serialization.
 */
package com.veltevia.lagunetralbandfull.model;

import java.io.Serializable;

public class TrackLinks implements Serializable{


    private String firstValue;

    public String getFourthValue() {
        return fourthValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    private String fourthValue;

    private String thirdValue;

    public String getFirstValue() {
        return firstValue;
    }

    public void setFourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    private String secondValue;

}
