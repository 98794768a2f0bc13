/*
 * Tests AbstractRobot's static geometry helpers on an 800 by 600 field set before each test, and
 * checks that a serialized BotUpdate received by Aleph updates the matching Enemy record in the
 * shared static targets map.
 */
package rz.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.junit.Before;
import org.junit.Test;

import robocode.MessageEvent;
import rz.Aleph;

public class AbstractRobotTest {

    @Before
    public void field() {
        // maxX and maxY are static and shared, so each test sets them again before the wall and
        // corner helpers use them.
        AbstractRobot.maxX = 800;
        AbstractRobot.maxY = 600;
    }

    @Test
    public void signAndLimit() {
        assertEquals(0, AbstractRobot.sign(0));
        // NaN gives 0, the same as zero.
        assertEquals(0, AbstractRobot.sign(Double.NaN));
        assertEquals(-1, AbstractRobot.sign(-0.5));
        assertEquals(1, AbstractRobot.sign(3));
        // limit(min, value, max) clamps: 5 becomes 3, -1 becomes 0, and 2 stays.
        assertEquals(3, AbstractRobot.limit(0, 5, 3), 0);
        assertEquals(0, AbstractRobot.limit(0, -1, 3), 0);
        assertEquals(2, AbstractRobot.limit(0, 2, 3), 0);
    }

    @Test
    public void distancesToWallsAndCorners() {
        // At (100, 550) the nearest wall is the top one at y = 600, 50 away, which is closer than
        // the 100 to the left wall.
        assertEquals(50, AbstractRobot.distToWall(100, 550), 0);
        assertEquals(30, AbstractRobot.distToWall(new Point(770, 300)), 0);
        // Each point lies near a different corner: (3,4) is 5 from (0,0), (794,8) is √(36+64) = 10
        // from (800,0), (9,588) is √(81+144) = 15 from (0,600), and (788,584) is √(144+256) = 20
        // from (800,600).
        assertEquals(5, AbstractRobot.distToCorner(new Point(3, 4)), 1e-9);
        assertEquals(10, AbstractRobot.distToCorner(new Point(794, 8)), 1e-9);
        assertEquals(15, AbstractRobot.distToCorner(new Point(9, 588)), 1e-9);
        assertEquals(20, AbstractRobot.distToCorner(new Point(788, 584)), 1e-9);
        // (50, 550) is 50 from its nearest walls, so it is inside with a margin of 40 but not with
        // 60.
        assertTrue(AbstractRobot.inside(new Point(50, 550), 40));
        assertFalse(AbstractRobot.inside(new Point(50, 550), 60));
    }

    @Test
    public void mateUpdateMovesItsRecord() throws Exception {
        Enemy mate = new Enemy();
        mate.pos = new Point(0, 0);
        // The record is keyed by the same name that the BotUpdate and the MessageEvent sender
        // carry.
        AbstractRobot.targets.put("rz.Aleph* (2)", mate);
        // Robocode hands messages on through Java serialization
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new BotUpdate("rz.Aleph* (2)", 120, 340, 75, 42));
        out.close();
        Object message = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        new Aleph().onMessageReceived(new MessageEvent("rz.Aleph* (2)", (Serializable) message));
        // The entry is removed before the asserts, so a failing assert cannot leave it in the
        // shared static map.
        AbstractRobot.targets.remove("rz.Aleph* (2)");
        assertEquals(120, mate.pos.x, 0);
        assertEquals(340, mate.pos.y, 0);
        assertEquals(75, mate.energy, 0);
        // The update's time value ends up in scanTime.
        assertEquals(42, mate.scanTime);
    }
}
