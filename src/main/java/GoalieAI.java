import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.hockey.ai.Constants;

/**
 * A goalie AI implementation for UTHockey.
 * 
 * For information about the commands available to the AI, see the documentation
 * for the superclass,
 * <a href="fi/syvivio/cs/hockey/ai/AI.html">AI</a>.
 * 
 *
 */
public class GoalieAI extends AI implements Constants {

    /**
     * This method is called by the game every time there is a new state
     * available. The state is described in the available-methods section of
     * <a href="fi/syvivio/cs/hockey/ai/AI.html">AI</a>.
     */
    public void react() {

        // Check that the game is currently not stopped.
        if (!isGameStopped()) {
            double[] puck = puck();
            double[] myPos = player(true,getPosition());
            
            double maxSpeed = 1.2; 
            // Point at maxSpeed distance from the goal toward the puck
            double dx = puck[0];
            // Offset from the goal centre (0, -26) to the puck.
            double dy = puck[1]-OUR_GOAL_LINE;
            // Scales the offset to length maxSpeed and adds the goal centre back to get the target
            // on the ice; puck (3, -22) gives length 5, scale 0.24 and point (0.72, -25.04). A puck
            // exactly at (0, -26) makes this NaN.
            double scale = maxSpeed/Math.sqrt(dx*dx + dy*dy);
            dx = dx*scale;
            dy = dy*scale+OUR_GOAL_LINE;
            if (dy<OUR_GOAL_LINE) {
                dy = OUR_GOAL_LINE; //Goalie must stay in front of the goal
                dx = dx>0.0?maxSpeed:-maxSpeed; //X component cannot be bigger than 1.2 units!
            }
            head(headingTo(dx,dy));
            double dist = Math.abs(dx-myPos[0]) + Math.abs(dy-myPos[1]);
            dash(dist>1.0?1.0:dist);

            if (isPuckWithinReach()) {

                // Find the mate furthest back and the lowest position of any foe.
                AI.PlayerIterator it = iteratorAll();
                // The lowest y wins both searches, so with no index other than 0 both stay
                // infinite and the strict test below keeps the puck.
                double bestFreedom = Double.POSITIVE_INFINITY;
                int bestMate = 0;
                double bestFoe = Double.POSITIVE_INFINITY;
                while (it.hasNext()) {
                    int i = it.next();
                    if (i == GOALKEEPER)
                        continue;
                    double fy = player(true,i)[1];
                    double ey = player(false,i)[1];
                    if (fy < bestFreedom) {
                        bestFreedom = fy;
                        bestMate = i;
                    }
                    if (ey < bestFoe)
                        bestFoe = ey;
                }
                // A tie also keeps the puck.
                if (bestFreedom < bestFoe) {
                    // If a mate is further back than every foe, the goalie
                    // will pass the puck to him.
                    head(headingTo(player(true,bestMate)));
                    shoot(1.0);
                } else {
                    // Otherwise the goalie will simply attempt to keep the puck
                    // still.
                    keepPuck();
                }
            }
        }

    }
}
