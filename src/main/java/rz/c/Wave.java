/*
 * Represents one enemy shot expanding from gunLocation at bulletVelocity since shotTime. The three
 * factor arrays refer to a Statistics segment's rows, so updateStats changes them in place. The
 * constructor also picks dangerBearing, the bearing of the bin with the most smoothed weight.
 */
package rz.c;

public class Wave
{
  public Point gunLocation;
  public Point referencePoint;
  public double absBearing;
  public double dangerBearing;
  public double bulletVelocity;
  public double bearingDirection;
  public long shotTime;
  public double[] hitFactors;
  public double[] flatFactorsSlow;
  public double[] flatFactorsFast;
  public int flat;
  public boolean passed;
  public boolean done;
  
  /**
   * Bin i plus half of each neighbouring bin; i must lie in 1..length-2.
   */
  public double danger(int i){ return hitFactors[i-1]/2+hitFactors[i]+hitFactors[i+1]/2;}

  /**
   * True once the wave front is more than 50 units past the robot.
   */
  public boolean testFar(AbstractRobot ar){ return (travel(ar.getTime())>gunLocation.distance(ar.myPos)+50);}
  
  public boolean testHit(AbstractRobot ar){ return (travel(ar.getTime())>gunLocation.distance(ar.myPos));}

  public double travel(long time){ return bulletVelocity*(time-shotTime);}
  
  public void updateStats(AbstractRobot ar,double[] factors,double bulletHeading,double preFac,double youth){
    int i,length,leftOne;
    double factor,value,weight;
    // Slower, heavier bullets count more: speed 11 gives (20-11)/9 = 1, doubling preFac, while
    // speed 19.7 adds only about 3%.
    factor=preFac*(1.0+AbstractRobot.limit(0.0,(20.0-this.bulletVelocity)/3/3,1.0));
    length=factors.length;
    for (i=0; i<length; i++) factors[i]*=youth;
    // Angle offset measured in bins, plus the centre bin (17 for 35 bins). A value of 18.25 puts
    // 0.75 of the weight in bin 18 and 0.25 in bin 19; values past either end go entirely to the
    // end bin.
    value=(AbstractRobot.normalAngle(bulletHeading-this.absBearing))/this.bearingDirection+(length-1.0)/2;
    leftOne=(int)Math.floor(value);
    if (leftOne<0) factors[0]+=factor;
    else if (leftOne>=length-1) factors[length-1]+=factor;
    else {
      weight=value-leftOne;
      factors[leftOne]+=(1.0-weight)*factor;
      factors[leftOne+1]+=weight*factor;
    }
  }
  
  public int getIndex(AbstractRobot ar,double angle){
    return((int)Math.max(0,Math.min(Math.round((AbstractRobot.normalAngle(angle-this.absBearing))/this.bearingDirection)+
    (this.hitFactors.length-1)/2,this.hitFactors.length-1)));
  }

  public Wave(Point p,double angle,double vel,double dir,long time,double[] hitFac,double[] flat1,double[] flat2,double distr){
    int mid,dangerIndex;
    double current,max;
    gunLocation=new Point(p.x,p.y);
    absBearing=angle;
    bulletVelocity=vel;
    bearingDirection=dir;
    shotTime=time;
    hitFactors=hitFac;
    flatFactorsSlow=flat1;
    flatFactorsFast=flat2;
    // flat is 0 when the 7 largest bins of the segment hold more than 80% of its weight.
    flat=(distr>0.8)?0:1;
    passed=false;
    done=false;
    max=0;
    mid=(hitFactors.length-1)/2;
    dangerIndex=mid;
    // If every bin is zero, dangerIndex stays at the centre, so dangerBearing equals absBearing.
    for (int k=1; k<hitFactors.length-1; k++){
      current=danger(k);
      if (current>max){max=current; dangerIndex=k;}
    }
    this.dangerBearing=(dangerIndex-mid)*this.bearingDirection+this.absBearing;
  }
}
