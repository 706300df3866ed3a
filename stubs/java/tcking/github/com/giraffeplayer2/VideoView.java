package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for GiraffePlayer2's VideoView (not served by any registry): Android's own VideoView
 * inside a frame, played through a GiraffePlayer.
 */
public class VideoView extends FrameLayout {
    private final VideoInfo videoInfo = new VideoInfo();
    private final android.widget.VideoView surface;
    private final GiraffePlayer player;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surface = new android.widget.VideoView(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player = new GiraffePlayer(surface);
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public VideoView setVideoPath(String path) {
        setBackgroundColor(videoInfo.getBgColor());
        surface.setVideoPath(path);
        return this;
    }

    public GiraffePlayer getPlayer() {
        return player;
    }
}
