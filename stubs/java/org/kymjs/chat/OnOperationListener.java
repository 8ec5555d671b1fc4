// Stand-in for the KJChat library's OnOperationListener: what the chat keyboard reports.
package org.kymjs.chat;

import org.kymjs.chat.bean.Emojicon;
import org.kymjs.chat.bean.Faceicon;

public interface OnOperationListener {

    void send(String content);

    void selectedFace(Faceicon content);

    void selectedEmoji(Emojicon emoji);

    void selectedBackSpace(Emojicon back);

    void selectedFunction(int index);
}
