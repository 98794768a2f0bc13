package rz.c;

import java.awt.geom.Point2D;

/**
	* Class provinding easy access to 2-dimensional points (thus vecotr) with
	* functions for rotating and transforming both polar to cartesian coordinates
	* and vice versa.
	*/
public class Point {
	/** The x coordinate of this 2D-vector */
	public double x;

	/** The y coordinate of this 2D-vector */
	public double y;
	
	/**
	 * Rotates the point by an angle in radians - it calculates the appropr. x
	 *  	- and y- coordinates.
	 * 
	 * @param rotAngle The angle to rotate the point by
	 */
	public void rotate( double rotAngle ) {
		// Angles are measured clockwise from +y (atan2(x, y)), so a positive rotAngle turns
		// clockwise. The zero vector stays zero.
		double angle= Math.atan2( x, y ) + rotAngle;
		double length= Math.sqrt(x*x + y*y);
		x= Math.sin(angle)*length;
		y= Math.cos(angle)*length;
	}
	
	
	/**
	 * Returns the angle from the origin (0,0) to this Point - it can also be
	 * called a polar coordinate.
	 * 
	 * @return The angle to the origin as double
	 */
	public double getAngle() {
		// 0 for a point on +y, π/2 for one on +x.
		return Math.atan2( x, y );
	}
	
	
	/**
	 * Returns the length (or hypotenuse) from the origin (0,0) to this
	 * Point - it also can be called Pythagoras' theorem using polar coordinates.
	 * 
	 * @return The length to the origin as double
	 */
	public double getLength() {
		return Math.sqrt( x*x + y*y );
	}
	

	/**
	 * Returns the distance to another point.
	 * 
	 * @param p The Point to calculate the distance to
	 * @return  The distance as double
	 */
	public double distance( Point p ) {
		double dx= x-p.x;
		double dy= y-p.y;
		return Math.sqrt( dx*dx + dy*dy );
	}
	
	
	/**
	 * Returns the distance to another point given the coordinates of that
	 * position (the other point).
	 * 
	 * @param pX The x coordinate of the target
	 * @param pY The y coordinate of the target
	 * @return   The distance as double
	 */
	public double distance( double pX, double pY ) {
		double dx= x-pX;
		double dy= y-pY;
		return Math.sqrt( dx*dx + dy*dy );
	}
	
	
	/**
	 * Returns the squared distance to another point.
	 * 
	 * @param p The Point to calculate the distance to
	 * @return  The squared distance as double
	 */
	public double distanceSq( Point p ) {
		// Squared form skips the sqrt for comparisons and inverse-square weights.
		double dx= x-p.x;
		double dy= y-p.y;
		return dx*dx + dy*dy;
	}
	

	/**
	 * Returns the squared distance to another point given the coordinates of that
	 * position (the other point).
	 * 
	 * @param pX The x coordinate of the target
	 * @param pY The y coordinate of the target
	 * @return   The squared distance as double
	 */	
	public double distanceSq( double pX, double pY ) {
		double dx= x-pX;
		double dy= y-pY;
		return dx*dx + dy*dy;
	}


	/**
	 * Returns the relative polar coordinate (angle), so the difference of the angle
	 * that can be seen from the origin - it reports the difference instead.
	 * 
	 * @param endPoint The destination position
	 * @return         The angle from this Point to the destination position
	 */
	public double bearingTo(Point endPoint) {
		// Clockwise-from-+y convention, the inverse of projectPoint. The result is in [-π, π].
		return Math.atan2( endPoint.x - x, endPoint.y - y );
	}
	
	
	/**
	 * Returns the relative polar coordinate (angle), so the difference of the angle
	 * that can be seen from the origin - it reports the difference instead.
	 * 
	 * @param pX The x coordinate of the target
	 * @param pY The y coordinate of the target
	 * @return   The angle from this Point to the destination position
	 */
	public double bearingTo(double pX, double pY) {
		return Math.atan2( pX - x, pY - y );
	}
	

	/**
	 * Calculates a new Point by the input polar angle and a length. It can
	 * be compared to a simple vector addition.
	 * 
	 * @param distance The length for the projection
	 * @param angle    The angle that tells the direction to project to
	 * @return         The new Point with coordinates as input
	 */
	public Point projectPoint( double distance, double angle ) {
		// Returns a new Point; this one is unchanged.
		return new Point( x+distance*Math.sin(angle), y+distance*Math.cos(angle) );
	}
	
	
	/**
	 * Returns the Point as a 2D-Point
	 * 
	 * @return 	The new 2D-Point with coordinates as this one
	 */
	public Point2D.Double cast() {
		return new Point2D.Double(x,y);
	}
	

	/**
	 * Constructs a new object of Point given the actual two position parameters.
	 * 
	 * @param x_ The absolute x position of this new Point
	 * @param y_ The absolute y position of this new Point
	 */
	public Point( double x_, double y_ ) {
		x= x_;
		y= y_;
	}
	
	
	/**
	 * Constructs a new object of Point given the parent position and given the
	 * new Point's angle and relative length (thus a polar coordinate).
	 * 
	 * @param px 		The absolute x position where this new Point lies in
	 * @param py 		The absolute y position where this new Point lies in
	 * @param dist 		The relative length (from origin) of this new Point
	 * @param angle 	The angle at which this Point is relatively located
	 */
	public Point( double px, double py, double dist, double angle ) {
		// Same clockwise-from-+y convention as projectPoint.
		x= px + dist*Math.sin(angle);
		y= py + dist*Math.cos(angle);
	}
	
}
