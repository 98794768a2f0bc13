/*
 * Scripts a mirrored movement sequence for after a round is won. init picks the direction and
 * decides whether to dance at all. version1 is then called once per tick: it first turns the robot
 * to face east or west, then issues timed commands as count advances, and starts over after count
 * passes 150.
 */
package rz.c;

public class VictoryDance
{
  public static AbstractRobot ar;
  public long startTime;
  public int count,dir;
  public boolean doIt;

  public void initNewRound(){ doIt=false; }

  public void init(){
    startTime=ar.getTime();
    count=-1;
    dir=1;
    // cos(π/2 - h) equals sin(h), so a heading with a westward component gives dir -1.
    if (Math.cos(Math.PI/2.0-ar.getHeadingRadians())<0){dir=-1;}
    // Dances only when no enemy waves are in flight and the robot is inside x 50..maxX-150 and y
    // 30..maxY-150.
    doIt=(ar.target.statistics.eWaves==null || ar.target.statistics.eWaves.size()==0) 
    && ar.myPos.x>50 && ar.myPos.y>30 && ar.myPos.x<ar.maxX-150 && ar.myPos.y<ar.maxY-150;
  }
  
  public void version1(){
    if (count<0){
      ar.setMaxTurnRate(100);
      ar.setMaxVelocity(8);
      // For dir 1 the turn targets heading π/2; for dir -1 it targets π/2 - π = -π/2. The robot
      // stays still until it faces that way exactly.
      double turn=ar.normalAngle(Math.PI/2.0-ar.getHeadingRadians()+(dir-1)*Math.PI/2.0);
      ar.setTurnRightRadians(turn);
      ar.setAhead(0);
      // count becomes 0 here, and the increment at the end of this call makes it 1, so the first
      // scripted step runs on the next call.
      if (Math.abs(turn)==0){count=0;}
    } else {
      if (count==1){
        // Distances are multiplied by dir, so the sequence mirrors with the robot's facing.
        ar.setAhead(dir*30);
        ar.setMaxVelocity(2);
        ar.setTurnLeft(120);}
      else if (count==16){
        ar.setAhead(dir*60);
        ar.setMaxVelocity(4);
        ar.setTurnRight(80);}
      else if (count==25){
        ar.setMaxVelocity(2);
        ar.setTurnLeft(80);}
      else if (count==33){
        ar.setMaxVelocity(5);
        ar.setAhead(dir*20);}
      else if (count==36){
        ar.setAhead(dir*30);
        ar.setTurnRight(30);
        ar.setMaxVelocity(7);}
      else if (count==43){
        ar.setBack(dir*30);
        ar.setTurnLeft(30);}
      else if (count==49){
        ar.setMaxVelocity(8);
        ar.setTurnRight(0);
        ar.setBack(dir*80);}
      else if (count==60){
        ar.setTurnRight(30);
        ar.setMaxVelocity(7);
        ar.setBack(dir*30);}
      else if (count==66){
        ar.setTurnLeft(30);
        ar.setAhead(dir*30);}
      else if (count==73){
        ar.setMaxVelocity(8);
        ar.setAhead(dir*30);}
      else if (count==76){
        ar.setTurnLeft(90);}
      else if (count==81){
        ar.setBack(dir*50);}
      else if (count==90){
        ar.setTurnLeft(75);}
      else if (count==95){
        ar.setBack(dir*20);
        ar.setMaxVelocity(6);}
      else if (count==100){
        ar.setAhead(dir*30);
        ar.setTurnLeft(20);
        ar.setMaxTurnRate(3);
        ar.setMaxVelocity(3);}
    }
    // Once count passes 150 it returns to -1, so the robot realigns and repeats the sequence.
    if (count>150){count=-1;}
    if (count>-1){count++;}
  }
  
  public VictoryDance(AbstractRobot ar){
    count=-1;
    this.ar=ar;
  }
}
