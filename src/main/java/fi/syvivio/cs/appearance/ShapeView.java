package fi.syvivio.cs.appearance;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.ListIterator;

import javax.swing.JPanel;

/** A generic shape viewer. This component
 *  can be used for visualizing all kinds of
 *  shapables.
 */

public class ShapeView extends JPanel {

    private List shapes;
    private AffineTransform transform;
    private double zoomFactor;
    private boolean screenCoordinateSystem;
    private Rectangle2D visibleRegion;
    
    private boolean rotated;

    /** Constructs a new shape viewer for no shapes. The
     *  viewer is initialized to a default zoom of 1.0 and screen
     *  coordinate system. The default visible region is null.
     */

    public ShapeView() {
        this(null,1.0,true);
    }

    /** Constructs a new shape viewer for the given list of
     *  shapes. The viewer is initialized to a default zoom
     *  of 1.0 and screen coordinate system. The default
     *  visible region is null.
     */
    
    public ShapeView(List list) {
        this(list,1.0,true);
    }

    /** Constructs a new shape viewer for the given list of
     *  shapes and zoom factor. The default coordinate system
     *  is screen coordinate system. The default
     *  visible region is null.
     */
    
    public ShapeView(List list, double zoomFactor) {
        this(list,zoomFactor,true);
    }
    
    /** Constructs a new shape viewer for the given list of
     *  shapes, zoom factor and coordinate system.
     */
    
    public ShapeView(List list, double zoomFactor, boolean
            screenCoordinateSystem) { 
        // Zero marks that no zoom has been applied yet, so the first setZoomFactor call has no old
        // scale to undo.
        this.zoomFactor = 0;
        visibleRegion = null;
        transform = new AffineTransform();
        this.screenCoordinateSystem=screenCoordinateSystem;
        // The visible region is still null here, so this only sets up the transform and does not
        // resize the component.
        setZoomFactor(zoomFactor);
        setShapes(list);
        rotated = false;
    }
    
    /** Shows the view turned a quarter turn.
     */
    
    public void setRotated() {
    		rotated = true;
    }
    
    /** Returns the zoom factor of the viewer. The default
     *  value is 1.0.
     */

    public double getZoomFactor() {
        return zoomFactor;
    }

    /** Sets the zoom factor of the viewer. A zoom factor
     *  smaller than 1.0 means the visual appearance is zoomed
     *  down, greater than 1.0 means zooming up.
     */
    
    public void setZoomFactor(double newZoomFactor) {
        // The old scale is undone by its inverse before the new one is applied, so zooms never add
        // up. Going from 2 to 4 scales by 0.5 and then by 4, for a net scale of 4. The undo uses
        // the current coordinate-system flag, so callers must update the flag and the y flip
        // before calling this.
        if (zoomFactor!=0) {
            double oldInverseFactor = 1/zoomFactor;
            if (screenCoordinateSystem) {
                transform.scale(oldInverseFactor,oldInverseFactor);
            }
            else {
                transform.scale(oldInverseFactor,-oldInverseFactor);
            }
        }
        zoomFactor=newZoomFactor;
        if (screenCoordinateSystem) {
            transform.scale(newZoomFactor,newZoomFactor);
        }
        else
            transform.scale(newZoomFactor,-newZoomFactor);
        if (visibleRegion!=null) {
            updateSize();
        }
    }
    
    /**
     * Needs a non-null visible region. The size is the region's extent times the zoom, truncated
     * to int. For example, a region 200 wide at zoom 1.5 gives 300 pixels.
     */
    private void updateSize() {
        int width = (int)
            ((visibleRegion.getMaxX()-visibleRegion.getMinX())*zoomFactor);
        int height = (int)
            ((visibleRegion.getMaxY()-visibleRegion.getMinY())*zoomFactor);
        if (rotated) {
        	int h = width;
        	width = height;
        	height = h;
        }
        Dimension size = new Dimension(width,height);
        // Minimum, maximum and preferred size are set to the same value so layouts keep the
        // component at exactly this size.
        setMinimumSize(size);
        setMaximumSize(size);
        setPreferredSize(size);
        revalidate();
        repaint();
    }
    
