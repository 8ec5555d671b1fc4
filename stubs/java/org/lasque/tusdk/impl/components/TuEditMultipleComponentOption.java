// Stand-in for the TuSDK image-editing SDK's TuEditMultipleComponentOption: the options of a multiple-edit component.
package org.lasque.tusdk.impl.components;

import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;

public class TuEditMultipleComponentOption {

    private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

    public TuEditMultipleOption editMultipleOption() {
        return editMultipleOption;
    }
}
