// Stand-in for the TuSDK image-editing SDK's TuEditMultipleOption: options of the multiple-edit screen.
package org.lasque.tusdk.impl.components.edit;

public class TuEditMultipleOption {

    private boolean saveToAlbum;

    public void setSaveToAlbum(boolean saveToAlbum) {
        this.saveToAlbum = saveToAlbum;
    }
}
