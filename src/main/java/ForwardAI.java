import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.hockey.ai.Constants;

/**
 * A forward AI implementation for UTHockey.
 * 
 * For information about the commands available to the AI, see the documentation
 * for the superclass,
 * <a href="fi/syvivio/cs/hockey/ai/AI.html">AI</a>.
 * 
 *
 */
public class ForwardAI extends AI implements Constants {

    /**
     * This method is called by the game every time there is a new state
     * available. The state is described in the available-methods section of
     * <a href="fi/syvivio/cs/hockey/ai/AI.html">AI</a>.
     */
    public void react() {

        // Check that the game is currently not stopped.
        if (!isGameStopped()) {

            // Get the position of the puck and our position
            double[] puck = puck();
            double[] myPos = player(true,getPosition());
            
            // If the player is offside he should first run to his own half of the field
            if (isOffside(true) & myPos[1]>THEIR_BLUE_LINE) {
                // Only an offside player above y=8.6 retreats; one who is offside below that line
                // plays on as usual.
                head(Math.PI); //Running straight down
                dash(1.0);
            } else {
                if (isPuckWithinReach()) {

                    // If we are close to the puck, try to pass it or shoot it.
                    switch(getPosition()) {
                    case CENTER: //Drifter
                        // The drifter shoots from anywhere above y=0.0, while the other forwards
                        // wait until above 8.6. Target (0, 26) is the end opposite the goalie's
                        // y=-26.0.
                        if (!isOffside(true) & myPos[1]>CENTER_LINE) { //Not offside in opponent's half: shoot at the goal
                            head(headingTo(0.0,THEIR_GOAL_LINE));
                            shoot(1.0);
                        }
                        else {                                //Pass back to left defender
                            head(headingTo(player(true,LEFT_DEFENSE)));
                            shoot(0.5);
                        }
                        break;
                    // Covers positions 3, 4 and any other position not matched above.
                    default:
                        if (myPos[1] > THEIR_BLUE_LINE) { //In opponent's half: shoot at the goal
                            head(headingTo(0.0,THEIR_GOAL_LINE));
                            shoot(0.7);
                        }
                        else {                //Pass the puck to drifter
                            head(headingTo(player(true,CENTER)));
                            shoot(0.6);
                        }
                    }
                    // A slow dash follows every shot or pass, whichever branch was taken.
                    dash(0.2);

                } else {

                    // Move toward the puck or keep to own lane
                    switch(getPosition()) {
                    // The centre zone from -5 to 5 belongs to the drifter, so each wing forward
                    // chases only outside it and otherwise trails 1.5 units below the puck in his
                    // lane.
                    case LEFT_WING: //Left forward
                        if (puck[0]<-5.0)  //Puck is on the left
                            head(headingTo(puck));
                        else              //Puck is in center or right
                            head(headingTo(-7.0,puck[1]-1.5));
                        break;
                    case RIGHT_WING: //Right forward
                        if (puck[0]>5.0)  //Puck is on the right
                            head(headingTo(puck));
                        else              //Puck is on the center or left
                            head(headingTo(7.0,puck[1]-1.5));
                        break;
                    case CENTER: //Drifter
                        // Both bounds are inclusive, so a puck at exactly x=-5 or 5 is the
                        // drifter's. Outside it he follows one unit below at x=0; puck (8, 4)
                        // gives (0, 3).
                        if (puck[0]>=-5.0 & puck[0]<=5.0) //Puck is in center zone
                            head(headingTo(puck));
                        else                              //Puck is on the left or right
                            head(headingTo(0.0,puck[1]-1.0));
                        break;
                    }
                    //Run...
                    dash(1.0);
                }
            }
        }

    }
}
