package tcking.github.com.giraffeplayer2;

/** Stand-in for GiraffePlayer2's VideoInfo (not served by any registry): the player's settings. */
public class VideoInfo {
    /**
     * Of these settings only the background colour takes effect in this stub.
     */
    private int bgColor;
    private int aspectRatio;
    private boolean showTopBar;
    private boolean portraitWhenFullScreen;

    public VideoInfo setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public VideoInfo setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        this.showTopBar = showTopBar;
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        this.portraitWhenFullScreen = portraitWhenFullScreen;
        return this;
    }

    public int getBgColor() {
        return bgColor;
    }
}
