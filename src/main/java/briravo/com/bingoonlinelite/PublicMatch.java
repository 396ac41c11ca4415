/*
 * Holds an owner name and a match id for one entry of the public match list, set once in the
 * constructor.
 */
package briravo.com.bingoonlinelite;

public class PublicMatch {
    private String owner;
    private int matchId;
    public PublicMatch(String name, int mId){
        owner = name;
        matchId =mId;
    }

    public int getMatchId() {
        return matchId;
    }

    public String getOwner() {
        return owner;
    }
}
