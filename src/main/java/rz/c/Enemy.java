package rz.c;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import robocode.HitByBulletEvent;
import robocode.HitRobotEvent;
import robocode.RobocodeFileOutputStream;
import robocode.ScannedRobotEvent;

/**
 * Tracks one robot by name across rounds, recording a Store sample per turn in pattern for
 * getAimPos.
 */
public class Enemy {
    private static final int MAX_BEST_SIZE = 50;

    private static AbstractRobot ar;
    
    private static final int MAX_VALUE = 1000000;
    
    private static final int SAMPLE_CHOICE_ONEONONE[] = { 1, 4, 8, 16, 32, 64 };
    private static final int SAMPLE_CHOICE_MELEE[] = { 1, 3, 9, 27, 81 };
    
    //individual tracking for 1v1 battles - memory reserve for stored patterns
    private static final int MAX_SAMPLES_ONEONONE = 10000;

    //individual tracking for melee battles - memory reserve for stored patterns
    private static final int MAX_SAMPLES_MELEE = 7000;
    
    /**
     * Shared by all enemies and set from AbstractRobot.melee in each initBattle.
     */
    private static int[] sampleChoice;

    //array of stored patterns
    private ArrayList pattern;
    
    public Statistics statistics;
    
    public String name;
    public Point pos, lastPos;

    public double energy, velocity, heading;
    public double fireSpeed; //calculated from enemy energy drop
    public long scanTime;
    public boolean justFired;  //have fired? from enemy energy drop
    public boolean live;
    public double distToMe, angleToMe;
    public double minDistance;
    public double dangerFactor;
    
    public boolean iAmPossibleTarget;
    public Enemy minElement;
    public double minBearingClockwise;
    
    public void initBattle(AbstractRobot ar, ScannedRobotEvent e) {
        this.ar = ar;
        // IMPORTANT NOTE: THIS IS BASED ON AbstractRobot.MELEE
        sampleChoice = AbstractRobot.melee ? SAMPLE_CHOICE_MELEE : SAMPLE_CHOICE_ONEONONE;
        pattern = new ArrayList(2000 + (AbstractRobot.melee ? MAX_SAMPLES_MELEE : MAX_SAMPLES_ONEONONE));
        name = e.getName();
        pos = new Point(ar.getX(), ar.getY(), e.getDistance(), ar.getHeadingRadians() + e.getBearingRadians());
        lastPos = new Point(ar.getX(), ar.getY(), e.getDistance(), ar.getHeadingRadians() + e.getBearingRadians());
        statistics = new Statistics(ar);
        loadStats();
        statistics.initNewRound();
    }

    public void initNewRound() {
        // The newest 100 samples are flagged not goodEnough, since the samples after them will
        // belong to the next round.
        int lastIndex = pattern.size() - 1;
        
        //desactivate the last 100 data provided to the search pattern system
        if(lastIndex > 100)
            for(int i = lastIndex; i > lastIndex - 100; i--) ((Store)pattern.get(i)).goodEnough = false;
    
        //eliminate old data in order to avoid large storage space
        //up to 10000 moves are kept for 1v1 battles, 7000 for melee
        int maxSize = AbstractRobot.melee ? MAX_SAMPLES_MELEE : MAX_SAMPLES_ONEONONE;

        // Keeps the newest maxSize samples: with 10500 stored in a duel, lastIndex is 10499 and the
        // oldest 500 go.
        if(lastIndex > maxSize)
            //clear old patterns
            pattern.subList(0, lastIndex-maxSize+1).clear();
        
        //initialize statistics again
        statistics.initNewRound();

        //initialize enemy at specific values on a new round
        energy = 100;
        // 11 is the speed of a power-3 bullet.
        fireSpeed = 11;
        scanTime = 0;
        justFired = false;
        live = false;
    }
    
