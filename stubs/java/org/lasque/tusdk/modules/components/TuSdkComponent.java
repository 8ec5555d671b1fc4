// Stand-in for the TuSDK image-editing SDK's TuSdkComponent: an editing flow that reports to its delegate when done.
package org.lasque.tusdk.modules.components;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public abstract class TuSdkComponent {

    protected final TuSdkComponentDelegate delegate;

    protected TuSdkComponent(TuSdkComponentDelegate delegate) {
        this.delegate = delegate;
    }

    /** The stand-in shows no screen, so there is nothing to dismiss. */
    public TuSdkComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        return this;
    }

    public abstract void showComponent();

    public interface TuSdkComponentDelegate {
        void onComponentFinished(TuSdkResult result, Error error, TuFragment lastFragment);
    }
}
