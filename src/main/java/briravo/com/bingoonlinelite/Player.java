package briravo.com.bingoonlinelite;

/**
 * A player of the current match. Only this client's own player knows its server-given id; the
 * opponent is known by name alone.
 */
public class Player {
    private String name;
    private String playerId;

    public Player(String name) {
        this.name = name;
    }

    public Player(String name, String playerId) {
        this.name = name;
        this.playerId = playerId;
    }

    public String getName() {
        return name;
    }

    public String getPlayerId() {
        return playerId;
    }
}
