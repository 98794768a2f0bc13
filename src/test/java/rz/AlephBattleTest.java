/*
 * Runs real Robocode battles through one RobocodeEngine, which is started on the current directory
 * before all tests and closed after them. Each test calls battle, which attaches a completion
 * listener and the test's own watcher, runs the battle to its end, detaches both and returns the
 * sorted results. The tests check that Aleph ranks first in duel, melee and team battles. They
 * also check the win ratio it prints and its movement after each kill, and that the duel
 * statistics file under ROBOTPATH is read and written again.
 */
package rz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import robocode.BattleResults;
import robocode.control.BattleSpecification;
import robocode.control.BattlefieldSpecification;
import robocode.control.RobocodeEngine;
import robocode.control.RobotSpecification;
import robocode.control.events.BattleAdaptor;
import robocode.control.events.BattleCompletedEvent;
import robocode.control.events.TurnEndedEvent;
import robocode.control.snapshot.IRobotSnapshot;
import robocode.control.snapshot.ITurnSnapshot;
import robocode.control.snapshot.RobotState;

/**
 * Real battles in Robocode on the robots folder that the build lays out (ROBOTPATH).
 */
public class AlephBattleTest {

    private static RobocodeEngine engine;

    @BeforeClass
    public static void startEngine() {
        engine = new RobocodeEngine(new File("").getAbsoluteFile());
    }

    @AfterClass
    public static void closeEngine() {
        engine.close();
    }

    private static BattleResults[] battle(String robots, int rounds, BattleAdaptor watcher) {
        // The anonymous listener cannot assign a local variable, so a one-slot array carries the
        // results out; it stays null if onBattleCompleted is never called.
        final BattleResults[][] results = new BattleResults[1][];
        BattleAdaptor completed = new BattleAdaptor() {
            public void onBattleCompleted(BattleCompletedEvent e) {
                results[0] = e.getSortedResults();
            }
        };
        // getLocalRepository takes the comma-separated robot names, wildcards such as rz.Aleph*
        // included.
        RobotSpecification[] specs = engine.getLocalRepository(robots);
        engine.addBattleListener(completed);
        engine.addBattleListener(watcher);
        // The true flag makes runBattle wait until the battle is over, so results[0] is already
        // set when the listeners are removed and the array is returned.
        engine.runBattle(new BattleSpecification(rounds, new BattlefieldSpecification(800, 600), specs), true);
        // Both listeners come off the shared engine, so a test's watcher never sees a later test's
        // battles.
        engine.removeBattleListener(completed);
        engine.removeBattleListener(watcher);
        return results[0];
    }

    private static void assertAlephFirst(BattleResults[] results) {
        // The sorted results put the winner at index 0, and its team leader name is the failure
        // message, so a failure shows who won instead.
        assertTrue(results[0].getTeamLeaderName(), results[0].getTeamLeaderName().startsWith("rz.Aleph"));
    }

    @Test
    public void duelWinsMostRounds() {
        BattleResults[] results = battle("rz.Aleph*,sample.SpinBot", 5, new BattleAdaptor() {});
        assertAlephFirst(results);
        // getFirsts counts rounds finished in first place, and more than 2 of 5 is a majority.
        assertTrue(results[0].getFirsts() > 2);
    }

    @Test
    public void meleeRanksFirst() {
        assertAlephFirst(battle("rz.Aleph*,sample.Walls,sample.SpinBot,sample.Crazy,sample.Tracker,sample.RamFire,sample.Fire", 4, new BattleAdaptor() {}));
    }

    @Test
    public void teamRanksFirst() {
        assertAlephFirst(battle("rz.AlephTeam*,sampleteam.MyFirstTeam", 3, new BattleAdaptor() {}));
    }

    @Test
    public void wonRoundsAreReportedAndDancedInsideTheArea() {
        final int rounds = 20;
        final String[] output = new String[rounds];
        final double[][] deathPos = new double[rounds][];
        // Each array is indexed by the round number from the turn snapshot.
        final int[] deathTurn = new int[rounds], lastMove = new int[rounds];
        Arrays.fill(output, "");
        battle("rz.Aleph*,sample.SittingDuck", rounds, new BattleAdaptor() {
            public void onTurnEnded(TurnEndedEvent e) {
                ITurnSnapshot turn = e.getTurnSnapshot();
                // Index 0 is read as Aleph and index 1 as SittingDuck, following the order the
                // robots are listed in.
                IRobotSnapshot me = turn.getRobots()[0];
                int round = turn.getRound();
                // Each turn's printed text is appended, so the whole round's output can be
                // searched afterwards.
                output[round] += me.getOutputStreamSnapshot();
                // Only the first turn the duck is seen dead is recorded, together with Aleph's
                // position at that moment.
                if (deathPos[round] == null && turn.getRobots()[1].getState() == RobotState.DEAD) {
                    deathPos[round] = new double[] { me.getX(), me.getY() };
                    deathTurn[round] = turn.getTurn();
                }
                // After the round, lastMove holds the last turn on which Aleph had non-zero
                // velocity.
                if (me.getVelocity() != 0) lastMove[round] = turn.getTurn();
            }
        });
        int danced = 0;
        for (int r = 0; r < rounds; r++) {
            // printStats reports the win ratio, 1.0 while every round is won
            assertTrue(output[r], Arrays.asList(output[r].split("\\r?\\n")).contains("1.0"));
            double x = deathPos[r][0], y = deathPos[r][1];
            // VictoryDance.init asks for 50 < x < 650 and 30 < y < 450; 10 px spare for the last turn
            boolean dancing = lastMove[r] > deathTurn[r] + 40;
            // Inside the inner bounds the dance is required, and outside the outer bounds it is
            // forbidden; positions in the band between, such as x = 50, are not checked.
            if (x > 60 && y > 40 && x < 640 && y < 440) {
                assertTrue("round " + r, dancing);
                danced++;
            } else if (x < 40 || y < 20 || x > 660 || y > 460)
                assertTrue("round " + r, !dancing);
        }
        // At least one kill must have happened inside the area, so the dancing branch was actually
        // tested.
        assertTrue(danced > 0);
    }

    @Test
    public void duelStatisticsAreLoadedAndSaved() throws Exception {
        // The file is named after the opponent and sits in Aleph's data folder.
        File file = new File(System.getProperty("ROBOTPATH"), "rz/Aleph.data/sample.Crazy");
        file.getParentFile().mkdirs();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        // The seed is an int pair starting at 500 and a 3 by 10 by 35 byte array, the same layout
        // read back below.
        out.writeObject(new int[] { 500, 0 });
        out.writeObject(new byte[3][10][35]);
        out.close();
        battle("rz.Aleph*,sample.Crazy", 2, new BattleAdaptor() {});
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
        int[] numbers = (int[]) in.readObject();
        byte[][][] hits = (byte[][][]) in.readObject();
        in.close();
        // more than the seeded 500 shots: read at the start, counted on and written at the end
        assertTrue("shots " + numbers[0], numbers[0] > 500);
        // The array dimensions must come through the battle's read and write unchanged.
        assertEquals(3, hits.length);
        assertEquals(10, hits[0].length);
        assertEquals(35, hits[0][0].length);
    }
}
