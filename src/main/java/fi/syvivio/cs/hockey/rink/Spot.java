package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.BoundaryCurve;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Spot defines a face-off circle on Hockey rink. It extends
 * class BoundaryCurve and implements Shapable
 * interface and is drawn onto a screen by it.  Spot will never have
 * a body overlapping it, thus its behaviour is ethereal.  Because of this,
 * its isDrawn() method is also redefined to return false.
 */

public abstract class Spot extends BoundaryCurve implements Shapable {
    private Color color;

    /**
     * The one color serves as both the outline color and the fill paint.
     */
    protected Spot(double x, double y, double radius, Color color) {
	super(x, y, radius);

	this.color = color;

	// Set at construction, so every Spot is ethereal from the start.
	setEthereal();
    }

    public Shape shape() {
	// The ellipse is drawn in the circle's bounding square; center (2, 3) and radius 1 give corner
	// (1, 2) and size 2 by 2.
	double startX = getCenter().getX() - getRadius();
	double startY = getCenter().getY() - getRadius();
	double width  = 2 * getRadius();
	double height = 2 * getRadius();

	return new Ellipse2D.Double(startX, startY, width, height);
    }

    public boolean isDrawn() {
	return false;
    }

    public Stroke stroke() {
	return null;
    }

    public Color color() {
	return color;
    }

    public boolean isFilled() {
	return true;
    }

    public Paint paint() {
	return color;
    }
} // Spot
