package rz;

import rz.c.AbstractRobot;
import rz.c.Strategy;

/**
 * Supplies the per-turn decisions that AbstractRobot.run calls in order: strategy, movement, gun,
 * radar, victory dance.
 */
public class Aleph extends AbstractRobot {    

    public void doStrategy() {
        //update general variables for the strategy system
        strategy.updateGeneralElements();
        //if there are more than one enemy
        if(AbstractRobot.melee) strategy.updateMeleeElements();
    }
    
    /**
     * A dead or lost target makes the radar search instead of tracking.
     */
    public void doRadar() {
        //if target is alive and hasn't been lost
        if(target.live && !Strategy.targetLost) {
            //if there are more than one enemy alive
            if(AbstractRobot.others > 1) radar.melee();
            //only 1 enemy left
            else radar.oneOnOne();
        } else
            //find another enemy
            radar.searchNewEnemy();
    }
    
    public void doMovement() {
        if(target.live) {
            //if the target is lost
            if(Strategy.targetLost) movement.idle();
            else {
                //melee movement
                if(AbstractRobot.melee) {
                    //wait for the first turns of the round
                    if(getTime() > 9)
                        if(AbstractRobot.others > 1)
                            //if there are enemies fighting near the target
                            if(Strategy.nearFight)
                                movement.meleeNear();
                            else
                                //fight with all enemies at the same time
                                movement.melee();
                        else
                            //only one enemy left
                            movement.oneOnOne();
                    //the first turns do nothing
                    else {
                        // For the first ten turns of a melee round the robot holds still.
                        setAhead(0);
                        setTurnRight(0);
                    }
                } else
                    //if was duel, fight
                    movement.oneOnOne();
            }
        } else {
            //no target, but should start moving if turn is > 9
            if(getTime() > 9) {
                //still has at least one enemy alive
                if(AbstractRobot.others > 0)
                    movement.idle();
                else {
                    // With no enemy left in a duel, keep dodging only while
                    // target.statistics.eWaves still holds entries.
                    if(!AbstractRobot.melee && target.statistics.eWaves.size() > 0)
                        movement.oneOnOne();
                }
            }
        }
    }
    
    public void doGun() {
        //if there is a target and it hasn't been lost
        if(target.live && !Strategy.targetLost) {
            // Melee and duel aim the same way, through version1.
            if(AbstractRobot.melee) gun.version1();
            else gun.version1();
        }
    }
    
    public void doVictoryDance() {
        //dance only when the victory dance was started
        if(victoryDance.doIt) victoryDance.version1();
    }
    
}
