package rz.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MovementTest {

	@Test
	public void wallCutOffsetKeepsTheStickOffTheWall() {
		AbstractRobot.maxX= 800;
		AbstractRobot.maxY= 600;
		Movement movement= new Movement( null );
		// far from the walls the offset stands
		assertEquals( 1.5, movement.getWallCutOffset( 400, 300, 1.5, 0, 1 ), 0 );
		// from 60 px above the bottom wall the stick would end below it
		double offset= movement.getWallCutOffset( 400, 60, Math.PI/2+1, 0, 1 );
		double wall= AbstractRobot.distToWall( 400+150*Math.sin(offset), 60+150*Math.cos(offset) );
		assertTrue( "offset "+offset+" ends "+wall+" from the wall", offset<Math.PI/2+1 && wall>18 && wall<=19 );
	}
}
