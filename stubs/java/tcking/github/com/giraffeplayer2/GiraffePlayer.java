package tcking.github.com.giraffeplayer2;

/** Stand-in for GiraffePlayer2's player (not served by any registry), over Android's VideoView. */
public class GiraffePlayer {
    private final android.widget.VideoView surface;

    GiraffePlayer(android.widget.VideoView surface) {
        this.surface = surface;
    }

    public GiraffePlayer start() {
        PlayerManager.getInstance().setCurrentPlayer(this);
        surface.start();
        return this;
    }

    public void pause() {
        surface.pause();
    }
}
