/*
 * Checks that Gun.onRobotDeath for a robot other than the static target leaves the aimed enemy and
 * gotAimPos unchanged.
 */
package rz.c;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GunTest {

    @Test
    public void anotherRobotsDeathKeepsTheAim() {
        Gun gun = new Gun(null);
        Enemy aimed = new Enemy();
        AbstractRobot.target = aimed;
        gun.toAimEnemy = aimed;
        gun.gotAimPos = true;
        gun.onRobotDeath(new Enemy());
        assertSame(aimed, gun.toAimEnemy);
        assertTrue(gun.gotAimPos);
    }
}
