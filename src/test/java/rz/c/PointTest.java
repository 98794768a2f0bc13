/*
 * Checks that Point angles run clockwise from +y, that projectPoint is undone by bearingTo and
 * distance, and that rotate turns the point clockwise in place.
 */
package rz.c;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PointTest {

	@Test
	public void bearingToAndProjectPointInvertEachOther() {
		Point p= new Point( 100, 200 );
		// clockwise from +y: a quarter turn points along +x
		Point east= p.projectPoint( 50, Math.PI/2 );
		assertEquals( 150, east.x, 1e-9 );
		assertEquals( 200, east.y, 1e-9 );
		// An arbitrary angle of 2.0 rad and length 70 must come back exactly through bearingTo and
		// distance.
		Point q= p.projectPoint( 70, 2.0 );
		assertEquals( 2.0, p.bearingTo(q), 1e-9 );
		assertEquals( 70, p.distance(q), 1e-9 );
	}

	@Test
	public void rotateTurnsClockwise() {
		// (0,10) points along +y, so a quarter turn clockwise moves it to (10,0).
		Point p= new Point( 0, 10 );
		p.rotate( Math.PI/2 );
		assertEquals( 10, p.x, 1e-9 );
		assertEquals( 0, p.y, 1e-9 );
	}
}
