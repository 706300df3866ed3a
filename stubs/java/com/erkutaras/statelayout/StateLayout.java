package com.erkutaras.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for the StateLayout library (not served by any registry): a layout around one content
 * child that shows either that content, a loading view with a message, or an info view with an
 * image, a title and a message. Every call switches to its state and returns the layout, so calls
 * chain.
 */
public class StateLayout extends FrameLayout {
    private View contentView;
    private LinearLayout loadingView;
    private TextView loadingMessage;
    private LinearLayout infoView;
    private ImageView infoImage;
    private TextView infoTitle;
    private TextView infoMessage;

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = column(context);
        loadingView.addView(new ProgressBar(context));
        loadingMessage = new TextView(context);
        loadingView.addView(loadingMessage);
        infoView = column(context);
        infoImage = new ImageView(context);
        infoTitle = new TextView(context);
        infoMessage = new TextView(context);
        infoView.addView(infoImage);
        infoView.addView(infoTitle);
        infoView.addView(infoMessage);
    }

    private static LinearLayout column(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setVisibility(GONE);
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = getChildAt(0);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(infoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private StateLayout show(View shown) {
        if (contentView != null) {
            contentView.setVisibility(shown == contentView ? VISIBLE : GONE);
        }
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        infoView.setVisibility(shown == infoView ? VISIBLE : GONE);
        return this;
    }

    public StateLayout content() {
        return show(contentView);
    }

    public StateLayout loading() {
        return show(loadingView);
    }

    public StateLayout loadingMessage(String message) {
        loadingMessage.setText(message);
        return loading();
    }

    public StateLayout info() {
        return show(infoView);
    }

    public StateLayout infoTitle(String title) {
        infoTitle.setText(title);
        return info();
    }

    public StateLayout infoMessage(String message) {
        infoMessage.setText(message);
        return info();
    }

    public StateLayout infoImage(int resId) {
        infoImage.setImageResource(resId);
        return info();
    }
}
