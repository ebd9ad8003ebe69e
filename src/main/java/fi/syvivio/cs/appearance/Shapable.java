package fi.syvivio.cs.appearance;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;

/** An interface for shapables. Shapables
 *  hold all the information needed for rendering
 *  a particular object (geometry, colors, etc.).
 */

public interface Shapable {

    /** This method returns the (geometric) shape of this
     *  shapable. The coordinates returned must be in the
     *  object/model coordinate system. The method must always
     *  return a non-null value; this may (depending on the
     *  implementation) mean simply an empty shape.
     *  @see java.awt.Shape
     */
    
    public Shape shape();

    /** This method returns <em>true</em> if the shape will
     *  be drawn.
     */
    
    public boolean isDrawn();
    
    /** This method returns the Stroke to be used for
     *  drawing the shape - for example, the thickness
     *  and pattern of the line. The method must always
     *  return non-null value. The method may return null
     *  only in cases when this shapable is not ever drawn.
     */
    
    public Stroke stroke();
    
    /** This method returns the Color to be used for
     *  drawing the shape. The method may return non-null
     *  values only if patterns are <b>not</b> used.
     */
    
    public Color color();

    /** This method returns <em>true</em> if the shape will
     *  be filled.
     */
    
    public boolean isFilled();

    /** This method returns the Paint to be used for filling
     *  the shape. The method must always ruturn non-null
     *  value. The method may return null only in cases
     *  when this shapable is not ever filled.
     */
    
    public Paint paint();

}
