/*
 * Models a skater as an oriented, frictional body that is steered by one-step dash and brake
 * commands and draws itself as several layered shapes. dash and brake only record a pending
 * thrust, and head sets the facing directly; advance then runs the inherited motion step and turns
 * the pending thrust into an acceleration along or against the facing, clearing it afterwards.
 * Grip is low along the facing and high sideways, so the body glides forward but resists sliding
 * sideways. The body circle is the main shape, and iterator adds a reach ring, a play-position
 * mark, the jersey and a heading line, all recomputed from the current position and orientation on
 * each call.
 */
package fi.syvivio.cs.hockey;

import fi.syvivio.cs.appearance.MultiShapable;
import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.appearance.ShapeAdapter;
import fi.syvivio.cs.appearance.ShapeIterator;
import fi.syvivio.cs.physics.Friction;
import fi.syvivio.cs.physics.OrientedBody;
import fi.syvivio.cs.physics.Point2;
import fi.syvivio.cs.physics.Vector2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;

/** Hockey player. Implements movement and also appearance. 
  */
public class Player extends OrientedBody implements MultiShapable 
{
    /**
     * Body radius passed to the superclass; Puck also reads it to size its accuracy ring.
     */
    public static final double RADIUS=0.35;
    /**
     * Extra distance beyond both radii within which the puck counts as reachable; the same margin
     * sizes the drawn reach ring, the position mark and the heading line.
     */
    public static final double REACHABILITY=0.5;
    
    /**
     * The sideways friction coefficients (4 and 0.8) are far larger than the straight ones (0.2
     * and 0.15), so the player moves easily along its facing but resists drifting sideways. The
     * two power caps scale the command given to dash and brake, and braking gets half the dash
     * cap.
     */
    private static final double MASS=75,
                                MAX_DASH_POWER_PER_SECOND=0.25,
                                MAX_BRAKE_POWER_PER_SECOND=0.125,
                                STATIC_FRICTION_SIDEWAYS=4,KINETIC_FRICTION_SIDEWAYS=0.8,
                                STATIC_FRICTION_STRAIGHT=0.2,KINETIC_FRICTION_STRAIGHT=0.15,  
                                FRICTION_COMPENSATION=9.8;
    static final double MAX_SHOT_VELOCITY=25;
    private static final Stroke STROKE=new BasicStroke(0.05f), 
                                POSITION_STROKE=new BasicStroke(0.1f);
                                
    /**
     * Helmet colour fills and outlines the body circle; jersey colour fills and outlines the
     * jersey shape.
     */
    private Color helmetColor, jerseyColor;
    private String name;
    private int number;
    private boolean home;
    /**
     * Play position, one of the Position constants. It is separate from the location returned by
     * the inherited getPosition and is read through getPlayPosition.
     */
    private int position;
    
    /**
     * Pending thrust for the next advance call, already scaled by its cap. dash and brake each
     * zero the other, so at most one of the two is non-zero when set through them.
     */
    private double dashPower,brakePower;

    /**
     * Creates a visitor goalkeeper named "" with number 0, facing (0,1) at the given location,
     * with a white helmet and a blue jersey; Team changes side and play position afterwards.
     */
    public Player(Point2 position)
    {
        super(MASS,RADIUS,new Vector2(0,1),position);
        setTangentFriction(new Friction(STATIC_FRICTION_STRAIGHT,KINETIC_FRICTION_STRAIGHT));
        setNormalFriction(new Friction(STATIC_FRICTION_SIDEWAYS,KINETIC_FRICTION_SIDEWAYS));
        setName("");
        setNumber(0);
        setTeam(false);
        setPosition(Position.GOALKEEPER);
        setColors(Color.white,Color.blue);
        dashPower=0;
        brakePower=0;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String n) {
        name=n;
    }
    
    public int getNumber() {
        return number;
    }
    
    public void setNumber(int n) {
        number=n;
    }
    
    public int getPlayPosition() {
        return position;
    }
    
    /**
     * Overloads the inherited location setter by argument type: an int sets the play position,
     * while a Point2, as Team.faceoff passes, moves the body.
     */
    void setPosition(int p) {
        position=p;
    }
    
    public boolean isHome() {
        return home;
    }
    
