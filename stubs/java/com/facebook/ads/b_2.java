// Stand-in for Facebook Audience Network's AdError (obfuscated name b_2); b() is the message.
package com.facebook.ads;

public final class b_2 {
    static final b_2 NO_FILL = new b_2("No fill");

    private final String message;

    public b_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
