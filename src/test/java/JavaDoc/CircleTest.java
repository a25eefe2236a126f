/*
 * Checks Circle's circumference and area for radius 2 and 3, and that setCentre moves the very
 * Point handed to the constructor.
 */
package JavaDoc;

import static org.junit.Assert.assertEquals;

import java.awt.Point;

import org.junit.Test;

public class CircleTest {

  @Test
  public void measuresAndMovesTheCircle() {
    Point p = new Point(1, 1);
    Circle c = new Circle(p, 2);
    assertEquals(4 * Math.PI, c.circumference(), 1e-9);
    assertEquals(4 * Math.PI, c.area(), 1e-9);
    c.setRadius(3);
    assertEquals(9 * Math.PI, c.area(), 1e-9);
    c.setCentre(5, 6);
    assertEquals(new Point(5, 6), p);
  }
}