    /**
     * Package-private; Team copies its own side flag into each player it adds.
     */
    void setTeam(boolean h) {
        home=h;
    }
    
    public Color getHelmetColor() {
        return helmetColor;
    }
    
    public Color getJerseyColor() {
        return jerseyColor;
    }
    
    public void setColors(Color helmet, Color jersey) {
        helmetColor=helmet;
        jerseyColor=jersey;
    }

    /** Dash the player forward. 
      * @param power How much power (in [0,1]) you use for the dash. 
      */
    public void dash(double power) {
        // dash(1) stores 0.25 and dash(0.5) stores 0.125. The [0,1] range is not checked, and zero
        // or negative power leaves the player coasting because advance only acts on a positive
        // value.
        dashPower=power*MAX_DASH_POWER_PER_SECOND;
        brakePower=0;
    }
    
    public void brake(double power) {
        // brake(1) stores 0.125. Like dash, it cancels any pending opposite command, so the later
        // of the two calls wins within one step.
        brakePower=power*MAX_BRAKE_POWER_PER_SECOND;
        dashPower=0;
    }
    
    /** Reset the head, i.e. the body orientation, relative to the
      * direction (0,1). 
      * @param angle Angle of rotation (in radians). 
      */
    public void head(double angle) {
        // The orientation is rebuilt from (0,1) rather than turned from the current facing, so the
        // angle is absolute, not an increment. head(0) faces (0,1), and the rotation is applied
        // with the angle's sign flipped.
        Vector2 direction=new Vector2(0,1);
        direction.rotate(-angle);
        setOrientation(direction);
    } 

    public boolean canReach(Puck puck)  {
        // Compares the centre distance with both radii plus REACHABILITY. With the puck's
        // constructor radius of 0.0381 the limit is 0.35+0.5+0.0381 = 0.8881, and a distance
        // exactly at the limit does not count as reaching.
        return new Vector2(getPosition(),puck.getPosition()).length() 
                            < getRadius()+REACHABILITY+puck.getRadius();
}    
    
    public void advance(double timeSlice) {
        // The inherited step runs first, so it moves the body with the acceleration set by the
        // previous advance call. The thrust computed below only takes effect on the next step.
        super.advance(timeSlice);
        // Cleared every step so that a thrust never lasts past one step unless the command is
        // issued again.
        setAcceleration(Vector2.ZERO);
        if (dashPower>0) {
            // Turns the stored amount into a rate per step and adds a constant scaled by
            // timeSlice. For dash(1) and timeSlice 0.1 this gives 0.25/0.1 + 9.8*0.1 = 2.5 + 0.98
            // = 3.48, which multiplies the orientation vector.
            dashPower/=timeSlice;
            dashPower+=FRICTION_COMPENSATION*timeSlice; 
        
            Vector2 force=(Vector2)getOrientation().clone();
            force.multiply(dashPower);
        
            setAcceleration(force);
        }
        if (brakePower>0) {
            // Same conversion as for dash: brake(1) with timeSlice 0.1 gives 0.125/0.1 + 0.98 =
            // 2.23, applied opposite to the facing by the half-turn rotation.
            brakePower/=timeSlice;
            brakePower+=FRICTION_COMPENSATION*timeSlice; 
        
            Vector2 force=(Vector2)getOrientation().clone();
            force.rotate180();
            force.multiply(brakePower);
        
            setAcceleration(force);
        }
        // Both commands are used up here, so a controller must call dash or brake again before
        // every advance to keep thrusting.
        dashPower=0;
        brakePower=0;
    }
    
    // ------------------ SHAPABLE INTERFACE ----------------------
    
    public Shape shape() {
        // The position's y coordinate serves as the second drawing axis. The ellipse is built from
        // its top-left corner, hence the radius is subtracted, giving a 0.7 by 0.7 circle centred
        // on the player.
        double playerX=getPosition().getX(),
               playerZ=getPosition().getY(),
               radius=getRadius();
        return new Ellipse2D.Double(playerX-radius,playerZ-radius, 
                             radius+radius,radius+radius);
    }
    
    public boolean isDrawn() { return true; }

    public Stroke stroke() { return STROKE; }
    
    /**
     * The outline is a darker shade of the helmet colour, while paint fills with the helmet colour
     * itself.
     */
    public Color color() { return helmetColor.darker(); }
    
