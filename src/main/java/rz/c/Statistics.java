/*
 * Learns where an enemy's bullets go relative to this robot. Each detected enemy shot becomes a
 * Wave that holds references to one segment's rows of hitFactors and flatFactorsSlow, so
 * Wave.updateStats writes straight into these arrays. The four index methods choose that segment.
 * scanUpdate creates waves, updateWaves credits flatFactorsSlow when a wave crosses the robot and
 * drops the wave 50 units later, and hitByBullet credits hitFactors on the closest wave.
 * initNewRound must run before the first scanUpdate of a round, because it creates eWaves and
 * recomputes hitDistribution; putNumbers and putHitArray load what getNumbers and getHitArray
 * produce.
 */
package rz.c;

import java.util.ArrayList;
import java.util.Iterator;

public class Statistics
{
  // to made policu indipendent upper factors are multiplied by one of following values
  private static AbstractRobot ar;
  /**
   * Weight and per-update decay for hitFactors; with 0.94, an entry counted 10 updates ago keeps
   * about 0.94^10 ≈ 0.54 of its value.
   */
  public final static double HIT_WEIGHT=1.0;
  public final static double HIT_YOUTH=0.94;
  public final static double FLAT_WEIGHT_SLOW=1.0;
  public final static double FLAT_YOUTH_SLOW=0.94;
  public final static double FLAT_WEIGHT_FAST=0.0;
  public final static double FLAT_YOUTH_FAST=0.0;
  // segmentation bounds
  public final static int MAX_DISTANCE=800;
  /**
   * Sizes of the segment dimensions; the index methods return 0 until segmentation is switched on,
   * so early data all lands in segment [0][0][0][0].
   */
  public final static int ACCELERATION_INDEXES=3;
  public final static int VELOCITY_INDEXES=3;
  public final static int WALL_INDEXES=2;
  public final static int DISTANCE_INDEXES=10;
  /**
   * Equals (AIM_FACTORS-1)/2, the centre bin that a bullet fired straight along the wave's
   * reference bearing falls into.
   */
  public final static int GF_ZERO=17;
  public final static int AIM_FACTORS=35;
  /**
   * Hit counts that switch on distance segmentation and then the remaining segments; numberOfHits
   * must exceed them, not just equal them.
   */
  public final static int NR_TO_ACTIVATE_DISTANCE=10;
  public final static int NR_TO_ACTIVATE_REST=30;
  public int numberOfShots;
  public int numberOfHits;
  public int bearingDirection;
  /**
   * Only initNewRound sets these true during play, and putNumbers sets them from a restored hit
   * count.
   */
  public boolean segmentationDist;
  public boolean segmentationTot;
  public double[][][][][] hitFactors; // acceleration, velocity, wall, distance, direction factor
  public double[][][][][] flatFactorsSlow; // acceleration, velocity, wall, distance, direction factor
  public double[] flatFactorsFast;
  /**
   * Per segment, the share of hitFactors weight held in its 7 largest bins, from getDistribution;
   * a Wave built with a share above 0.8 gets flat 0.
   */
  public double[][][][] hitDistribution;
  /**
   * Holds the Wave objects for this enemy's shots that are still tracked; replaced by an empty
   * list each round.
   */
  public ArrayList eWaves;

