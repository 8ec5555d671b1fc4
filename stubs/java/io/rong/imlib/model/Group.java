// Stand-in for the RongCloud IM SDK's Group: a group chat's id, name and portrait, as the app hands them to the
// kit (the stand-in kit shows no group info, so nothing reads them back).
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

    public Group(String id, String name, Uri portraitUri) {
    }
}
