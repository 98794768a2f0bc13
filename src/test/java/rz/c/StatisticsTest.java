/*
 * Tests getDistribution on an empty row, a single-peak row and a flat row. Also checks that
 * initNewRound copies the weight learned in the [0][0][0][0] rows into finer segment rows,
 * depending on how many hits were counted.
 */
package rz.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class StatisticsTest
{
  @Test
  public void getDistribution(){
    Statistics s=new Statistics(null);
    double[] row=new double[35];
    // An all-zero row and a single peak both give 1.0, while a flat row of ones gives 0.2.
    assertEquals(1.0,s.getDistribution(row,7),0);
    row[9]=4.0;
    assertEquals(1.0,s.getDistribution(row,7),1e-9);
    Arrays.fill(row,1.0);
    assertEquals(0.2,s.getDistribution(row,7),1e-9);
  }

  // some weight in the learned [0][0][0][0] rows, then a new round
  private static Statistics newRoundAfter(int hits){
    Statistics s=new Statistics(null);
    // As the asserts below show, 11 hits turn on distance segmentation and 31 hits turn on full
    // segmentation.
    s.numberOfHits=hits;
    s.hitFactors[0][0][0][0][5]=2.0;
    s.flatFactorsSlow[0][0][0][0][6]=3.0;
    s.initNewRound();
    return s;
  }

  @Test
  public void distanceSlotsStartFromTheLearnedRow(){
    Statistics s=newRoundAfter(11);
    assertTrue(s.segmentationDist);
    // Distance slot 9 starts with the same values as the learned slot 0 rows.
    assertEquals(2.0,s.hitFactors[0][0][0][9][5],0);
    assertEquals(3.0,s.flatFactorsSlow[0][0][0][9][6],0);
  }

  @Test
  public void everySegmentOwnsItsRows(){
    Statistics s=newRoundAfter(31);
    assertTrue(s.segmentationTot);
    assertEquals(2.0,s.hitFactors[2][1][1][4][5],0);
    assertEquals(3.0,s.flatFactorsSlow[2][1][1][4][6],0);
    // Writing into the segment's row must leave the [0][0][0][4] values as they were, which shows
    // the rows were copied, not shared.
    s.hitFactors[2][1][1][4][5]=7.0;
    s.flatFactorsSlow[2][1][1][4][6]=7.0;
    assertEquals(2.0,s.hitFactors[0][0][0][4][5],0);
    assertEquals(3.0,s.flatFactorsSlow[0][0][0][4][6],0);
  }
}
