/*
 * Tests how Wave.updateStats spreads a hit between two neighbouring bins, clamps it to the end
 * bins, ages the old row and weighs it by bullet speed. Also tests how dangerBearing and flat come
 * from the hit factors.
 */
package rz.c;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WaveTest
{
  private static Wave wave(double velocity,double[] hitFactors,double distribution){
    // The wave has absBearing 1.0 and bins 0.1 rad wide, so the 35 bins centre on bin 17.
    return new Wave(new Point(0,0),1.0,velocity,0.1,0,hitFactors,new double[35],new double[35],distribution);
  }

  @Test
  public void updateStatsSplitsBetweenBinsAndClampsTheEnds(){
    Wave w=wave(20,new double[35],0);
    double[] factors=new double[35];
    // 0.025 rad past absBearing at 0.1 rad a bin lies at 17.25
    w.updateStats(null,factors,1.025,1.0,1.0);
    assertEquals(0.75,factors[17],1e-9);
    assertEquals(0.25,factors[18],1e-9);
    // -2.0 lies 30 bins below the centre and 3.0 lies 20 bins above it, both outside 0..34, so
    // each puts its full weight on an end bin.
    w.updateStats(null,factors,-2.0,1.0,1.0);
    w.updateStats(null,factors,3.0,1.0,1.0);
    assertEquals(1.0,factors[0],1e-9);
    assertEquals(1.0,factors[34],1e-9);
  }

  @Test
  public void updateStatsAgesTheRowAndWeighsSlowBulletsMore(){
    double[] factors=new double[35];
    factors[3]=1.0;
    // speed 11 doubles the weight
    wave(11,new double[35],0).updateStats(null,factors,1.0,1.0,0.5);
    assertEquals(0.5,factors[3],1e-9);
    assertEquals(2.0,factors[17],1e-9);
  }

  @Test
  public void dangerBearingAtThePeakAndFlatFollowsTheDistribution(){
    double[] hitFactors=new double[35];
    hitFactors[24]=0.5;
    hitFactors[25]=1.0;
    Wave w=wave(14,hitFactors,0.9);
    // The peak bin 25 is 8 bins above the centre, so dangerBearing is 1.0 + 8 × 0.1 = 1.8.
    assertEquals(1.0+(25-17)*0.1,w.dangerBearing,1e-9);
    assertEquals(0,w.flat);
    // With the same hit factors, a distribution of 0.9 leaves flat at 0, while 0.5 sets it to 1.
    assertEquals(1,wave(14,hitFactors,0.5).flat);
  }
}
