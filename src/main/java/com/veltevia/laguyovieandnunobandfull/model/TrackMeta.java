/*
 * Serializable holder for four independent strings with no rules between them. Each setter stores
 * its argument as given, null included, and each getter returns the stored value unchanged.
 */
package com.veltevia.laguyovieandnunobandfull.model;

import java.io.Serializable;

/**
 * No constructor is declared, so every field starts as null.
 */
public class TrackMeta implements Serializable {
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;

    public String getFourthValue() {
        return fourthValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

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
}
