/*
 * Holds up to six players in slots indexed by the Position constants and arranges them for
 * faceoffs. addPlayer creates a player at its centre-faceoff spot and tags it with the team's
 * side. faceoff then moves each present player to the location that faceoffLocation computes,
 * stops it, and faces it (0,1) for home or (0,-1) for visitors. The five coordinate tables hold
 * formations in home-side coordinates: the visitor's locations negate them, and right-hand spots
 * negate x and swap left and right roles through mirror. Package-private queries compare the
 * players' y coordinates with a depth.
 */
package fi.syvivio.cs.hockey;

import fi.syvivio.cs.hockey.rink.FaceOff;
import fi.syvivio.cs.physics.Point2;
import fi.syvivio.cs.physics.Vector2;

/** Hockey team. The team consists of six players, one for each
  * play position. Team also knows how to take 'faceoff'
  * formation on the ice rink. 
  */
public class Team implements Position, FaceOff 
{
    public static final int PLAYERS=6;
    
    private static final Vector2 HOME_DIRECTION=new Vector2(0,1),
                                VISITOR_DIRECTION=new Vector2(0,-1);
    
    /**
     * Each table has six {x, y} rows indexed by play position, in home-side coordinates. The home
     * goalkeeper row sits at y = -24.9, so home players line up on the negative-y half.
     */
    private double[][] CENTER_FACEOFF={
                            {0,-24.9}, {-7,-10.6},{7,-10.6}, 
                            {-12,-1},{12,-1},{0.00,-1.4}};
    
    private double[][] DEFENSIVE_ENDZONE_FACEOFF={
                            {-0.61,-25.30}, {-10.5,-23.5},{-3.5,-23.5},
                            {-12.5,-21},{0,-21},{-7,-21.4}};
    
    /**
     * Used for the side attacking the spot. Its goalkeeper row stays near its own goal at y ≈ -25.
     */
    private double[][] OFFENSIVE_ENDZONE_FACEOFF={
                            {0.4575,-25.250},{3.5,11.1},{10.5,11.10}, 
                            {0,19},{12.5,19},{7,18.6}};
    
    private double[][] DEFENSIVE_NEUTRAL_ZONE_FACEOFF={
                            {-0.4575,-25.125},{-10.5,-13.6},{-3.5,-13.6},
                            {-12.5,-8.1},{0,-8.1},{-7,-8.5}};
    
    private double[][] OFFENSIVE_NEUTRAL_ZONE_FACEOFF={
                            {0.366,-25.075},{3.5,-1.0},{10.5,-1},
                            {0,6.1},{12.5,6.1},{7,5.699999999999999}};
    
    private Player[] players;
    private String name;
    private boolean home;

    /**
     * All slots start empty, and the side is visitor until setTeam is called.
     */
    public Team() {
        players=new Player[PLAYERS];
        for (int ix=0; ix<PLAYERS; ix++)
            players[ix]=null;
        setName(null);
        setTeam(false);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String n) {
        name=n;
    }
    
    public boolean isHome() {
        return home;
    }
    
    /**
     * Only stored here: players already added keep the side they were given, so the side must be
     * set before players are added.
     */
    void setTeam(boolean h) {
        home=h;
    }

    /** Add a player at a specific position. 
      * @param position Play position. 
      */
    public Player addPlayer(int position) {
        // Placed at the centre-faceoff spot for the current side. A position outside 0..5 throws
        // ArrayIndexOutOfBoundsException in that lookup, and an occupied slot is replaced.
        Player player=new Player(faceoffLocation(position,CENTER_SPOT));
        player.setPosition(position);
        player.setTeam(home);
        players[position]=player;
        return player;
    }
    
    public Player getPlayer(int position) {
        return players[position];
    }
    
    public boolean isFree(int position) {
        return players[position]==null;
    }
    
    /** Faceoff - set players to positions.
      * @param formation Faceoff spot on the rink.
      */
    public void faceoff(int formation) {
        // Empty slots are skipped. If the formation matches no branch, faceoffLocation returns
        // null and that is passed on to setPosition.
        for (int ix=0; ix<PLAYERS; ix++)
            if (players[ix]!=null) {
                players[ix].setPosition(faceoffLocation(ix,formation));
                players[ix].setVelocity(0,0);
                players[ix].setAcceleration(0,0);
                players[ix].setOrientation(home ? HOME_DIRECTION : VISITOR_DIRECTION);
            }
    }