  public void initNewRound() {
    int j,i,k,l;
    eWaves = new ArrayList();
    // Once more than 10 hits are counted, the single learned row is copied into every distance row
    // of the first segment, so the distance segments start from it instead of from zero.
    if (!segmentationDist && numberOfHits>NR_TO_ACTIVATE_DISTANCE){
      for (j=0; j<DISTANCE_INDEXES; j++) {
        System.arraycopy(hitFactors[0][0][0][0],0,hitFactors[0][0][0][j],0,AIM_FACTORS);
        System.arraycopy(flatFactorsSlow[0][0][0][0],0,flatFactorsSlow[0][0][0][j],0,AIM_FACTORS);
      }
      segmentationDist=true;
    }
    // After more than 30 hits, each distance row of segment [0][0][0] seeds the same distance row
    // in every acceleration, velocity and wall segment; because i, j and k start at 0, the source
    // rows first copy onto themselves.
    if (!segmentationTot && numberOfHits>NR_TO_ACTIVATE_REST){
      for (i=0; i<ACCELERATION_INDEXES; i++) {
        for (j=0; j<VELOCITY_INDEXES; j++) {
          for (k=0; k<WALL_INDEXES; k++) {
            // Copies the values of each learned row, so every segment owns its rows.
            for (l=0; l<DISTANCE_INDEXES; l++) {
              System.arraycopy(hitFactors[0][0][0][l],0,hitFactors[i][j][k][l],0,AIM_FACTORS);
              System.arraycopy(flatFactorsSlow[0][0][0][l],0,flatFactorsSlow[i][j][k][l],0,AIM_FACTORS);
            }
          }
        }
      }
      segmentationTot=true;
    }
    // Recomputed only here, so a wave fired during a round uses its segment's concentration as it
    // stood when the round began.
    for (i=0; i<ACCELERATION_INDEXES; i++) {
      for (j=0; j<VELOCITY_INDEXES; j++) {
        for (k=0; k<WALL_INDEXES; k++) {
          for (l=0; l<DISTANCE_INDEXES; l++) hitDistribution[i][j][k][l]=getDistribution(hitFactors[i][j][k][l],7);
        }
      }
    }
  }

  /**
   * Sorts a copy in descending order with pairwise exchanges, then returns the fraction of the
   * total held by the nomberOfEntries largest values. For example, 35 equal bins with 7 entries
   * give 7/35 = 0.2. Returns 1.0 when the total is zero. Only the first AIM_FACTORS entries are
   * sorted and summed, so values must hold at least that many.
   */
  public double getDistribution(double[] values,int nomberOfEntries) {
    double[] array=new double[values.length];
    System.arraycopy(values,0,array,0,values.length);
    double dummy,sum=0.0,sumPart=0.0;
    for (int i=0; i<AIM_FACTORS; i++) {
      for (int j=i+1; j<AIM_FACTORS; j++) {
        if (array[j]>array[i]) {
          dummy=array[i]; array[i]=array[j]; array[j]=dummy;
        }
      }
      sum+=array[i];
    }
    if (sum==0.0) return 1.0;
    for (int i=0;i<nomberOfEntries;i++) sumPart+=array[i];
    return sumPart/sum;
  }

  /**
   * Each unpassed wave whose front has reached the robot adds weight once, at the bearing from its
   * gun to the robot, because passed is then set. A wave is removed once its front is 50 units
   * beyond the robot.
   */
  public void updateWaves(){
    Iterator iterator=eWaves.iterator();
    Wave hitWave; double hitBearing;
    while (iterator.hasNext()){
      hitWave=(Wave)iterator.next();
      if (!hitWave.passed && hitWave.testHit(ar)){
        hitBearing=hitWave.gunLocation.bearingTo(ar.myPos);
        hitWave.updateStats(ar,hitWave.flatFactorsSlow,hitBearing,FLAT_WEIGHT_SLOW,FLAT_YOUTH_SLOW);
        hitWave.passed=true;
      }
      if (hitWave.testFar(ar)) iterator.remove();
    }
  }

  /**
   * Credits the wave whose front is nearest the robot's current distance from its gun, passed or
   * not, using the real bullet heading. The second update has weight 0.0, so it only decays
   * flatFactorsSlow, and more strongly for heavier shots: firePower 3 gives youth 0.85-0.1 = 0.75.
   */
  public void hitByBullet(double bulletHeading,double firePower){
    Wave hitWave=getClosestWave(true);
    if (hitWave!=null){
      hitWave.updateStats(ar,hitWave.hitFactors,bulletHeading,HIT_WEIGHT,HIT_YOUTH);
      hitWave.updateStats(ar,hitWave.flatFactorsSlow,bulletHeading,0.0,0.85-firePower/30.0);
      numberOfHits++;
    }
  }

