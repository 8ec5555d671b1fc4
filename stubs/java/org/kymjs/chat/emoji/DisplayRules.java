// Stand-in for the KJChat library's DisplayRules: text is shown as it is; backspace deletes before the cursor.
package org.kymjs.chat.emoji;

import android.view.KeyEvent;
import android.widget.EditText;

public class DisplayRules {

    public static void backspace(EditText editText) {
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
    }
}
