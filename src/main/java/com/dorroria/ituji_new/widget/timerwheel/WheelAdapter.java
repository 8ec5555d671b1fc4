package com.dorroria.ituji_new.widget.timerwheel;

public interface WheelAdapter {
    /** Returns count of wheel items */
    int getItemsCount();

    /** Returns wheel item by index */
    String getItem(int index);

    /** Returns maximum item length. */
    int getMaximumLength();
}
