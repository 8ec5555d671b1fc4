package com.dorroria.ituji_new.widget.citywheel;

public interface OnCityWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the view whose state has changed
     */
    void onScrollingStarted(CityWheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the view whose state has changed
     */
    void onScrollingFinished(CityWheelView wheel);
}
