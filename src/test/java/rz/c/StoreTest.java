/*
 * Builds Store samples along enemy tracks and checks evalPat: it returns 100000 for samples that
 * cannot be compared with the current one, and gives a lower score to a sample whose distance is
 * closer to the current one.
 */
package rz.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

public class StoreTest
{
  /**
   * The same choice array is passed to every Store.
   */
  private static final int[] SAMPLE_CHOICE={1,2};

  // adds the sample of an enemy at (x,y) to its track
  private static Store add(ArrayList track,double x,double y,double distToMe,boolean good){
    Store s=new Store(track,SAMPLE_CHOICE,new Point(x,y),distToMe,100,200,good);
    // The Store is built before it is appended, so its constructor sees only the earlier samples
    // of the track.
    track.add(s);
    return s;
  }

  @Test
  public void evalPatRejectsIncomparableSamples(){
    ArrayList track=new ArrayList(), slowTrack=new ArrayList();
    // at 8 px a turn along +y; the third sample still accelerates from 0
    for (int i=0; i<3; i++) add(track,100,100+8*i,400,true);
    Store notGood=add(track,100,124,310,false), now=add(track,100,132,310,true);
    Store slow=null;
    for (int i=0; i<5; i++) slow=add(slowTrack,300,100+4*i,310,true);
    // 100000 marks a rejected sample: one flagged not good, one still accelerating, or one from a
    // track moving 4 px a turn against the current 8.
    assertEquals(100000,notGood.evalPat(now,2));
    assertEquals(100000,((Store)track.get(2)).evalPat(now,2));
    assertEquals(100000,slow.evalPat(now,2));
  }

  @Test
  public void evalPatScoresACloserSampleLower(){
    ArrayList track=new ArrayList();
    for (int i=0; i<3; i++) add(track,100,100+8*i,400,true);
    Store near=add(track,100,124,300,true), far=add(track,100,132,500,true), now=add(track,100,140,310,true);
    // near differs from the current 310 px by 10, far by 190, so near must score lower.
    assertTrue(near.evalPat(now,2)<far.evalPat(now,2));
  }
}
