// Stand-in for the TuSDK image-editing SDK's TuSdkResult: what an edit component hands back.
package org.lasque.tusdk.core;

import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;

public class TuSdkResult {

    public ImageSqlInfo imageSqlInfo;
}
