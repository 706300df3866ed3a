package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for AndroidTagView's TagView (not served by any registry): one tag's text. */
public class TagView extends TextView {
    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setPadding(16, 8, 16, 8);
    }
}
