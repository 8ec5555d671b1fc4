// Stand-in for the TuSDK image-editing SDK's TuFragment: the SDK's screen fragment (the stand-in shows none).
package org.lasque.tusdk.impl.activity;

import android.support.v4.app.Fragment;

public class TuFragment extends Fragment {
}
