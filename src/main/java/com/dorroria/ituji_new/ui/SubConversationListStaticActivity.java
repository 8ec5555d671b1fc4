/*
 * A FragmentActivity that only inflates the subconversationlist layout, so all of its content
 * comes from that layout.
 */
package com.dorroria.ituji_new.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sysazo.qxzs.R;

public class SubConversationListStaticActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subconversationlist);
    }
}
