// Stand-in for androidx.percentlayout.widget.PercentRelativeLayout, because the percentlayout
// library is not served by any registry here. YesNoItemV2Binding only needs the class as the root
// and a child of the yes_no_item_v2 layout, so this is a plain RelativeLayout that XML can
// inflate; percent sizes (app:layout_widthPercent etc.) are not supported.
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Used by LayoutInflater when the class is named in a layout file.
     */
    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
