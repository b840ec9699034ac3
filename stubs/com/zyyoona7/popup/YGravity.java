package com.zyyoona7.popup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Replacement for EasyPopup's vertical placement values for
 * {@link EasyPopup#showAtAnchorView(android.view.View, int, int)}: where the popup goes
 * top-to-bottom against its anchor.
 */
@IntDef({YGravity.CENTER, YGravity.ABOVE, YGravity.BELOW, YGravity.ALIGN_TOP, YGravity.ALIGN_BOTTOM})
@Retention(RetentionPolicy.SOURCE)
public @interface YGravity {
    /** Centred on the anchor. */
    int CENTER = 0;
    /** Wholly above the anchor. */
    int ABOVE = 1;
    /** Wholly below the anchor. */
    int BELOW = 2;
    /** Top edges lined up. */
    int ALIGN_TOP = 3;
    /** Bottom edges lined up. */
    int ALIGN_BOTTOM = 4;
}
