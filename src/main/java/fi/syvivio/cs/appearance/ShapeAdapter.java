package fi.syvivio.cs.appearance;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/** This abstract class is convenient, for it implements
 *  Shapable with trivial methods.
 */

public abstract class ShapeAdapter implements Shapable {
    
    /** This trivial implementation of Shapable demands
     *  that subclasses must implement at least a Shape
     *  to be used.
     */
    
    public Shape shape() {return null;}

    /** The default is not to draw the shape.
     */
    
    public boolean isDrawn() {return false;}
    
    /** The default is not to use any Stroke.
     */
    
    public Stroke stroke() {return null;}
    
    /** The default is not to use any color.
     */
    
    public Color color() {return null;}

    /** The default is not to fill the shape.
     */
    
    public boolean isFilled() {return false;}
    
    /** The default is not to use any Paint.
     */
    
    public Paint paint() {return null;}
    
} // ShapeAdapter
