// Stand-in for Facebook Audience Network's AdError.
package com.facebook.ads;

public final class AdError {
    static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    /**
     * The Facebook class's constructor also takes an error code; this stub keeps only the message.
     */
    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
