// Stand-in for the KJChat library's KJChatKeyboard: an input bar built in code - a picture button that opens a
// small function panel (0 = album, 1 = camera), an EditText and a send button that reports the typed text.
package org.kymjs.chat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.kymjs.chat.OnOperationListener;

import java.util.ArrayList;
import java.util.List;

public class KJChatKeyboard extends RelativeLayout {

    private EditText editText;
    private Button picButton;
    private LinearLayout functionLayout;
    private OnOperationListener listener;
    private List<String> faceData = new ArrayList<String>();

    public KJChatKeyboard(Context context) {
        super(context);
        init(context);
    }

    public KJChatKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        picButton = new Button(context);
        picButton.setText("+");
        picButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                functionLayout.setVisibility(functionLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
        bar.addView(picButton);
        editText = new EditText(context);
        bar.addView(editText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.send(getEditTextContent());
                }
            }
        });
        bar.addView(send);
        root.addView(bar);
        functionLayout = new LinearLayout(context);
        String[] functions = {"相册", "拍照"};
        for (int i = 0; i < functions.length; i++) {
            final int index = i;
            Button function = new Button(context);
            function.setText(functions[i]);
            function.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.selectedFunction(index);
                    }
                }
            });
            functionLayout.addView(function);
        }
        functionLayout.setVisibility(GONE);
        root.addView(functionLayout);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnOperationListener(OnOperationListener listener) {
        this.listener = listener;
    }

    public EditText getEditTextBox() {
        return editText;
    }

    public String getEditTextContent() {
        return editText.getText().toString();
    }

    public void setEditTextContent(String content) {
        editText.setText(content);
        editText.setSelection(editText.getText().length());
    }

    /** The hint text, "" when there is none. */
    public String getHintText() {
        return editText.getHint() == null ? "" : editText.getHint().toString();
    }

    public void setHintContent(String hint) {
        editText.setHint(hint);
    }

    /** Face categories; the stand-in shows no face panel. */
    public void setFaceData(List<String> faceData) {
        this.faceData = faceData;
    }

    public void hidePicBtn() {
        picButton.setVisibility(GONE);
        functionLayout.setVisibility(GONE);
    }

    public void showPicBtn() {
        picButton.setVisibility(VISIBLE);
    }

    /** Closes the function panel. */
    public void hideLayout() {
        functionLayout.setVisibility(GONE);
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public static void hideKeyboard(Context context) {
        if (context instanceof Activity && ((Activity) context).getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
        }
    }
}
