package rz.c;

/**
	* Class handling RADAR of this bot. It turns the RADAR so that the enemies'
	* positions are kept updated.
	*/
public class Radar {

	/** Reference to the AbstractRobot to call the Robocode methods */
	private static AbstractRobot ar;

	/**
	 * Informs the RADAR to start spinning because no target is locked at the time.
	 */
	public void searchNewEnemy() {
		// An infinite turn keeps the radar spinning until another turn call replaces it.
		ar.setTurnRadarRightRadians( Double.POSITIVE_INFINITY );
	}
	
	
	/**
	 * Lets the RADAR turn to the one and only target - given there is only one
	 * target no matter how likely that even is :-)
	 */
	public void oneOnOne() {
		// The normalised offset gives the shorter turn direction.
		double offset= AbstractRobot.normalAngle( AbstractRobot.target.angleToMe-
			ar.getRadarHeadingRadians() );
		// Overshooting by 0.4 rad past the target makes the beam sweep across it each tick,
		// keeping the lock.
		ar.setTurnRadarRightRadians( offset + AbstractRobot.sign(offset)*0.4 );
	}
	
	
	/**
	 * RADAR movement for melee rounds. It locks onto the target shortly before
	 * the gun can fire and otherwise spins to find all opponents.
	 */
	public void melee() {
		// Lock onto the target if the gun has no aim position yet, has enough
		// energy and is about to be ready to fire.
		if( !AbstractRobot.gun.gotAimPos && AbstractRobot.gun.energyOk &&
			ar.getTime()>= AbstractRobot.gun.nextFireTime-6 )
			oneOnOne();
		// Early in the round the spin direction is chosen by the scan times of
		// the furthest clockwise enemy and its neighbour.
		else if ( ar.getTime()<=20+Strategy.minScanTime && ar.getTime()>= 10
			) {
			// Null checks guard the early ticks, before Strategy has data.
			if(Strategy.furthestClockwise!=null && Strategy.furthestClockwise.minElement!=null &&
				Strategy.furthestClockwise.minBearingClockwise > Math.PI ) {
				// Spins left when furthestClockwise has a later scanTime than its minElement;
				// otherwise spins right.
				if( Strategy.furthestClockwise.scanTime > Strategy.furthestClockwise.minElement.scanTime )
					ar.setTurnRadarLeftRadians( Double.POSITIVE_INFINITY );
				else ar.setTurnRadarRightRadians( Double.POSITIVE_INFINITY );
			} else // ...else just spin in one direction
				ar.setTurnRadarRightRadians( Double.POSITIVE_INFINITY );	
		} else ar.setTurnRadarRightRadians( Double.POSITIVE_INFINITY );
	}

	
	/**
	 * Constructs a new Radar class serving a given AbstractRobot.
	 * 
	 * @param ar_ The given AbstractRobot to use as reference to call Radar
	 *	handling methods
	 */
	public Radar( AbstractRobot ar_) {
		// ar is static, so the last constructed Radar sets the robot for all instances.
		ar= ar_;
	}
	
}
