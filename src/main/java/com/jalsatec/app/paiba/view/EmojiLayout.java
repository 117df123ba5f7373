package com.jalsatec.app.paiba.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calnovik.baselib.Utils.DensityUtils;
import com.shuyu.textutillib.RichEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel of the PaiBa screens: a grid of the drawables u401..u473 (looked up by name, the same
 * set the screens register with SmileUtils). Tapping one writes its code, e.g. "[u401]", into the
 * bound edit box at the cursor, drawn as the emoji image. The screens show and hide the panel
 * themselves and call hideKeyboard() before showing it.
 */
public class EmojiLayout extends LinearLayout {

    private static final int FIRST = 401;
    private static final int LAST = 473;
    private static final int COLUMNS = 7;

    private RichEditText mEditText;
    /** Codes ("[u401]") and drawable ids of the emoji that exist, in grid order. */
    private List<String> mCodes = new ArrayList<>();
    private List<Integer> mIcons = new ArrayList<>();

    public EmojiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = FIRST; i <= LAST; i++) {
            int id = getResources().getIdentifier("u" + i, "drawable", context.getPackageName());
            // getIdentifier gives 0 for a missing drawable; such an emoji gets no cell.
            if (id != 0) {
                mCodes.add("[u" + i + "]");
                mIcons.add(id);
            }
        }
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        int gap = DensityUtils.dp2px(context, 8);
        grid.setVerticalSpacing(gap);
        grid.setPadding(gap, gap, gap, gap);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new EmojiAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                insertEmoji(position);
            }
        });
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Binds the edit box the picked emoji are written into.
     */
    public void setEditTextSmile(RichEditText editText) {
        mEditText = editText;
    }

    /**
     * Hides the soft keyboard of the window this panel (or its edit box) is in.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View target = mEditText != null ? mEditText : this;
        if (imm != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }

    /**
     * Replaces the selection (or inserts at the cursor) with the emoji code, spanned by its image
     * at the edit box's line height.
     */
    private void insertEmoji(int position) {
        if (mEditText == null) {
            return;
        }
        String code = mCodes.get(position);
        SpannableString text = new SpannableString(code);
        Drawable drawable = getResources().getDrawable(mIcons.get(position));
        int size = mEditText.getLineHeight();
        drawable.setBounds(0, 0, size, size);
        text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable editable = mEditText.getText();
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCodes.size();
        }

        @Override
        public Object getItem(int position) {
            return mCodes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = (ImageView) convertView;
            if (image == null) {
                image = new ImageView(getContext());
                int size = DensityUtils.dp2px(getContext(), 32);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            image.setImageResource(mIcons.get(position));
            return image;
        }
    }
}
