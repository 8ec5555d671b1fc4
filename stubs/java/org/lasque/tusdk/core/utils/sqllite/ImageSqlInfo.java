// Stand-in for the TuSDK image-editing SDK's ImageSqlInfo: where an image is stored.
package org.lasque.tusdk.core.utils.sqllite;

public class ImageSqlInfo {

    public String path;
}