    // Formation 0 is the center spot, 1..8 the other faceoff spots of the rink
    private Point2 faceoffLocation(int position, int formation) {
        // Example: the home left defense gets (-7,-10.6), and the visitor's left defense gets
        // (7,10.6), the reflection through the centre.
        if (formation==CENTER_SPOT) {
            return home ? new Point2(CENTER_FACEOFF[position][0],CENTER_FACEOFF[position][1]) : 
                new Point2(-CENTER_FACEOFF[position][0],-CENTER_FACEOFF[position][1]);
        }
        // Home defends and the visitors attack at this spot, so each side reads a different table.
        if (formation==HOME_ENDZONE_LEFT)
            return home ? new Point2(DEFENSIVE_ENDZONE_FACEOFF[position][0],DEFENSIVE_ENDZONE_FACEOFF[position][1]) : 
                new Point2(-OFFENSIVE_ENDZONE_FACEOFF[position][0],-OFFENSIVE_ENDZONE_FACEOFF[position][1]);
        if (formation==HOME_ENDZONE_RIGHT) {
            // Right-hand spots reuse the left-hand formation reflected in x, with roles swapped by
            // mirror. The home left defense takes the right-defense row (-3.5,-23.5) and becomes
            // (3.5,-23.5); the visitor's left defense takes the offensive row (10.5,11.1) and
            // becomes (10.5,-11.1).
            int pos=mirror(position);
            return home ? new Point2(-DEFENSIVE_ENDZONE_FACEOFF[pos][0],DEFENSIVE_ENDZONE_FACEOFF[pos][1]) : 
                new Point2(OFFENSIVE_ENDZONE_FACEOFF[pos][0],-OFFENSIVE_ENDZONE_FACEOFF[pos][1]);
        }
        // At the visitor end the tables swap: home attacks and the visitors defend.
        if (formation==VISITOR_ENDZONE_LEFT) {
            int pos=mirror(position);
            return home ? new Point2(-OFFENSIVE_ENDZONE_FACEOFF[pos][0],OFFENSIVE_ENDZONE_FACEOFF[pos][1]) : 
                new Point2(DEFENSIVE_ENDZONE_FACEOFF[pos][0],-DEFENSIVE_ENDZONE_FACEOFF[pos][1]);
        }
        if (formation==VISITOR_ENDZONE_RIGHT)
            return home ? new Point2(OFFENSIVE_ENDZONE_FACEOFF[position][0],OFFENSIVE_ENDZONE_FACEOFF[position][1]) : 
                new Point2(-DEFENSIVE_ENDZONE_FACEOFF[position][0],-DEFENSIVE_ENDZONE_FACEOFF[position][1]);
        // The neutral-zone branches repeat the endzone pattern with the neutral-zone tables. The
        // right-hand ones reassign the parameter to its mirrored role.
        if (formation==HOME_NEUTRAL_ZONE_LEFT) {
            return home ? new Point2(DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]) : 
                new Point2(-OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],-OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]);
        }
        if (formation==HOME_NEUTRAL_ZONE_RIGHT) {
            position=mirror(position);
            return home ? new Point2(-DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]) : 
                new Point2(OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],-OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]);
        }
        if (formation==VISITOR_NEUTRAL_ZONE_LEFT) {
            position=mirror(position);
            return home ? new Point2(-OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]) : 
                new Point2(DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],-DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]);
        }
        if (formation==VISITOR_NEUTRAL_ZONE_RIGHT)
            return home ? new Point2(OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],OFFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]) :
                new Point2(-DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][0],-DEFENSIVE_NEUTRAL_ZONE_FACEOFF[position][1]);
        else
            return null;
    }
    
    /**
     * Swaps left and right defense and left and right wing. Goalkeeper, center and any other value
     * pass through unchanged.
     */
    private int mirror(int position) {
        switch (position) {
            case LEFT_DEFENSE:
                return RIGHT_DEFENSE;
            case RIGHT_DEFENSE:
                return LEFT_DEFENSE;
            case LEFT_WING:
                return RIGHT_WING;
            case RIGHT_WING:
                return LEFT_WING;
            default:
                return position;
        }
    }
    
    /** Is there a player further on home side than specified depth (i.e. with smaller z-values)?
      */
    boolean existsPlayerLessThan(double depth) {
        // All four queries read every slot, so they need all six players added; an empty slot
        // throws NullPointerException. A player exactly at the depth counts for neither exists
        // query but passes both forAll queries.
        for (int ix=0; ix<PLAYERS; ix++)
            if (players[ix].getPosition().getY()<depth)
                return true;
        return false;
    }

    /** Is there a player further on visitor side than specified depth (i.e. with greater z-values)?
      */
    boolean existsPlayerGreaterThan(double depth) {
        for (int ix=0; ix<PLAYERS; ix++)
            if (players[ix].getPosition().getY()>depth)
                return true;
        return false;
    }

    /** Are all players at most at the specified depth (i.e. with z-values not greater)?
      */
    boolean forAllPlayersLessThan(double depth) {
        for (int ix=0; ix<PLAYERS; ix++)
            if (players[ix].getPosition().getY()>depth)
                return false;
        return true;
    }

    /** Are all players at least at the specified depth (i.e. with z-values not smaller)?
      */
    boolean forAllPlayersGreaterThan(double depth) {
        for (int ix=0; ix<PLAYERS; ix++)
            if (players[ix].getPosition().getY()<depth)
                return false;
        return true;
    }

    // -------------- OBJECT ------------------------
    
    public String toString() {
        // A missing player or name prints as null through string concatenation.
        String str="Team: "+name+" ("+(home ? "home" : "visitor")+")\n";
        str+="Goalkeeper: "+players[GOALKEEPER]+"\n";
        str+="Left defense: "+players[LEFT_DEFENSE]+"\n";
        str+="Right defense: "+players[RIGHT_DEFENSE]+"\n";
        str+="Left wing: "+players[LEFT_WING]+"\n";
        str+="Right wing: "+players[RIGHT_WING]+"\n";
        str+="Center: "+players[Position.CENTER]+"\n";
        return str;
    }
}
