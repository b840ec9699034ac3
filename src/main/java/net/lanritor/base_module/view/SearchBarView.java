/*
 * Search bar built from an inflated layout: a back button, a search button, an EditText and a
 * clear icon, all forwarding to one OnClickListener. The clear icon's visibility follows the text
 * through a TextWatcher. The keyboard's search action triggers the same callback as the search
 * button.
 */
package net.lanritor.base_module.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lanritor.base_module.R;

/**
 * 搜索栏:返回、输入框(键盘搜索键)、清除、搜索按钮
 */
public class SearchBarView extends LinearLayout {

    private final EditText etSearch;
    private final ImageView ivClear;
    private OnClickListener mListener;

    public SearchBarView(Context context) {
        this(context, null);
    }

    public SearchBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With this as parent, the layout's views become children of this LinearLayout and the
        // returned view is this.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this);
        etSearch = view.findViewById(R.id.et_search);
        ivClear = view.findViewById(R.id.iv_searchClear);
        view.findViewById(R.id.iv_searchBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLeftClick();
                }
            }
        });
        view.findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSearchClick();
                }
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the watcher, which hides the icon, before onClearClick runs, so
                // the callback sees empty text.
                etSearch.setText("");
                if (mListener != null) {
                    mListener.onClearClick();
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only when a search action was handled. Any other action, or no
                // listener, returns false so the IME's default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && mListener != null) {
                    mListener.onSearchClick();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the first text change, the icon keeps whatever visibility the layout gives
                // it.
                ivClear.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    public String getInPutContent() {
        // Returned untrimmed, so input made only of whitespace reaches callers unchanged.
        return etSearch.getText().toString();
    }

    public void setSearchBarText(String text) {
        etSearch.setText(text);
        // setText also fires the watcher, so the clear icon updates before the cursor moves to the
        // end.
        etSearch.setSelection(etSearch.getText().length());
    }

    public void setSearchBarHint(String hint) {
        etSearch.setHint(hint);
    }

    public void setListener(OnClickListener listener) {
        mListener = listener;
    }

    public interface OnClickListener {
        void onSearchClick();

        void onLeftClick();

        void onClearClick();
    }
}
