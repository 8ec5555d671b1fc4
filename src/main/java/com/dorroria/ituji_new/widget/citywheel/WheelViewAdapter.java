package com.dorroria.ituji_new.widget.citywheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	  
    // Get view items count
    int getItemsCount();
       
    // Get view by position  
    View getItem(int index, View cachedView, ViewGroup parent);
    
    // Get empty view by position
    View getEmptyItem(View cachedView, ViewGroup parent);
       
    // Register an observer that is called when changes happen to the data used by this adapter
    void registerDataSetObserver(DataSetObserver observer);
       
    // Unregister an observer that is called when changes happen to the data used by this adapter  
    void unregisterDataSetObserver(DataSetObserver observer);  
}
