package fi.syvivio.cs.appearance;

/** An interface for multishapables.
 *  MultiShapables contain further zero
 *  or more shapables. 
 *  @see Shapable
 */

public interface MultiShapable extends Shapable {

    /** This method returns a new ShapeIterator <em>iterator</em> for
     *  iterating through all the sub-shapables of this shapable.
     *  The method must always return a non-null object. If there
     *  are no sub-shapables in this multishapable, a zero-length
     *  ShapeIterator must be returned.
     */
    
    public ShapeIterator iterator();
    
}
