// Stand-in for the Gism analytics SDK, which can't be had here: an event built by GismEventBuilder, as text.
package com.gism.sdk;

public class GismEvent {
    private final String text;

    GismEvent(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