  /**
   * Tracks which way the robot moves across the enemy's line of sight and, when the enemy has just
   * fired, adds a wave that holds the current segment's rows.
   */
  public void scanUpdate(Enemy enemy){
    double bearingToMe=enemy.lastPos.bearingTo(ar.myLastPos);
    Wave eWave; double[] currentHitFactors,currentFlatFactorsSlow,currentFlatFactorsFast; double waveBearingDirection,distribution;
    double latVel=ar.lastVelocity*Math.sin(ar.lastHeading-bearingToMe);
    // A lateral speed at or below 0.01 keeps the previous direction, with 1 as the default before
    // any direction is known.
    if (Math.abs(latVel)>0.01) bearingDirection=(latVel>0)?1:-1; else if (bearingDirection==0) bearingDirection=1;
    if (enemy.justFired && ar.myEnergy>0.0){
      numberOfShots++;
      // Bin width in radians: the escape angle asin(8/speed) split into 15 bins and signed by
      // lateral direction. Speed 11 gives asin(0.727) ≈ 0.815, about 0.054 per bin; with 17 bins
      // on each side of the centre, the row reaches a little past that angle.
      waveBearingDirection=bearingDirection*Math.asin(8.0/enemy.fireSpeed)/15.0;
      currentHitFactors=hitFactors[accelerationIndex()][velocityIndex()][wallIndex()][distanceIndex()];
      currentFlatFactorsSlow=flatFactorsSlow[accelerationIndex()][velocityIndex()][wallIndex()][distanceIndex()];
      currentFlatFactorsFast=flatFactorsFast;
      distribution=hitDistribution[accelerationIndex()][velocityIndex()][wallIndex()][distanceIndex()];
      // The wave's fire time is set two ticks before now, and its origin and reference bearing
      // come from the enemy's and robot's last positions.
      eWaves.add(new Wave(enemy.lastPos,bearingToMe,enemy.fireSpeed,waveBearingDirection,(ar.getTime()-2),currentHitFactors,currentFlatFactorsSlow,currentFlatFactorsFast,distribution));
    }
  }
  
  /**
   * Picks the wave with the smallest absolute gap between the distance it has travelled and the
   * robot's distance from its gun; when dontCheckPassed is false, passed waves are skipped.
   * Returns null when there is no list or no wave qualifies.
   */
  public Wave getClosestWave(boolean dontCheckPassed){
    Wave closestWave=null,momWave; double momDiff,minDiff=Double.POSITIVE_INFINITY;
    Iterator iterator; double myX=ar.getX(),myY=ar.getY();
    if (eWaves!=null){
      iterator=eWaves.iterator();
      while (iterator.hasNext()){
        momWave=(Wave) iterator.next();
        momDiff=Math.abs(momWave.travel(ar.getTime())-momWave.gunLocation.distance(myX,myY));
        if ((dontCheckPassed || !momWave.passed) && momDiff<minDiff){minDiff=momDiff; closestWave=momWave;}
      }
    }
    return closestWave;
  }

  /**
   * A rounded acceleration of 0 maps to 0, a positive one to 1 and a negative one to 2.
   */
  public int accelerationIndex(){
    int accel;
    if (segmentationTot){
      accel=(int)Math.round(ar.lastAcceleration);
      if (accel!=0) accel=(accel<0?1:0)+1;
    return accel; } else return 0;
  }

  /**
   * Lateral velocity in bands of 3: |v| below 3 gives 0, below 6 gives 1, and up to 8 gives 2.
   */
  public int velocityIndex(){
    int velIndex; double v;
    if (segmentationTot){ 
      v=ar.lastVelocity*Math.sin(ar.lastHeading-ar.target.lastPos.bearingTo(ar.myLastPos));
      velIndex=(int)(Math.abs(v)/3);
    return velIndex; } else return 0;
  }

