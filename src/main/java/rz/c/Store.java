/*
 * Builds one sample of an enemy's movement for pattern matching and scores how closely two samples
 * agree. The constructor reads earlier samples from pat, whose last entry must be the previous
 * tick's, and turns position changes over the lags in sampleChoice into heading-relative integer
 * offsets. evalPat sums the differences between two samples, so a lower score means closer
 * movement.
 */
package rz.c;

import java.util.ArrayList;

public class Store
{
  private Point ePos;
  private int[] samplesX;
  private int[] samplesY;
  private int distToMe;
  private int distToWall;
  private int distToCorner;
  private double acceleration;
  public double heading,velocity;
  public boolean goodEnough;
  
  /**
   * Returns 100000 unless this sample is goodEnough and the two samples' speeds differ by less
   * than 2.1 and their accelerations by less than 0.9. Otherwise it returns the scaled distance
   * gaps plus the Euclidean gap of the first deepIndex offsets, so deepIndex must not exceed
   * either sample's length.
   */
  public int evalPat(Store st,int deepIndex){
    int deepX,deepY,v;
    if (goodEnough && (Math.abs(velocity-st.velocity)<2.1) && (Math.abs(acceleration-st.acceleration)<0.9)){
      v=Math.abs(this.distToCorner-st.distToCorner)+Math.abs(this.distToWall-st.distToWall)+Math.abs(this.distToMe-st.distToMe);
      for (int j=0; j<deepIndex; j++) {
        deepX=this.samplesX[j]-st.samplesX[j];
        deepY=this.samplesY[j]-st.samplesY[j];
        v+=(int)Math.sqrt(deepX*deepX+deepY*deepY);
      }
    return v;
    } else return 100000;
  }
  
  public Store(ArrayList pat, int[] sampleChoice, Point ePos, double distMe, double distWall, double distCorner, boolean good)
  {
    Point[] samples; Point posLast;
    int endIndex;
    this.ePos=new Point(ePos.x,ePos.y);
    this.distToMe=(int)(200.0*distMe/100.0);
    this.distToWall=(int)(200.0*distWall/150.0);
    this.distToCorner=(int)(200.0*distCorner/200.0);
    goodEnough=good;
    try
    {
      samples=new Point[sampleChoice.length];
      endIndex=pat.size();
      for (int i=0; i<sampleChoice.length;i++)
      {
        // Displacement over lag n is divided by n^0.8, so lag 4 divides by about 3.03; a lag
        // larger than pat's size throws, and the sample is marked not goodEnough.
        posLast=((Store)pat.get(endIndex-sampleChoice[i])).ePos;
        samples[i]=
        new Point((ePos.x-posLast.x)/Math.pow(sampleChoice[i],0.8),(ePos.y-posLast.y)/Math.pow(sampleChoice[i],0.8));
      }
      this.heading=samples[0].getAngle();
      this.velocity=Math.min(samples[0].getLength(),8.0);
      this.acceleration=Math.max(-2.0,Math.min(this.velocity-((Store)pat.get(endIndex-1)).velocity,2));
      this.samplesX=new int[sampleChoice.length];
      this.samplesY=new int[sampleChoice.length];
      for (int i=0; i<samples.length; i++)
      {
        // Rotating by -heading makes the offsets independent of the enemy's absolute direction.
        samples[i].rotate(-heading);
	      this.samplesX[i]=(int)(200.0*samples[i].x);
	      this.samplesY[i]=(int)(200.0*samples[i].y);
      }
      samples=null;
      posLast=null;
    } catch(Exception e) {goodEnough=false;}
  }
  
}
