// Stand-in for the TuSDK image-editing SDK's TuEditMultipleOption: options of the multiple-edit screen. The
// stand-in edits nothing, so there is no edited picture to save to the album.
package org.lasque.tusdk.impl.components.edit;

public class TuEditMultipleOption {

    public void setSaveToAlbum(boolean saveToAlbum) {
    }
}
