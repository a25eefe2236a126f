package JavaDoc;

import java.awt.Point;

public
class Circle {
  protected int
    radius;
  protected Point
    centre;
  public Circle(Point centre1, int radius1){
    // centre keeps the caller's Point object, so setCentre also moves that same Point.
    centre = centre1; radius = radius1;}
    
// ------ Get the circumference of the circle
  public double circumference(){return 2*Math.PI*radius;}

// ------ Get the area of the circle
  public double area(){return Math.PI*radius*radius;}


// ------------- Set the centre of the circle
  public void setCentre(int x, int y){centre.x = x; centre.y = y;}

// ---------- Set the radius of the circle
  public void setRadius(int r){radius = r;}
} // end class Circle