  /**
   * Returns 1 when the point reached after moving for 80% of the bullet flight time, at the
   * current velocity and heading, lies within 18 units of a wall.
   */
  public int wallIndex(){
    if (segmentationTot){
      Point myPredPos=ar.myLastPos.projectPoint(0.8*ar.target.lastPos.distance(ar.myLastPos)/ar.target.fireSpeed*ar.lastVelocity,ar.lastHeading);
      return (ar.distToWall(myPredPos)<18?1:0);
    } else return 0;
  }
  
  /**
   * Bullet flight time in ticks divided by 8, capped at 9; distance 400 at speed 14 gives 400/8/14
   * ≈ 3.57, so index 3.
   */
  public int distanceIndex(){
    return segmentationDist?
      Math.min(DISTANCE_INDEXES-1,(int)(ar.target.lastPos.distance(ar.myLastPos)/8.0/ar.target.fireSpeed)):0;
  }
  
  public void putHitArray(Object o) {
    int i,j,k,l,m;
    byte[][][] array=(byte[][][])o;
    // The stored velocity row is written to every acceleration and wall segment.
    for (i=0; i<ACCELERATION_INDEXES; i++)
      for (j=0; j<VELOCITY_INDEXES; j++)
        for (k=0; k<WALL_INDEXES; k++)
          for (l=0; l<DISTANCE_INDEXES; l++)
            for (m=0; m<AIM_FACTORS; m++) hitFactors[i][j][k][l][m]=array[j][l][m]/10.0;
  }

  /**
   * Saves the acceleration-0, wall-0 segment for each velocity and distance. Each value is capped
   * at 12 and stored as ten times itself, rounded, so 12 becomes 120 and fits a byte.
   */
  public byte[][][] getHitArray(){
    byte[][][] array=new byte[VELOCITY_INDEXES][DISTANCE_INDEXES][AIM_FACTORS];
    for (int i=0; i<VELOCITY_INDEXES; i++)
      for (int j=0; j<DISTANCE_INDEXES; j++)
        for (int k=0; k<AIM_FACTORS; k++) array[i][j][k]=(byte)Math.rint(10.0*Math.min(hitFactors[0][i][0][j][k],12.0));
    return array;
  }

  /**
   * The segmentation flags follow the restored hit count with the same thresholds initNewRound
   * uses, but no rows are copied here.
   */
  public void putNumbers(Object o){
    int[] array=(int[])o; numberOfShots=array[0]; numberOfHits=array[1];
    segmentationDist=(numberOfHits>NR_TO_ACTIVATE_DISTANCE);
    segmentationTot=(numberOfHits>NR_TO_ACTIVATE_REST);
  }

  public int[] getNumbers(){ int[] array=new int[2]; array[0]=numberOfShots; array[1]=numberOfHits; return array;}

  /**
   * All arrays start at zero, and getDistribution returns 1.0 for an all-zero row.
   */
  public Statistics(AbstractRobot ar){
    this.ar=ar;
    this.hitFactors=new double[ACCELERATION_INDEXES][VELOCITY_INDEXES][WALL_INDEXES][DISTANCE_INDEXES][AIM_FACTORS];
    this.flatFactorsSlow=new double[ACCELERATION_INDEXES][VELOCITY_INDEXES][WALL_INDEXES][DISTANCE_INDEXES][AIM_FACTORS];
    this.flatFactorsFast=new double[AIM_FACTORS];
    this.hitDistribution=new double[ACCELERATION_INDEXES][VELOCITY_INDEXES][WALL_INDEXES][DISTANCE_INDEXES];
    this.numberOfShots=0;
    this.numberOfHits=0;
    this.segmentationDist=false;
    this.segmentationTot=false;
  }
  
}