    public boolean isFilled() { return true; }

    public Paint paint() { return helmetColor; }

    public ShapeIterator iterator() {
        // Built anew on every call, in array order: reach ring, play-position mark, jersey and
        // heading line. Each adapter reads the player's current state only when its shape is
        // requested.
        Shapable[] items=new Shapable[] {
            // The reachability circle
            new ShapeAdapter() {
                public Shape shape() {
                    double playerX=getPosition().getX(),
                        playerZ=getPosition().getY(),
                        radius=getRadius();
                    // The ring radius is 0.35+0.5 = 0.85, the canReach distance without the puck's
                    // radius, so its bounding box is 1.7 wide.
                    return new Ellipse2D.Double(playerX-radius-REACHABILITY,
                                    playerZ-radius-REACHABILITY, 
                                    radius+radius+2*REACHABILITY,
                                    radius+radius+2*REACHABILITY);
                    }
                public Stroke stroke() { return STROKE; }
                
                public boolean isDrawn() { return true; }
                
                public Color color() { return Color.gray.brighter(); }
            },
            
            // Line that indicates role in the team (play position)
            new ShapeAdapter() {
                public Shape shape() {
                    double playerX=getPosition().getX(),
                        playerZ=getPosition().getY(),
                        radius=getRadius()+REACHABILITY;
                    switch(position) {
                        case Position.GOALKEEPER:
                            return new Line2D.Double(playerX-radius,playerZ, 
                                    playerX+radius,playerZ);
                        case Position.LEFT_DEFENSE:
                            // Dividing by the square root of 2 puts both diagonal ends on the 0.85
                            // circle: 0.85/1.414 is about 0.601 per axis.
                            radius/=Math.sqrt(2);
                            return new Line2D.Double(playerX-radius,playerZ+radius, 
                                    playerX+radius,playerZ-radius);
                        case Position.RIGHT_DEFENSE:
                            radius/=Math.sqrt(2);
                            return new Line2D.Double(playerX-radius,playerZ-radius, 
                                    playerX+radius,playerZ+radius);
                        case Position.LEFT_WING: {
                            // With alpha = pi/10, the angle pi/4 - alpha is 27 degrees, so offsetX
                            // is about 0.757 and offsetZ about 0.386. Both segments run in
                            // direction (+1,-1), the left-defense diagonal, and all their ends lie
                            // on the 0.85 circle.
                            double alpha=Math.PI/10, 
                                   offsetX=Math.cos(Math.PI/4-alpha)*radius,
                                   offsetZ=Math.sin(Math.PI/4-alpha)*radius;
                            GeneralPath path=new GeneralPath();
                            path.moveTo((float)(playerX-offsetX),(float)(playerZ+offsetZ));
                            path.lineTo((float)(playerX+offsetZ),(float)(playerZ-offsetX));
                            path.moveTo((float)(playerX-offsetZ),(float)(playerZ+offsetX));
                            path.lineTo((float)(playerX+offsetX),(float)(playerZ-offsetZ));
                            return path;
                        }
                        case Position.RIGHT_WING: {
                            // The left-wing mark reflected in x: two parallel segments along the
                            // right-defense diagonal.
                            double alpha=Math.PI/10,
                                   offsetX=Math.cos(Math.PI/4-alpha)*radius,
                                   offsetZ=Math.sin(Math.PI/4-alpha)*radius;
                            GeneralPath path=new GeneralPath();
                            path.moveTo((float)(playerX+offsetX),(float)(playerZ+offsetZ));
                            path.lineTo((float)(playerX-offsetZ),(float)(playerZ-offsetX));
                            path.moveTo((float)(playerX+offsetZ),(float)(playerZ+offsetX));
                            path.lineTo((float)(playerX-offsetX),(float)(playerZ-offsetZ));
                            return path;
                        }
                        case Position.CENTER: {
                            // Here the angle is alpha itself, so offsetX = cos(18°)*0.85 ≈ 0.808
                            // and offsetZ ≈ 0.263. That gives two vertical segments 0.526 apart,
                            // each spanning ±0.808 along the second axis.
                            double alpha=Math.PI/10,
                                   offsetX=Math.cos(alpha)*radius,
                                   offsetZ=Math.sin(alpha)*radius;
                            GeneralPath path=new GeneralPath();
                            path.moveTo((float)(playerX+offsetZ),(float)(playerZ-offsetX));
                            path.lineTo((float)(playerX+offsetZ),(float)(playerZ+offsetX));
                            path.moveTo((float)(playerX-offsetZ),(float)(playerZ-offsetX));
                            path.lineTo((float)(playerX-offsetZ),(float)(playerZ+offsetX));
                            return path;
                        }
                        default:
                            // Illegal value of position
                            return null;
                    }
                }
                
                public boolean isDrawn() { return true; }
                
                public Stroke stroke() { return POSITION_STROKE; }
                
                public Color color() { return Color.gray.brighter(); }
            },

            // Jersey
            new ShapeAdapter() {
                public Shape shape() {
                    double playerX=getPosition().getX(),
                           playerZ=getPosition().getY(),
                           radius=getRadius();
                           
                    // Two distances along the facing: start at 0.35, the body edge, and end at
                    // 1.35. Each pair of rotate90 calls below turns both by a further quarter
                    // turn.
                    Vector2 start=(Vector2)getOrientation().clone(),
                        end=(Vector2)getOrientation().clone();
                    start.multiply(radius);
                    end.multiply(radius+1);
                    
                    // Front point on the body edge, where the outline begins and ends.
                    float startX=(float)(start.getDeltaX()+playerX),
                          startY=(float)(start.getDeltaY()+playerZ);
                    start.rotate90();
                    end.rotate90();
                    // A quarter turn away at distance 1.35, to one side of the player.
                    float endX=(float)(end.getDeltaX()+playerX),
                        endY=(float)(end.getDeltaY()+playerZ);
                    start.rotate90();
                    end.rotate90();
                    // Half a turn from the front, the point on the body edge directly behind the
                    // player.
                    float controlX=(float)(start.getDeltaX()+playerX),
                        controlY=(float)(start.getDeltaY()+playerZ);
                    start.rotate90();
                    end.rotate90();
                    // Three quarter turns, 1.35 out on the opposite side.
                    float controlX2=(float)(end.getDeltaX()+playerX),
                        controlY2=(float)(end.getDeltaY()+playerZ);
                        
                    // The shape
                    GeneralPath path=new GeneralPath();
                    path.moveTo(startX,startY);
                    // quadTo takes the control point first and the end point second. Each curve
                    // therefore runs between the front and back points, bending toward a point
                    // 1.35 out to one side. Its midpoint lies 0.675 sideways, so the filled lens
                    // is wider than the 0.35 body.
                    path.quadTo(endX,endY,controlX,controlY);
                    path.quadTo(controlX2,controlY2,startX,startY);
                    return path;
                }
                
                public Stroke stroke() { return STROKE; }
            
                public boolean isDrawn() { return true; }
                
                public boolean isFilled() { return true; }
                
                public Color color() { return jerseyColor.darker(); }
                
                public Paint paint() { return jerseyColor; }
            },

            // Line that indicates the direction of movement 
            new ShapeAdapter() {
                public Shape shape() {
                    double playerX=getPosition().getX(),
                        playerZ=getPosition().getY(),
                        radius=getRadius();
                    Vector2 direction=(Vector2)getOrientation().clone();
                    // The line runs from the centre to 0.85 along the orientation, so it ends on
                    // the reach ring when the orientation has unit length.
                    direction.multiply(radius+REACHABILITY);
                    return new Line2D.Double(playerX,playerZ, 
                            playerX+direction.getDeltaX(),
                            playerZ+direction.getDeltaY());
                }
                
                public Stroke stroke() { return POSITION_STROKE; }
                
                public boolean isDrawn() { return true; }
                
                public Color color() { return Color.black; }
            },
        };
        return new ShapeIterator(items);
    }
    
    // ---------------------- OBJECT --------------------------------
        
    public String toString() {
        // Identity fields come first, followed by the superclass text for the physical state.
        return new StringBuffer()
            .append("Player: number = ").append(number)
            .append(" name = ").append(name)
            .append(" home = ").append(home)
            .append(" position = ").append(position)
            .append(" ").append(super.toString())
            .toString();
    }
}
