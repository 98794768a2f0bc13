/*
 * Keeps battle-wide aggregates in static fields that other classes read. updateGeneralElements
 * refreshes each live enemy's distance, bearing and danger, and advances every enemy's waves.
 * updateMeleeElements depends on those fresh values: it picks the target, counts enemies that may
 * aim at this robot, measures angular gaps between enemies and switches nearFight with hysteresis.
 */
package rz.c;

import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Enumeration;

public class Strategy
{
  /**
   * Static, so all instances share the robot last passed to a constructor.
   */
  private static AbstractRobot ar;
  public static boolean targetLost;
  public static Enemy furthestClockwise;
  public static double factorToSecondNearest;
  public static long minScanTime;
  public static int numberOfTeammates;
  public static int enemiesNearTarget;
  public static int numberOfEmeniesImAPossibleTarget;
  public static boolean intersection;
  public static boolean nearFight;

  public void initNewRound(){ Strategy.nearFight=false;}

  public void updateGeneralElements(){
    Enemy en; Enumeration enumeration=ar.targets.elements();
    while (enumeration.hasMoreElements()){
      en=(Enemy)enumeration.nextElement();
      if (en.live){
        en.distToMe=ar.myPos.distance(en.pos);
        en.angleToMe=ar.myPos.bearingTo(en.pos);
        // Energy ratio capped at 2; it is reset here on each call, before updateMeleeElements
        // multiplies it in place.
        en.dangerFactor=Math.min(en.energy/ar.myEnergy,2);
      }
      en.statistics.updateWaves();
    }
    // In a one-on-one battle the target counts as lost after more than 30 ticks without a scan.
    if (!ar.melee){targetLost=(ar.getTime()-ar.target.scanTime>30);}
  }

  public void updateMeleeElements(){
    Strategy.furthestClockwise=null;
    Strategy.factorToSecondNearest=Double.POSITIVE_INFINITY;
    Strategy.minScanTime=100000;
    Strategy.numberOfTeammates=0;
    Strategy.enemiesNearTarget=0;
    Strategy.numberOfEmeniesImAPossibleTarget=0;
    Strategy.intersection=false;
    double minDist=Double.POSITIVE_INFINITY,ang,diff;
    Enemy en,en2;
    boolean newSearch=!ar.target.live;
    Enumeration enumeration,enumeration2;
    enumeration=ar.targets.elements();
    while (enumeration.hasMoreElements()){
      en=(Enemy)enumeration.nextElement();
      if (en.live){
        // Flags a path crossing when the segment to the movement's next point passes through a 72
        // by 72 box around any live robot, teammates included.
        if ((new Line2D.Double(ar.myPos.x,ar.myPos.y,ar.movement.next.x,ar.movement.next.y)).intersects(new Rectangle2D.Double(en.pos.x-36,en.pos.y-36,72,72))) Strategy.intersection=true;
        if (!ar.isTeammate(en.name)){
    	    if (en.scanTime<minScanTime && en.distToMe<1100){minScanTime=en.scanTime;}
    	    // With a dead target, the nearest enemy is chosen. Otherwise the target changes only
    	    // to an enemy more than 20% closer, such as 240 against 300, since 1.2*240 = 288. A
    	    // switch takes effect at once, so later enemies are compared with the new target.
    	    if (newSearch){
      	    if (en.distToMe<minDist){minDist=en.distToMe;ar.target=en;}
    	    } else {
      	    if (1.2*en.distToMe<ar.target.distToMe){ar.target=en;}
    	    }
    	    en.minDistance=Double.POSITIVE_INFINITY;
    	    en.minBearingClockwise=2*Math.PI;
    	    // Finds, as seen from this robot, the smallest clockwise angle from this enemy to
    	    // another live enemy. It also finds this enemy's nearest other robot: any robot
    	    // outside team play, but only teammates in team play.
    	    enumeration2=ar.targets.elements();
    	    while (enumeration2.hasMoreElements()){
      	    en2=(Enemy)enumeration2.nextElement();
      	    if (en2.live){
      	      if (!ar.isTeammate(en2.name)){
        	      ang=ar.myPos.bearingTo(en2.pos);
        	      diff=ar.normalAngle(ang-en.angleToMe);
        	      if (diff<0){diff+=2*Math.PI;}
        	      if (diff<en.minBearingClockwise && en!=en2){
          	      en.minElement=en2;
          	      en.minBearingClockwise=diff;
        	      }
      	      }
      	      if ((!ar.team || ar.isTeammate(en2.name)) && en!=en2){
        	      en.minDistance=Math.min(en.minDistance,en.pos.distance(en2.pos));
      	      }
      	    }
    	    }
    	    // For example, an enemy 300 away whose nearest other robot is 250 away counts as
    	    // possibly targeting this robot, since 300 < 375, and its danger grows sixfold.
    	    en.iAmPossibleTarget=(en.distToMe<1.5*en.minDistance);
    	    en.dangerFactor*=en.iAmPossibleTarget?6:1;
          numberOfEmeniesImAPossibleTarget+=en.iAmPossibleTarget?1:0;
        } else {
          numberOfTeammates++;
        }
      }
    }
    targetLost=(ar.getTime()-ar.target.scanTime>30);
    enumeration=ar.targets.elements();
    while (enumeration.hasMoreElements()){
      en=(Enemy)enumeration.nextElement();
      if (en.live){
    	  if (ar.target.live){
          if (!ar.isTeammate(en.name)){
            // The target lies within π/8 of its own bearing, so a live non-teammate target is
            // counted too.
            if (Math.abs(ar.normalAngle(ar.target.angleToMe-en.angleToMe))<Math.PI/8.0) enemiesNearTarget++;
          }
    	    // Ratio of the next nearest live robot's distance to the target's distance, teammates
    	    // included; it stays infinite when there is no such robot.
    	    if (ar.target!=en) Strategy.factorToSecondNearest=Math.min(Strategy.factorToSecondNearest,en.distToMe/ar.target.distToMe);
    	  }
        // Keeps the robot with the widest clockwise gap to its neighbour.
        if (furthestClockwise==null || en.minBearingClockwise>furthestClockwise.minBearingClockwise){furthestClockwise=en;}
      }
    }
    // Hysteresis: nearFight turns on when the other robots are more than twice as far as the
    // target with fewer than 2 enemies threatening, or more than three times as far with fewer
    // than 4. It turns off only when the ratio drops below 1.5.
    if (Strategy.nearFight){
      if (Strategy.factorToSecondNearest<1.5){Strategy.nearFight=false;}  
    } else if ((Strategy.factorToSecondNearest>2 && Strategy.numberOfEmeniesImAPossibleTarget<2) || (Strategy.factorToSecondNearest>3 && Strategy.numberOfEmeniesImAPossibleTarget<4)){
      Strategy.nearFight=true;
    }
  }
  
  public Strategy(AbstractRobot ar){
    this.ar=ar;
  }
}
