// Stand-in for the KJChat library's Emojicon: an emoji, by its text.
package org.kymjs.chat.bean;

public class Emojicon {

    private final String value;

    public Emojicon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
