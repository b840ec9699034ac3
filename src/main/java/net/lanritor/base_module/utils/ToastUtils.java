/*
 * Builds short toasts from an inflated layout whose tv_toastText view carries the message. A toast
 * can be placed at the screen centre, above a given view, or at a gravity and offset the caller
 * supplies. Every method is synchronized on the class, and a null message is shown as empty text.
 */
package net.lanritor.base_module.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import net.lanritor.base_module.R;

/**
 *
 * **吐丝的工具类**
 *
 * **/

public class ToastUtils {

    /**
     * 屏幕居中显示自定义布局的toast
     * @param context
     * @param msg
     */
    public static synchronized void showToast(Context context, String msg) {
        View view = View.inflate(context, R.layout.layout_toast,null);

        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_toastText);
        if (msg == null) {
            tvMsg.setText("");
        } else {
            tvMsg.setText(msg);
        }

        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 在某个view上方的右侧弹出toast
     * @param context
     * @param msg
     */
    public static synchronized void showByViewTop(View view,Context context, String msg) {

        int[] mLocation = new int[2];
        view.getLocationInWindow(mLocation);
        // y is the target's top in window coordinates, and subtracting its height raises the toast
        // one view-height above it. For example, a view at y 800 with height 100 gives a top
        // offset of 700, while x sits dp_20 in from the right edge.
        int y = mLocation[1];

        View toastView = View.inflate(context, R.layout.layout_toast,null);
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP|Gravity.RIGHT,  (int) context.getResources().getDimension(R.dimen.dp_20), y - view.getHeight());
        TextView tvMsg = (TextView) toastView.findViewById(R.id.tv_toastText);
        if (msg == null) {
            tvMsg.setText("");
        } else {
            tvMsg.setText(msg);
        }

        toast.show();


    }



    /**
     * 自定义布局view，从某个view top处弹出
     * @param view
     * @param context
     * @param msg
     */
    public static synchronized void showCountOnViewTop(int rawLayout,View view,Context context,int gravity,int x,int y, String msg) {

        View toastView = View.inflate(context, rawLayout,null);
        TextView tvMsg = (TextView) toastView.findViewById(R.id.tv_toastText);
        // A layout without tv_toastText returns quietly, and no toast is shown.
        if (tvMsg == null)
            return;
        if (msg == null) {
            tvMsg.setText("");
        } else {
            tvMsg.setText(msg);
        }
        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);

        ViewGroup.LayoutParams layoutParams = tvMsg.getLayoutParams();
        Logger.e("TAG","layoutParams:"+layoutParams.width+"   targetView.getWidth() : "+view.getWidth() );
        // Shifts x left by half the width difference so the text is centred over the target; a
        // text width of 200 over a view 100 wide gives x - 50. This only holds for a fixed pixel
        // width in the layout, because WRAP_CONTENT and MATCH_PARENT enter the formula as their
        // negative constants.
        toast.setGravity(gravity,x-(layoutParams.width-view.getWidth())/2, y);
        toast.show();


    }


    /**
     * 从某个view bottom处弹出
     * @param view
     * @param context
     * @param msg
     */
    public static synchronized void showByViewBottom(int rawLayout,View view,Context context,int gravity,int x,int y, String msg) {

        View toastView = View.inflate(context, rawLayout,null);

        Toast toast = new Toast(context);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity,x, y);
        TextView tvMsg = (TextView) toastView.findViewById(R.id.tv_toastText);
        // The toast is already built and placed here, but returning means it is never shown.
        if (tvMsg== null)
            return;
        if (msg == null) {
            tvMsg.setText("");
        } else {
            tvMsg.setText(msg);
        }

        toast.show();


    }



}
