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
                case 1: //Left defender
                    head(headingTo(player(true,3))); //Pass to left forward
                    break;
                case 2: //Right defender
                    head(headingTo(player(true,4))); //Pass to right forward
                    break;
                }
                // Positions other than 1 and 2 skip the heading change above and shoot along
                // whatever heading they already have.
                brake(1.0);
                shoot(0.7);
                
            } else { //Not close to the puck
                
                double[] puck = puck();
                switch(getPosition()) {
                case 1: //Left defender
                    
                    // Marking an opposing forward below y=-20.0 takes priority over the puck.
                    // Otherwise the defender chases a puck on his side or holds x=-7.0 five units
                    // below it; a puck at y=10 gives the target (-7, 5).
                    if (player(false,4)[1]<-20.0)          //Opponent's right forward is running through the center
                        head(headingTo(player(false,4)));
                    else if (puck[0]<0.0)                  //Puck is on the left
                        head(headingTo(puck));
                    else                                   //Puck is on the right
                        head(headingTo(-7.0,puck[1]-5.0));
                    break;
                case 2: //Right defender
                    // Mirror of the left defender: he marks opponent 3 and holds x=7.0 when the
                    // puck is on the left.
                    if (player(false,3)[1]<-20.0)          //Opponent's left forward is running through the center
                        head(headingTo(player(false,3)));
                    else if (puck[0]>0.0)                  //Puck is on the right
                        head(headingTo(puck));
                    else                                   //Puck is on the left
                        head(headingTo(7.0,puck[1]-5.0));
                    break;
                }
                //Skate slower when deep in own half
                if (player(true,getPosition())[1]<-8.6)
                	dash(0.5);
                else
                	dash(1.0);
                
            }
        }

    }
}
