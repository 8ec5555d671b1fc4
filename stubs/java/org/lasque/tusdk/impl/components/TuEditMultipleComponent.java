// Stand-in for the TuSDK image-editing SDK's TuEditMultipleComponent: the stand-in has no editor, so showing it
// hands the image it was given straight back to the delegate (on the main thread) as the edited image.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.modules.components.TuSdkComponent;

import java.io.File;

public class TuEditMultipleComponent extends TuSdkComponent {

    private final TuEditMultipleComponentOption option = new TuEditMultipleComponentOption();
    private File tempFilePath;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(delegate);
    }

    public TuEditMultipleComponent setTempFilePath(File file) {
        tempFilePath = file;
        return this;
    }

    public TuEditMultipleComponentOption componentOption() {
        return option;
    }

    @Override
    public void showComponent() {
        final TuSdkResult result = new TuSdkResult();
        if (tempFilePath != null) {
            result.imageSqlInfo = new ImageSqlInfo();
            result.imageSqlInfo.path = tempFilePath.getPath();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                delegate.onComponentFinished(result, null, null);
            }
        });
    }
}
