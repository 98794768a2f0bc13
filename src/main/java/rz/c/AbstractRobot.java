/*
 * Runs a Robocode team robot's turn loop. Each turn it refreshes its own position, heading,
 * velocity and energy into static fields, then calls the subclass's strategy, movement, gun, radar
 * and victory-dance steps in that order, and execute() commits the queued actions. All shared
 * state sits in static fields, so the solver objects and enemy trackers built in round 0 carry
 * over into later rounds and all read the same globals. Event handlers keep a name-keyed table of
 * Enemy trackers current. Static helpers give angle, clamp and wall-distance math based on the
 * battlefield size set in round 0.
 */
package rz.c;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import robocode.BulletHitEvent;
import robocode.DeathEvent;
import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.HitWallEvent;
import robocode.MessageEvent;
import robocode.RobotDeathEvent;
import robocode.ScannedRobotEvent;
import robocode.SkippedTurnEvent;
import robocode.TeamRobot;
import robocode.WinEvent;
import robocode.util.Utils;

public abstract class AbstractRobot extends TeamRobot {

    
    /**
     * The solvers are built only in round 0 and then reset through their own initNewRound at the
     * start of each later round.
     */
    public static Strategy strategy;
    public static Gun gun;
    public static Movement movement;
    public static Radar radar;
    public static VictoryDance victoryDance;
    
    /**
     * Battlefield width and height, set in round 0; inside, distToWall and distToCorner all depend
     * on them.
     */
    public static double maxX, maxY;

    /**
     * Maps a robot name to its Enemy tracker; an entry is added the first time that name is
     * scanned.
     */
    public static Hashtable targets = new Hashtable();
    /**
     * Starts as a blank Enemy that is not in targets; onScannedRobot points it at the scanned
     * tracker once exactly one other robot remains.
     */
    public static Enemy target = new Enemy();
    
    public static Point myPos, myLastPos;
    public static double heading, lastHeading;
    public static double velocity, lastVelocity;
    public static double acceleration, lastAcceleration;
    public static double myEnergy;
    /**
     * Counts consecutive turns in which the speed magnitude changed by less than 0.01.
     */
    public static int lastConstantVelocityCounter, constantVelocityCounter;
    public static int others;
    public static boolean melee;
    public static boolean team;
    public static int hitWalls, hitRobots, skippedTurns;
    /**
     * Index k counts rounds that ended with k other robots still alive, so index 0 counts wins.
     */
    public static int[] roundsRanking = new int[3];

    

    
    //main method, responsible for everything
    public void run() {
        // Must run before the loop, because updateGlobals writes into the myPos and myLastPos
        // objects created here in round 0.
        initNewRound();
        while(true) {
            // Runs first so that every do step sees this turn's values.
            updateGlobals();
            
            //possible strategy decission making for melee battle stage
            doStrategy();
            //robot movement method based on the current battle stage
            doMovement();
            //robot gun method based on the current battle stage
            doGun();
            //robot radar method based on the current battle stage
            doRadar();
            //test victory dance
            doVictoryDance();
            
            //apply all actions queued for this turn
            execute();
        }
    }
    
    abstract public void doStrategy();
    
    abstract public void doMovement();
    
    abstract public void doGun();
    
    abstract public void doRadar();
    
    abstract public void doVictoryDance();
    
    public void initNewRound() {
        //set new round basic variables
        setColors(new Color(80, 90, 200), new Color(110, 230, 110), new Color(225, 225, 225));
        // Decouples the gun from the body and the radar from both, so each solver can turn its own
        // part independently.
        setAdjustGunForRobotTurn(true);
        setAdjustRadarForGunTurn(true);
        setAdjustRadarForRobotTurn(true);
        
        //common initialization
        if(getRoundNum() == 0) {
            //initialization of global variables
            maxX = getBattleFieldWidth();
            maxY = getBattleFieldHeight();
            melee = false;
            // Melee is fixed by the number of opponents at the start of round 0 and stays that way
            // for the whole battle.
            if(getOthers() > 1) melee = true;
            // Starts false and becomes true in onScannedRobot once a teammate is seen.
            team = false;
            myPos = new Point(getX(), getY());
            myLastPos = new Point(getX(), getY());
            // Fills heading, velocity and energy before the solvers are constructed.
            updateGlobals();
            
            //initialization of the battle solvers
            strategy = new Strategy(this);
            movement = new Movement(this);
            gun = new Gun(this);
            radar = new Radar(this);
            victoryDance = new VictoryDance(this);
        }
      
        //initialization of the battle solvers at the new round
        strategy.initNewRound();
        movement.initNewRound();
        gun.initNewRound();
        victoryDance.initNewRound();
        
        //preparation of all target trackers
        Enumeration enumeration = targets.elements();
        Enemy en;
        // Resets each known tracker for the new round, which sets energy to 100 and live to false
        // and trims its stored pattern history.
        while(enumeration.hasMoreElements()) {
            en = (Enemy) enumeration.nextElement();
            en.initNewRound();
        }
    }
    
