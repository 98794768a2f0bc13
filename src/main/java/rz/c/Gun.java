/*
 * Aims and fires at the shared target. version1 checks whether energy allows firing and fires once
 * the gun is close to the planned angle. One turn before the gun is due, it picks a power from
 * distance and energy and asks the target's Enemy tracker for a predicted aim point. Between shots
 * the gun just follows the target's last known position. Turn-to-turn state is kept in
 * nextFireTime, gotAimPos and wantToSearchAimPos, which are reset at each round and when the aimed
 * robot dies.
 */
package rz.c;

public class Gun {
    private static AbstractRobot ar;

    public Enemy toAimEnemy;
    public Point targetingPos;
    public double firePower;
    public double nextFireTime;
    public boolean wantToSearchAimPos;
    public boolean gotAimPos;
    public boolean energyOk;
    
    public void initNewRound() {
        toAimEnemy = null;
        firePower = 0;
        // With gun heat 3 and cooling rate 0.1, the first shot is planned for turn 30.
        nextFireTime = ar.getGunHeat() / ar.getGunCoolingRate();
        wantToSearchAimPos = false;
        gotAimPos = false;
    }
    
    public void onRobotDeath(Enemy enemy) {
        if(toAimEnemy == enemy) {
            toAimEnemy = null;
            // After the aimed robot dies, the gun waits at least 8 turns before planning the next
            // shot.
            nextFireTime = ar.getTime() + Math.max(ar.getGunHeat() / ar.getGunCoolingRate(), 8);
            wantToSearchAimPos = false;
            gotAimPos = false;
        }
    }
    
    public void version1() {
        // Firing needs more than 0.4 energy plus one of these: over 2 energy, the target holding
        // over 20 of its last inferred bullets, three times the target's energy, or the target
        // within 250. Inferred fireSpeed 11 maps back to power (20-11)/3 = 3.
        energyOk = ar.getEnergy() > 0.4 &&
            (
                ar.getEnergy() > 2 ||
                AbstractRobot.target.energy / ((20 - AbstractRobot.target.fireSpeed) / 3) > 20 ||
                ar.getEnergy() > 3 * AbstractRobot.target.energy ||
                AbstractRobot.target.distToMe < 250
            );
        
        if (ar.getEnergy() <= firePower) {
            //forget everything when there isn't enough energy
            //for the planned bullet
            toAimEnemy = null;
            firePower = 0;
            // When energy cannot pay for the planned bullet, the plan is dropped and the next
            // search is pushed 12 turns ahead.
            nextFireTime = ar.getTime() + 12;
            wantToSearchAimPos = false;
            gotAimPos = false;
        }
        
        if(energyOk) {
            //fire once the gun is close enough to the aim position
            if(gotAimPos && Math.abs(ar.getGunTurnRemainingRadians()) < 9 / AbstractRobot.target.distToMe)
                if(ar.setFireBullet(firePower) != null) {
                        targetingPos = AbstractRobot.target.pos;
                        nextFireTime = ar.getTime() + (ar.getGunHeat() / ar.getGunCoolingRate());
                        gotAimPos = false;
                }
                
            //adjust the fire power so that the bullet arrives one turn earlier
            if(gotAimPos) {
                // Lowers power so the bullet arrives one turn sooner. At distance 400 and power 2,
                // speed 14 gives 28.57 turns; minus 1 gives 27.57, so speed is 14.51 and power is
                // 1.83. This repeats every turn the shot stays unfired.
                double travelTime = AbstractRobot.target.distToMe / (20 - 3 * firePower);
                travelTime -= 1.0;
                
                firePower = AbstractRobot.limit(0.1, (20 - AbstractRobot.target.distToMe / travelTime) / 3, 3);
            }

            //start searching an aim position one turn before the gun is ready
            wantToSearchAimPos = nextFireTime - 1 <= ar.getTime() && energyOk;
        
            // getAimPos runs only once per planned shot; gotAimPos then holds that point until the
            // bullet is fired.
            if(wantToSearchAimPos && !gotAimPos) {
                firePower = calcFirePower();
                toAimEnemy = AbstractRobot.target;
                targetingPos = AbstractRobot.target.getAimPos(firePower);
                gotAimPos = true;
            }
            else if(!gotAimPos) 
                targetingPos = AbstractRobot.target.pos;
        }
        else {
            wantToSearchAimPos = false;
            gotAimPos = false;
                
            //when energy is searce, just lock the target and spare energy
            targetingPos = AbstractRobot.target.pos;
        }
        
        // Every turn, the gun turns the shortest way toward whatever targetingPos was chosen
        // above.
        ar.setTurnGunRightRadians(AbstractRobot.normalAngle(AbstractRobot.myPos.bearingTo(targetingPos) - ar.getGunHeadingRadians()));
    }
    
    private final double calcFirePower() {
        double factor;
        if(AbstractRobot.melee) {
            //the enemies near the target only raise the power while above 15 energy
            factor = Strategy.enemiesNearTarget;
            // In melee, the number of enemies near the target multiplies the power only while this
            // robot has more than 15 energy.
            factor = Math.min((AbstractRobot.myEnergy > 15 ? factor : 1d) * (AbstractRobot.myEnergy > 20 ? 1000d / AbstractRobot.target.distToMe : AbstractRobot.myEnergy > 10 ? 700d / AbstractRobot.target.distToMe : 380d / AbstractRobot.target.distToMe ), AbstractRobot.target.energy / 3);
            return AbstractRobot.limit(0.1, factor, 3);
        }
        // In a duel with more than 20 energy at distance 400, the power is 1200/400 = 3, but a
        // target holding 6 energy caps it at 2.
        factor = Math.min((AbstractRobot.myEnergy > 20 ? 1200d / AbstractRobot.target.distToMe : AbstractRobot.myEnergy > 10 ? 800d / AbstractRobot.target.distToMe : 400d / AbstractRobot.target.distToMe), AbstractRobot.target.energy / 3);
        return AbstractRobot.limit(0.1, factor, 3);
    }    
    
    public Gun(AbstractRobot ar) {
        this.ar = ar;
    }
    
}