    /** Returns true if the viewer uses screen coordinate
     *  system. The default returns true - which means that
     *  x grows rightwards, y grows downwards and the origo
     *  is located at the upper left corner of the screen.
     */

    public boolean isScreenCoordinateSystem() {
        return screenCoordinateSystem;
    }
    
    /** Returns true if the viewer uses normal coordinate
     *  system. The default value is false. In the normal
     *  coordinate system x grows rightwards, y grows upwards
     *  and the origo is located at the bottom left corner
     *  of the screen.
     */

    public boolean isNormalCoordinateSystem() {
        return !screenCoordinateSystem;
    }
    
    /** Sets the viewer to use screen coordinate system.
     *  @see #isScreenCoordinateSystem()
     */

    public void setScreenCoordinateSystem() {
        // flip the y axis back when leaving the normal system
        if (!screenCoordinateSystem) {
            transform.scale(1,-1);
        }
        screenCoordinateSystem=true;
        // Reapplying the same zoom after the flag changes keeps the inverse step in setZoomFactor
        // in line with the flipped transform.
        setZoomFactor(zoomFactor);
    }

    /** Sets the viewer to use normal coordinate system.
     *  @see #isNormalCoordinateSystem()
     */
    
    public void setNormalCoordinateSystem() {
        // flip the y axis when leaving the screen system
        if (screenCoordinateSystem) {
            transform.scale(1,-1);
        }
        screenCoordinateSystem=false;
        setZoomFactor(zoomFactor);
    }
    
    /** Sets the current visible region. The default value
     *  is null. If the initial value is null, here the
     *  visible region must be changed to non-null one,
     *  otherwise the component may not be shown properly.
     */

    public void setVisibleRegion(Rectangle2D region) {
        visibleRegion = region;
        updateSize();
    }

    /** Sets the list of shapables to be shown.
     */
    
    public void setShapes(List list) {
        shapes = list;
    }
    
    /**
     * The fill comes first so the outline is painted over it. The outline uses color() as its
     * paint, not paint().
     */
    private void render(Graphics2D g2, Shapable s) {
        if (s.isFilled()) {
            g2.setPaint(s.paint());
            g2.fill(s.shape());
        }
        if (s.isDrawn()) {
            g2.setPaint(s.color());
            g2.setStroke(s.stroke());
            g2.draw(s.shape());
        }
    }
    
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        render(g);
    }
    
    public void render(Graphics g) {
        if (shapes==null) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g;     
        // This works on a copy, so the per-paint rotation and translation never build up in the
        // stored transform.
        AffineTransform temp = new AffineTransform(transform);
        if (rotated) {
        	// In AffineTransform, operations added later act on the points first. Shapes are
        	// therefore shifted by the region origin before this rotation applies.
        	temp.rotate(-Math.PI/2);
        	temp.translate(0,60);
        }
        if (!screenCoordinateSystem) {
            // With the y flip, the region's top edge (maxY) has to map to pixel row 0. A point at
            // y=maxY lands on row 0, and one at minY lands on row (maxY-minY)*zoom.
            temp.translate(-visibleRegion.getMinX(),-visibleRegion.getMaxY());
        }
        else {
            temp.translate(-visibleRegion.getMinX(),-visibleRegion.getMinY());
        }
        // Composed with the context's own transform: the view's place in the window, a HiDPI scale.
        g2.transform(temp);
        // The clip is set after the transform, so it is read in model coordinates.
        g2.setClip(visibleRegion);
        ListIterator itor = shapes.listIterator();
        while (itor.hasNext()) {
            // Every list element must be a Shapable, or the cast fails.
            Shapable next = (Shapable)itor.next();
            // The sub-shapables are painted before their container, so the container's own shape
            // ends up on top. Only one level is expanded; nested multishapables render just their
            // own shape.
            if (next instanceof MultiShapable) {
                ShapeIterator itor2 = ((MultiShapable)next).iterator();
                while (itor2.hasNext()) {
                    Shapable next2 = itor2.next();
                    render(g2,next2);
                }
            }
            render(g2,next);
        }
    }
    
} // ShapeView
