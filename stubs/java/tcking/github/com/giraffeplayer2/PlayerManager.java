package tcking.github.com.giraffeplayer2;

import android.content.res.Configuration;

/** Stand-in for GiraffePlayer2's PlayerManager (not served by any registry): the playing player. */
public class PlayerManager {
    private static final PlayerManager INSTANCE = new PlayerManager();
    private GiraffePlayer currentPlayer;

    public static PlayerManager getInstance() {
        return INSTANCE;
    }

    public GiraffePlayer getCurrentPlayer() {
        return currentPlayer;
    }

    void setCurrentPlayer(GiraffePlayer player) {
        currentPlayer = player;
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
