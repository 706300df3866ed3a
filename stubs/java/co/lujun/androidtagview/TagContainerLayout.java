package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidTagView's TagContainerLayout (not served by any registry): one TagView per
 * tag in a row; a tap on a tag calls the listener's onTagClick with its position and text.
 */
public class TagContainerLayout extends LinearLayout {
    private List<String> tags = new ArrayList<>();
    private int theme;
    private int borderColor;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = new ArrayList<>(tags);
        removeAllViews();
        for (int i = 0; i < this.tags.size(); i++) {
            final int position = i;
            final TagView tag = new TagView(getContext(), this.tags.get(i));
            // Only a plain tap reaches the listener in this stub; a long press or a tap on a tag's
            // cross never calls the listener's other methods, as AndroidTagView does.
            tag.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onTagClick(position, tag.getText().toString());
                }
            });
            addView(tag);
        }
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }
}
