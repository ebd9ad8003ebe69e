package fi.syvivio.cs.hockey.rink;

import fi.syvivio.cs.appearance.Shapable;
import fi.syvivio.cs.physics.BoundaryLine;
import fi.syvivio.cs.physics.Point2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

/**
 * Side board defines a side board in Hockey rink.
 * It extends class BoundaryLine.
 * It will be also draw onto a screen by implementing a
 * class <CODE>Shapable</CODE>.
 */

public class SideBoard extends BoundaryLine implements Shapable {
    private Stroke stroke;

    /**
     * The sign of x picks the side: x = 15 for the right board, -15 for the left, each running the
     * full length from y = -22 to 22.
     */
    public SideBoard(boolean right) {
      // 15 m = 1/2 width of ice
      // 22 m = 1/2 length of ice
      super(right ? 15d : -15d, -22d, right ? 15d : -15d, 22d);

      stroke = new BasicStroke((float)(Rink.BOARD_WIDTH));
    }

    public Shape shape() {
	// getEndPoints returns copies, so the Line2D shares no state with the board.
	Point2 line[] = getEndPoints();

	return new Line2D.Double(line[0].getX(), line[0].getY(),
	                         line[1].getX(), line[1].getY());
    }

    public boolean isDrawn() {
	return true;
    }

    public Stroke stroke() {
	return stroke;
    }

    public Color color() {
	return Rink.COLOR_BOARD;
    }

    public boolean isFilled() {
	return false;
    }

    public Paint paint() {
	return Rink.COLOR_ICE;
    }

    public String toString() {
	return "Side board: " + super.toString();
    }
} // SideBoard
