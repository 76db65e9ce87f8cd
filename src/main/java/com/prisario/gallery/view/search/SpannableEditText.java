package com.prisario.gallery.view.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.gallery.entity.IndexedPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Search field whose text is read as a list of keys separated by spaces.
 */
public class SpannableEditText extends AppCompatEditText {

    public SpannableEditText(Context context) {
        super(context);
    }

    public SpannableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<IndexedPath> getSearchKeyList() {
        List<IndexedPath> keys = new ArrayList<>();
        CharSequence text = getText();
        if (text == null) {
            return keys;
        }
        for (String key : text.toString().trim().split("\\s+")) {
            if (!key.isEmpty()) {
                keys.add(new IndexedPath(key));
            }
        }
        return keys;
    }
}
