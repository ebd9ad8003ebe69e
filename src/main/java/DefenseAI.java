import fi.syvivio.cs.hockey.ai.AI;
import fi.syvivio.cs.hockey.ai.Constants;

/**
 * A defense AI implementation for UTHockey.
 * 
 * For information about the commands available to the AI, see the documentation
 * for the superclass,
 * <a href="fi/syvivio/cs/hockey/ai/AI.html">AI</a>.
 * 
 *
 */
public class DefenseAI extends AI implements Constants {

    /**
     * This method is called by the game every time there is a new state
     * available. The state is described in the available-methods section of
     * <a href="fi/syvivio/cs/hockey/ai/AI.html">AI</a>.
     */
    public void react() {

        // Check that the game is currently not stopped.
        if (!isGameStopped()) {

            if (isPuckWithinReach()) {

                //Pass the puck or shoot it to opponent's half
                switch(getPosition()) {
                case LEFT_DEFENSE: //Left defender
                    head(headingTo(player(true,LEFT_WING))); //Pass to left forward
                    break;
                case RIGHT_DEFENSE: //Right defender
                    head(headingTo(player(true,RIGHT_WING))); //Pass to right forward
                    break;
                }
                // Positions other than 1 and 2 skip the heading change above and shoot along
                // whatever heading they already have.
                brake(1.0);
                shoot(0.7);
                
            } else { //Not close to the puck
                
                double[] puck = puck();
                switch(getPosition()) {
                case LEFT_DEFENSE: //Left defender
                    
                    // Marking an opposing forward below y=-20.0 takes priority over the puck.
                    // Otherwise the defender chases a puck on his side or holds x=-7.0 five units
                    // below it; a puck at y=10 gives the target (-7, 5).
                    if (player(false,RIGHT_WING)[1]<-20.0) //Opponent's right forward is running through the center
                        head(headingTo(player(false,RIGHT_WING)));
                    else if (puck[0]<0.0)                  //Puck is on the left
                        head(headingTo(puck));
                    else                                   //Puck is on the right
                        head(headingTo(-7.0,puck[1]-5.0));
                    break;
                case RIGHT_DEFENSE: //Right defender
                    // Mirror of the left defender: he marks opponent 3 and holds x=7.0 when the
                    // puck is on the left.
                    if (player(false,LEFT_WING)[1]<-20.0)  //Opponent's left forward is running through the center
                        head(headingTo(player(false,LEFT_WING)));
                    else if (puck[0]>0.0)                  //Puck is on the right
                        head(headingTo(puck));
                    else                                   //Puck is on the left
                        head(headingTo(7.0,puck[1]-5.0));
                    break;
                }
                //Skate slower when deep in own half
                if (player(true,getPosition())[1]<OUR_BLUE_LINE)
                	dash(0.5);
                else
                	dash(1.0);
                
            }
        }

    }
}
