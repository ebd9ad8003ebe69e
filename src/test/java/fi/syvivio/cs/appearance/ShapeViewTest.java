/*
 * Draws a red unit square through ShapeView into fresh images and checks single pixels, which
 * fixes where a region point lands for each zoom, y direction and rotation. A Player is drawn as
 * well, to check that each of its colors shows where expected.
 */
package fi.syvivio.cs.appearance;

import static org.junit.Assert.assertEquals;

import fi.syvivio.cs.hockey.Player;
import fi.syvivio.cs.physics.Point2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** Shapables drawn zoomed, in either coordinate system, turned or not. */
public class ShapeViewTest {

    /**
     * Covers (10,20) to (11,21); the rest stays black, as a new TYPE_INT_RGB image starts at zero.
     */
    private static final Shapable SQUARE = new ShapeAdapter() {
        public Shape shape() {
            return new Rectangle2D.Double(10, 20, 1, 1);
        }

        public boolean isFilled() {
            return true;
        }

        public Paint paint() {
            return Color.red;
        }
    };

    private static BufferedImage draw(ShapeView view, List<?> shapes, int w, int h) {
        view.setShapes(shapes);
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        view.render(image.createGraphics());
        return image;
    }

    private static void assertColor(Color c, BufferedImage image, int x, int y) {
        assertEquals("pixel " + x + "," + y, c.getRGB(), image.getRGB(x, y));
    }

    @Test
    public void drawsZoomedInEitherCoordinateSystemTurnedOrNot() {
        List<Shapable> shapes = Collections.singletonList(SQUARE);
        ShapeView screen = new ShapeView(null, 2);
        screen.setVisibleRegion(new Rectangle2D.Double(0, 0, 30, 30));
        // Preferred size is region times zoom: 30 × 2 = 60 on each side.
        assertEquals(new Dimension(60, 60), screen.getPreferredSize());
        BufferedImage a = draw(screen, shapes, 60, 60);
        // With y growing downwards at zoom 2, the square covers columns 20–21 and rows 40–41.
        assertColor(Color.red, a, 21, 41);
        assertColor(Color.black, a, 21, 18);
        // Within the context's own transform, here the doubling of a HiDPI screen.
        BufferedImage hidpi = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = hidpi.createGraphics();
        // Zoom 2 inside a doubled context makes 4 pixels per unit: columns 40–43, rows 80–83.
        g.scale(2, 2);
        screen.render(g);
        assertColor(Color.red, hidpi, 43, 83);

        // The rink's view: y grows upwards, region [-15, 15] x [-30, 30].
        ShapeView normal = new ShapeView(null, 2, false);
        // With y upwards, a row is (30 − y) × 2, so y 20..21 gives rows 18–19, and (x + 15) × 2
        // gives columns 50–51.
        normal.setVisibleRegion(new Rectangle2D.Double(-15, -30, 30, 60));
        BufferedImage b = draw(normal, shapes, 60, 120);
        assertColor(Color.red, b, 51, 19);
        assertColor(Color.black, b, 51, 101);

        ShapeView turned = new ShapeView(null, 2, false);
        turned.setRotated();
        turned.setVisibleRegion(new Rectangle2D.Double(-15, -30, 30, 60));
        // Turning swaps the preferred width and height; region y then runs rightwards (columns
        // 100–101) and x downwards (rows 50–51).
        assertEquals(new Dimension(120, 60), turned.getPreferredSize());
        BufferedImage c = draw(turned, shapes, 120, 60);
        assertColor(Color.red, c, 101, 51);
        assertColor(Color.black, c, 18, 51);

        screen.setNormalCoordinateSystem();
        screen.setZoomFactor(1);
        // At zoom 1 with y up over [0, 30], y 20..21 maps to rows 9–10.
        assertColor(Color.red, draw(screen, shapes, 30, 30), 10, 9);
    }

    @Test
    public void multiShapablesDrawTheirPartsUnderneath() {
        Player p = new Player(new Point2(5, 5));
        p.setColors(Color.yellow, Color.green);
        ShapeView view = new ShapeView(null, 20);
        view.setVisibleRegion(new Rectangle2D.Double(0, 0, 10, 10));
        BufferedImage image = draw(view, Arrays.asList(p), 200, 200);
        // At zoom 20 the player's centre (5,5) is pixel (100,100); 0.6 units to the side shows its
        // second color, and 1.5 units below is background.
        assertColor(Color.yellow, image, 100, 100);
        assertColor(Color.green, image, 112, 100);
        assertColor(Color.black, image, 100, 130);
    }
}