    //refresh global variables
    public void updateGlobals() {
        // The fields are overwritten in place rather than replaced, so anything holding these
        // Point objects sees the new values.
        myLastPos.x = myPos.x;
        myLastPos.y = myPos.y;
        myPos.x = getX();
        myPos.y = getY();
        
        lastHeading = heading;
        heading = getHeadingRadians();

        lastVelocity = velocity;
        velocity = getVelocity();
        lastAcceleration = acceleration;
        // Measures the change in speed magnitude. For example, velocity going from 8 to -2 gives
        // -6, a slowdown, although the signed velocity changed by 10.
        acceleration = Math.abs(velocity) - Math.abs(lastVelocity);
        
        lastConstantVelocityCounter = constantVelocityCounter;
        if(Math.abs(acceleration) < 0.01) constantVelocityCounter++;
        else constantVelocityCounter = 0;
        
        myEnergy = getEnergy();
        others = getOthers();
        
        // In a team game, every turn broadcasts this robot's position and energy as a BotUpdate; a
        // failed send is ignored.
        if(team)
            try { broadcastMessage(new BotUpdate(getName(), myPos.x, myPos.y, myEnergy, getTime())); }
            catch(IOException ex) {}
    }
    
    public void onScannedRobot(ScannedRobotEvent e) {
        //try to find target in the dictionary
        Enemy enemy = (Enemy)targets.get(e.getName());

        //if couldn't find the enemy in the dictionary
        if(enemy == null) {
            enemy = new Enemy();
            targets.put(e.getName(), enemy);
            if(isTeammate(e.getName())) team = true;
            // initBattle must run before scanUpdate, because it allocates the pattern list and the
            // pos and lastPos points that scanUpdate uses.
            enemy.initBattle(this, e);
        }

        //update enemy with the scan info
        enemy.scanUpdate(e);
        
        //with only one robot left, the scanned one is the target
        if(others == 1) target = enemy;
    }
    
    public void onRobotDeath(RobotDeathEvent e) {
        Enemy en;
        try {
            // A name with no tracker makes the lookup return null; the resulting exception is
            // caught and the event is ignored.
            en = (Enemy)targets.get(e.getName());
            en.live = false;
            gun.onRobotDeath(en);
        } catch(Exception error) { }
    }
    
    public void onDeath(DeathEvent e) {
        //count how many robots were alive at the death
        if(others < 3) roundsRanking[others]++;
        printStats();
    }

    public void onWin(WinEvent e) {
        roundsRanking[0]++;
        victoryDance.init();
        printStats();
    }
    
    public void onHitWall(HitWallEvent e) {
        hitWalls++;
    }
    
    public void onHitRobot(HitRobotEvent e) {
        hitRobots++;
        Enemy en;
        try {
            en = (Enemy)targets.get(e.getName());
            en.hitRobotUpdate(e);
        } catch(Exception error) { }
    }
    
    public void onSkippedTurn(SkippedTurnEvent e) {
        skippedTurns++;
    }
    
    public void onBulletHit(BulletHitEvent e) {
        Enemy en;
        //get the hitted target energy
        try {
            en = (Enemy)targets.get(e.getName());
            en.energy = e.getEnergy();
        } catch(Exception error) { }
    }
    
    public void onHitByBullet(HitByBulletEvent e) {
        Enemy en;
        //update the shooter's energy and statistics
        try {
            en = (Enemy)targets.get(e.getName());
            en.hitByBulletUpdate(e);
        } catch(Exception error) { }
    }
    
    public void onMessageReceived(MessageEvent e) {
        if(e.getMessage() instanceof BotUpdate) {
            BotUpdate botUpdate = (BotUpdate)e.getMessage();
            Enemy en;
            try {
                en = (Enemy)targets.get(botUpdate.name);
                en.pos.x = botUpdate.x;
                en.pos.y = botUpdate.y;
                en.energy = botUpdate.energy;
                en.scanTime = botUpdate.time;
            } catch(Exception error) { }
        }
    }
    
    public void printStats() {
        // Prints the win ratio so far, for example 3 wins after round index 4 gives 3/5 = 0.6.
        out.println((1.0 * roundsRanking[0] / (getRoundNum() + 1)));
        
        //stats are saved only for one on one battles, at the last round
        if(!melee)
            if(getRoundNum() + 1 == getNumRounds())
                target.saveStats();
    }

    /**
     * Returns the relative angle within plus or minus pi.
     */
    public static double normalAngle(double angle) {
        return Utils.normalRelativeAngle(angle);
    }

    public static int sign(double value) {
        // Returns 1, -1 or 0; NaN fails both tests and gives 0.
        return ((value > 0) ? 1 : 0) - ((value < 0) ? 1 : 0);
    }

    public static double limit(double min, double value, double max) {
        // Clamps value to [min, max]; if min is greater than max, the result is min.
        return Math.max(min, Math.min(value, max));
    }
    
    public static boolean inside(Point p, double dist) {
        // Tests whether p lies in the field shrunk by dist on every side. On an 800x600 field with
        // dist 18, x must be in [18, 782) and y in [18, 582).
        return new Rectangle2D.Double(dist, dist, maxX-2*dist,maxY-2*dist).contains(p.cast());
    }
    
    public static double distToWall(double x, double y) {
        // Returns the distance to the nearest of the four walls.
        return Math.min(Math.min(maxX - x, x), Math.min(maxY - y, y));
    }
    
    public static double distToWall(Point p) {
        return Math.min(Math.min(maxX - p.x, p.x), Math.min(maxY - p.y, p.y));
    }
    
    public static double distToCorner(Point p) {
        double r = Double.POSITIVE_INFINITY;
        int i = 0;
        do {
            // The two bits of i pick each corner in turn: (0,0), (maxX,0), (0,maxY), (maxX,maxY).
            r = Math.min(r, p.distance((i&1)*maxX, (i>>1)*maxY));
        } while(++i < 4);
        return r;
    }
}