    //a missing or unreadable file leaves the fresh statistics
    public void loadStats() {
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(ar.getDataFile(name)));
            Object numbers = in.readObject();
            Object hitArray = in.readObject();
            in.close();
            statistics.putNumbers(numbers);
            statistics.putHitArray(hitArray);
        } catch(Exception error) { }
    }
    
    public void saveStats() {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new RobocodeFileOutputStream(ar.getDataFile(name)));
            out.writeObject(statistics.getNumbers());
            out.writeObject(statistics.getHitArray());
            out.close();
        } catch(Exception error) { }
    }
    
    public void scanUpdate(ScannedRobotEvent e) {
        double myX = ar.getX(), myY = ar.getY();

        Point p = new Point(myX, myY, e.getDistance(), ar.getHeadingRadians() + e.getBearingRadians());
        velocity = e.getVelocity();
        heading = e.getHeadingRadians();
        
        //teammates are not tracked
        if(!ar.isTeammate(name)) {
            //samples are only good enough once the round has run long enough
            // Samples count as good only after turn 42 in a duel or 37 in melee; earlier ones are
            // still stored.
            boolean good = ar.getTime() > 10 + sampleChoice[ sampleChoice.length - 2 ];
            
            // When scans were skipped, diff - 1 points are spread evenly between the two scans:
            // diff 3 adds points at one third and two thirds.
            long diff = ar.getTime() - scanTime;
            //fill the turns missed since the last scan with interpolated points
            if(live && diff > 1) {

                double travel = pos.distance(p);
                
                double angle = pos.bearingTo(p);

                for(int i = 1; i < diff; i++) {
                
                    Point interpolatedPoint = pos.projectPoint(travel * i / diff, angle);

                    pattern.add( new Store( pattern, sampleChoice,
                        interpolatedPoint, interpolatedPoint.distance(myX, myY),
                        ar.distToWall(interpolatedPoint), ar.distToCorner(interpolatedPoint), good) );
                }
            }
            
            //this is the good data being added to the pattern array
            pattern.add( new Store( pattern, sampleChoice,
                p, p.distance(myX, myY),
                ar.distToWall(p), ar.distToCorner(p), good) );
                
       }

        lastPos.x = pos.x;
        lastPos.y = pos.y;
        pos.x = p.x;
        pos.y = p.y;

        justFired = false;
        
        //if the energy dropped between 0.1 and 3, the enemy must have fired
        //unless it just got hit by a bullet
        double dEnergy = energy - e.getEnergy();
        // A drop of 2 reads as a shot at speed 14. Hits by this robot are excluded because
        // onBulletHit already stored the lowered energy.
        if(0.1 <= dEnergy && dEnergy <= 3) {
            justFired = true;
            fireSpeed = 20 - 3 * dEnergy;
        }
        
        energy = e.getEnergy();
        scanTime = ar.getTime();
        live = true;
        
        //the statistics system only uses data when one enemy is left
        if(ar.others == 1) statistics.scanUpdate(this);
    }
    
    public void hitRobotUpdate(HitRobotEvent e) {
        energy = e.getEnergy();
    }

    public void hitByBulletUpdate(HitByBulletEvent e) {
        energy += 3 * e.getPower();
        if(ar.others == 1) statistics.hitByBullet(e.getHeadingRadians(), e.getPower());
    }
    
    //search the pattern array for the moves most similar to the current one,
    //replay them to predict where the enemy will be and pick the most agreed position
    public Point getAimPos(double firePower) {
        ArrayList best = new ArrayList(MAX_BEST_SIZE);  //highest-ranking patterns
        double positions[][] = new double[3][MAX_BEST_SIZE]; // results: x, y, angle from me
        int posIndex = 0;
        double speed = 20 - 3 * firePower;  //bullet speed

        try {
        if(energy > 0) {
        // The sentinel holds a slot until real matches push it out; entries still at MAX_VALUE are
        // skipped later.
        Comparator worst = new Comparator(MAX_VALUE, -1);
        best.add(worst);

        int lastIndex = pattern.size() - 1;
        // bestSize grows with the sample count within 12..50: 3000 samples give 29.
        Store sNow = (Store)pattern.get(lastIndex);
        //between 12 and 50 patterns are kept, growing with the number of samples
        int bestSize = (int) (AbstractRobot.limit(12, lastIndex / 100.0, MAX_BEST_SIZE));
        
        int endIndex =  sampleChoice[sampleChoice.length-1];
        // Fewer history levels are compared early in the round; all of them only after the largest
        // sampleChoice turn.
        int deepIndex = ar.getTime() > sampleChoice[sampleChoice.length-1] ? sampleChoice.length : ar.getTime() > sampleChoice[sampleChoice.length-2] ? sampleChoice.length-1 : sampleChoice.length-2;
        //search through the pattern array, skipping the most recent 100 samples
        for(int i = lastIndex - 100; i > endIndex; i--) {
            int value = ((Store)pattern.get(i)).evalPat(sNow, deepIndex);
            if(best.size() < bestSize) best.add(new Comparator(value, i));
            else if(value < worst.value) {
                best.add(new Comparator(value, i));
                best.remove(worst);
                worst = (Comparator) Collections.max(best);
            }
        }
        
        Collections.sort(best);

        for(int i=0;i<best.size();i++) {
            Comparator c = (Comparator) best.get(i);
            int index = c.index;
            if(c.value < MAX_VALUE) {
                double patX = pos.x, patY = pos.y;
                Store s = (Store)pattern.get(index);
                //align the stored moves with the current heading
                double rotAngle = sNow.heading - s.heading;
                double travel = 0;
                //replay the stored moves until the bullet reaches the predicted position
                do {
                    index++;
                    s = (Store)pattern.get(index);
                    patX += s.velocity * Math.sin(s.heading + rotAngle);
                    patY += s.velocity * Math.cos(s.heading + rotAngle);
                    travel += speed;
                } while(travel < AbstractRobot.myPos.distance(patX, patY) + speed / 2);

                // A robot centre can't lie within 18 of a wall, so closer points are dropped.
                if(AbstractRobot.distToWall(patX, patY) > 16) {
                    positions[0][posIndex] = patX;
                    positions[1][posIndex] = patY;
                    positions[2][posIndex] = Math.atan2(patX - AbstractRobot.myPos.x, patY - AbstractRobot.myPos.y);
                    posIndex++;
                }
            }
        }
        }
        } catch(Exception error) {
            ar.out.println(ar.getTime() + " " + error);
        }

        //pick the predicted position with the most other predictions within the bot width
        double offsetSize = 30 / AbstractRobot.myPos.distance(pos);
        // The window is 30 / distance radians, 0.1 at 300. Ties keep the lowest i, the closest
        // match after sorting.
        int bestIndex = -1;
        int bestCount = 0;
        for(int i = 0; i < posIndex; i++) {
            int count = 0;
            for(int j = 0; j < posIndex; j++)
                if(Math.abs(AbstractRobot.normalAngle(positions[2][i] - positions[2][j])) < offsetSize) count++;
            if(bestCount < count) {
                bestIndex = i;
                bestCount = count;
            }
        }

        if(bestIndex == -1) {
            best = null;
            positions = null;
            // Without a usable prediction, aim at the last known position.
            return pos;
        }
        double bestX = positions[0][bestIndex];
        double bestY = positions[1][bestIndex];
        best = null;
        positions = null;
        return new Point(bestX, bestY);
    }
    
}
