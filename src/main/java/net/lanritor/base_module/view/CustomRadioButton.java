/*
 * RadioButton that, after the normal drawing, resizes its left compound drawable to a dp_20
 * square. When the gravity is exactly CENTER it shifts that drawable right so the image and text
 * sit centred together.
 */
package net.lanritor.base_module.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import net.lanritor.base_module.R;

@SuppressLint("AppCompatCustomView")
public class CustomRadioButton extends RadioButton {

    private static final String TAG = "CustomRadioButton";

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 获取左侧图片
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable == null) {
            return;
        }
        int gravity = getGravity();
        int mImageWidth = 0;
        // An exact comparison, so combined gravities such as CENTER_VERTICAL|LEFT skip the offset
        // and leave the drawable at x 0.
        if (gravity == Gravity.CENTER) {
            // 计算文字长度
            String text = getText().toString();
            float textWidth = getPaint().measureText(text);
            // 两边减去文字部份, 除以2到两边, 即为图片剩余的空间
            mImageWidth = (int) (getWidth() - drawable.getIntrinsicWidth() - textWidth) / 2;
        }
            // 设置图片大小
        int drawableWidth= (int) getResources().getDimension(R.dimen.dp_20);
            // Bounds are set after super.onDraw, so they take effect on the next draw.
            drawable.setBounds(mImageWidth, 0, mImageWidth + drawableWidth, drawableWidth);

    }

}
