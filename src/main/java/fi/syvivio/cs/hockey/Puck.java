/*
 * Models the puck as a small frictional body that a faceoff places at a numbered spot and launches
 * in a random direction. faceoff reads the spot's coordinates from a fixed table, sets the
 * position, then gives a velocity with random heading and speed; motion after that is left to the
 * superclass, which receives the shared friction. For drawing it is a black disk plus a filled
 * grey ring sized from the player's radius.
 */
package fi.syvivio.cs.hockey;

import fi.syvivio.cs.appearance.MultiShapable;
import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.appearance.ShapeAdapter;
import fi.syvivio.cs.appearance.ShapeIterator;
import fi.syvivio.cs.hockey.rink.FaceOff;
import fi.syvivio.cs.physics.Friction;
import fi.syvivio.cs.physics.FrictionalBody;
import fi.syvivio.cs.physics.Point2;
import fi.syvivio.cs.physics.Vector2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.util.Random;

/** Puck in ice hockey. 
  */
public class Puck extends FrictionalBody implements MultiShapable, FaceOff 
{
    /**
     * The radius handed to the body is half of this, 0.0381.
     */
    public static final double DIAMETER=0.0762;
   
    private static final double RADIUS=DIAMETER/2,
                                MASS=0.17;
    /**
     * A single Friction instance, passed by every puck's constructor.
     */
    private static final Friction friction=new Friction(0.4,0.2);

    private static final Color DEFAULT_COLOR=Color.black;
    private static final Stroke STROKE=new BasicStroke(0.01f);

    /**
     * Launch speed for faceoff: a base of 2.5 plus up to 1.5 more, so speeds fall in [2.5, 4.0).
     */
    private static final double FACEOFF_RANGE=3/2.0d,
                                FACEOFF_MIN=5/2.0d;

    /**
     * Nine {x, y} spots indexed by the faceoff spot number. Row 0 is the centre (0,0), and the
     * others come in pairs reflected in x at y = ±20 and ±7.1.
     */
    private double[][] FACEOFF={{0,0},
                                {-7,-20.0},{7,-20.0},
                                {-7,-7.1},{7,-7.1},
                                {-7,7.1},{7,7.1},
                                {-7,+20.0},{7,+20.0}
                                };

    /**
     * Unseeded, so launch directions and speeds differ between runs.
     */
    private Random random;
    
    public Puck(Point2 position) { 
        super(MASS, RADIUS, position, friction);
        random=new Random();
    }

    /** Faceoff. 
      * @param spot Position on rink.
      */
    public void faceoff(int spot) {
        // A spot outside 0..8 throws ArrayIndexOutOfBoundsException before anything changes.
        setPosition(FACEOFF[spot][0],FACEOFF[spot][1]);
        Vector2 vec=new Vector2(1,0);
        // The heading is uniform over a full turn. For example, nextDouble values of 0.5 and 0.5
        // give a heading of about (-1,0) and a speed of 2.5+0.75 = 3.25.
        vec.rotate(random.nextDouble()*2*Math.PI);
        vec.multiply(random.nextDouble()*FACEOFF_RANGE+FACEOFF_MIN);
        setVelocity(vec);
    }
    
    // ---------------- SHAPABLE INTERFACE -------------------

    public Shape shape() { 
        double x=getPosition().getX(), y=getPosition().getY(), r=getRadius();
        return new Ellipse2D.Double(x-r,y-r,2*r,2*r);
    }

    public boolean isDrawn() { return true; }
    
    public Stroke stroke() { return STROKE; }
    
    public Color color() { return DEFAULT_COLOR; }

    public boolean isFilled() { return true; }

    public Paint paint() { return DEFAULT_COLOR; }

    // ------------------- MULTISHAPABLE INTERFACE ---------------------
    
    public ShapeIterator iterator() {
        Shapable[] items=new Shapable[] {
            // The circle of accuracy 
            new ShapeAdapter() {
                public Shape shape() { 
                    double x=getPosition().getX(), 
                           y=getPosition().getY(), 
                           r=getRadius(),
                           acc=Player.RADIUS;
                    return new Ellipse2D.Double(x-r-acc,y-r-acc,
                            2*(r+acc),2*(r+acc));
                }
                
                public boolean isFilled() { return true; }
                
                public Paint paint() { return Color.gray.brighter(); }
            },
        };
        return new ShapeIterator(items);
    }
    
    // --------------------- OBJECT --------------------------

    public String toString() {
        return new StringBuffer()
            .append("Puck: ")
            .append(super.toString())
            .toString();
    }
}
