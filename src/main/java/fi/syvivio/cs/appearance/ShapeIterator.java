package fi.syvivio.cs.appearance;

import java.util.NoSuchElementException;

/** A simple iterator for iterating through all shapables
 *  of a multishapable.
 */

public class ShapeIterator {

    /**
     * The caller's array itself is kept, not a copy, so later changes to its elements show
     * through; finger is the index of the next element to return.
     */
    private Shapable[] shapables;
    private int finger;
            
    /** Constructs a new iterator for iterating through
     *  the shapables of an array.
     *  @param shapables the array to iterate through
     */
    
    public ShapeIterator(Shapable shapables[]) {
        this.shapables=shapables;
        finger=0;
    }
    
    /** Returns true if there is atleast one shapable left to
     *  be examined.
     */
    
    public boolean hasNext(){
        return (finger<shapables.length);
    }
    
    /** Returns the next shapable in the multishapable.
     *  @throws NoSuchElementException in <b>no</b> more
     *  shapables are there.
     */
  
    public Shapable next() throws NoSuchElementException {
        if (finger>=shapables.length) {
            throw new NoSuchElementException();
        }
        // Advancing before returning means finger-1 is the element just passed, and hasNext()
        // turns false right after the last one.
        finger++;
        return shapables[finger-1];
    }
    
}
