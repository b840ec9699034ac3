package com.zyyoona7.popup;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Replacement for EasyPopup's horizontal placement values for
 * {@link EasyPopup#showAtAnchorView(android.view.View, int, int)}: where the popup goes
 * left-to-right against its anchor.
 */
@IntDef({XGravity.CENTER, XGravity.LEFT, XGravity.RIGHT, XGravity.ALIGN_LEFT, XGravity.ALIGN_RIGHT})
@Retention(RetentionPolicy.SOURCE)
public @interface XGravity {
    /** Centred on the anchor. */
    int CENTER = 0;
    /** Wholly to the left of the anchor. */
    int LEFT = 1;
    /** Wholly to the right of the anchor. */
    int RIGHT = 2;
    /** Left edges lined up. */
    int ALIGN_LEFT = 3;
    /** Right edges lined up. */
    int ALIGN_RIGHT = 4;
}
