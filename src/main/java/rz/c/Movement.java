package rz.c;

import java.util.Enumeration;

 /**
	* Class handling movement of this bot. It handles all movement types ranging
	* from melee positioning up to a context dependent bullet dodging movement
	* in 1v1 situations.
	*/
public class Movement {
	
	/** Reference to the AbstractRobot to call the robocode methods */
	private static AbstractRobot ar;

	/** Line length from the bot's position to the next desired position. */
	private static final double STICK_LENGTH= 150;

	/** Preferred distance for the oneonone circle; closer moves away, further moves in. */
	private static final double BEST_DIST= 500;

	/** Distance range in which the oneonone circle adjusts. */
	private static final double DIST_WEIGHT= 400;

	/** Offset below which the oneonone direction is reversed. */
	private static final double OFFSET_LIMIT= 1;

	/** Periodically the desired position is moved; this saves the current one. */
	public Point lastPos;

	/** The position the currently bot is moving to (if there's no good 1v1 tactics). */
	public Point next;
	
	/** The risk of the current goal position. */
	public double risk;
	
	/** direction; 1: clockwise, -1: anticlockwise. */
	public int direction;
	
	/** The bearing that's min. dangerous. */
	public double bestBearing;

	/**
	 * Sets the initial direction and the bot's current position as the first goal
	 * position. This method <b>must</b> be called at the start of a round.
	 */
	public void initNewRound() {
		// Math.rint of a value in [0,1] gives 0 or 1, so direction always starts as -1 or 1.
		direction= 2 * (int) Math.rint(Math.random()) - 1;
		// Fresh Point objects, so later writes to lastPos or next never change myPos.
		next= new Point(AbstractRobot.myPos.x, AbstractRobot.myPos.y);
		lastPos= new Point(AbstractRobot.myPos.x, AbstractRobot.myPos.y);
	}
	
	/**
	 * Sets the current bot's goal position into a hopefully safe position for
	 * melee rounds. The least risky point on a circle around the bot is chosen
	 * whenever the current goal is reached or gets too dangerous.
	 */
	public void melee() {
		final double myX= AbstractRobot.myPos.x, myY= AbstractRobot.myPos.y;
		double thisRisk= evaluate(next.x,next.y);
		// pow(factor, factor) rises toward 1 as the target gets farther. At 300px it is 0.05^0.05
		// ≈ 0.86, a 14% chance per tick to pick a new goal; at 150px it is about 0.79, or 21%.
		// Under 15px the factor exceeds 1 and the random trigger never fires.
		double factor= 15/AbstractRobot.target.distToMe;
		
		if( ar.getDistanceRemaining()==0 || next.distance(myX,myY)<15 || Math.random()>Math.pow(factor,factor) ||
			Strategy.intersection || thisRisk >3*risk ) {
			
			// value is 1 or 0. With n others it is 1 with chance 0.5^(1/n): 50% for one enemy,
			// about 87% for five. When it is 1, points near lastPos are penalised.
			double value= 1 - Math.rint( Math.pow( Math.random(), AbstractRobot.others ) );
			double nextX= next.x, nextY= next.y;
			final double dist= 0.8*AbstractRobot.target.distToMe;
			double riskDummy;
			// Starting at infinity lets the first wall-clear sample win. If no sample passes the
			// wall check, risk stays infinite, next keeps its old value, and the "3*risk" trigger
			// cannot fire.
			risk= Double.POSITIVE_INFINITY;
			
			// About 210 samples on a circle at 80% of the target distance.
			for( double a= 0; a<2*Math.PI; a+=0.03 ) {
				// Angles run clockwise from +y (x uses sin, y uses cos), the same convention as
				// Point.bearingTo.
				double pX= myX+dist*Math.sin(a);
				double pY= myY+dist*Math.cos(a);
			
				riskDummy= evaluate(pX,pY);
				
				if( AbstractRobot.distToWall( pX, pY)>30 &&
						riskDummy + value*0.08/lastPos.distanceSq( pX, pY )
							< risk + value*0.08/lastPos.distanceSq( nextX, nextY ) ) {
					nextX= pX;
					nextY= pY;
					risk= riskDummy;
				}
			}
			
			next= new Point(nextX,nextY);
			lastPos= new Point(myX,myY);
		}
	
		// The turn tolerance shrinks near walls. At 66px from a wall it is 0.5 rad; within 16px it
		// is negative, so goTo stops for any turn.
		goTo( next, (AbstractRobot.distToWall( myX, myY ) - 16)/100., 8 );
	}


	/**
	 * Helper that determines 'riskyness' at given position
	 * 
	 * @param x The x coordinate of the target
	 * @param y The y coordinate of the target
	 * @return 	 The risk estimation at that desired position
	 */
	private final double evaluate(double x, double y) {
		double eval= 0;
		// A target scanTime under 50 doubles the distance weight.
		double distFac= AbstractRobot.target.scanTime < 50 ? 4 : 2;
		// Five others gives 1.5; nine or more gives the floor of 1.1. Team rounds triple it.
		double dirFac= Math.max( 2-AbstractRobot.others/10.0, 1.1 )*(AbstractRobot.team?3:1);
		Enumeration enumeration= AbstractRobot.targets.elements();
			while( enumeration.hasMoreElements() ) {
				Enemy en= (Enemy) enumeration.nextElement();
				if( en.live ) {
					if( ar.isTeammate(en.name) ) {
						// Inverse-square repulsion, so risk is infinite exactly at an enemy's or
						// mate's position.
						eval+= 15 / en.pos.distanceSq(x,y);
					} else {
						// If we get too close to an enemy...
						if( en.pos.distance(x,y) < 1.3*en.minDistance )
							eval+= 10 / en.pos.distanceSq(x,y);
						// |cos| is 1 when the leg from the bot to (x,y) points straight toward or
						// away from the enemy, and 0 when it is perpendicular. Perpendicular paths
						// therefore cost only distFac.
						eval+= en.dangerFactor / en.pos.distanceSq(x,y)*
							(
								distFac + dirFac*Math.abs(
									Math.cos(
										Math.atan2( AbstractRobot.myPos.x-x, AbstractRobot.myPos.y-y ) -
										Math.atan2( en.pos.x-x, en.pos.y-y )
									)
								)
							);
				}
			}
		}
		return eval*1000;
	}


	/**
	 * Lets the bot rotate around an target just like the 1on1 movement - but
	 * already assumes that the enemy can quickly approach the bot.
	 */
	public void meleeNear() {
		// Slightly more than perpendicular, so the orbit drifts away from the target.
		double offset= Math.PI/2 + 0.3;
		offset= getWallCutOffset( AbstractRobot.myPos.x, AbstractRobot.myPos.y, offset, AbstractRobot.target.angleToMe, direction );
		
		next= AbstractRobot.myPos.projectPoint(STICK_LENGTH, AbstractRobot.target.angleToMe + direction*offset );
		double value= (AbstractRobot.target.distToMe>300 ?
			0.59*AbstractRobot.limit( 11, AbstractRobot.target.fireSpeed, 20 ) /
			AbstractRobot.target.distToMe : Math.min( 0.075, 6/AbstractRobot.target.distToMe )
		);

		// A wall cut below π/3 leaves too little sideways room, so the orbit is reversed.
		if( Math.random() > Math.pow( value, value ) || offset<Math.PI/3 )
			direction= -direction;

		lastPos.x= AbstractRobot.myPos.x;
		lastPos.y= AbstractRobot.myPos.y;

		goTo( next, 1, 8 );
	}
	
	
	/**
	 * Lets the bot rotate around an target. If an enemy wave is known, the
	 * orbit direction is chosen towards the safest bearing of that wave.
	 */
	public void oneOnOne() {
		Point myPos= AbstractRobot.myPos;
		Point ePos= AbstractRobot.target.pos;
		double dist= myPos.distance(ePos);
		double angle= myPos.bearingTo(ePos);
		
		// The offset is clamped to π/2 ± 1. At 100px it is π/2+1 (moving away), at 900px π/2-1
		// (closing in), and at 500px exactly perpendicular.
		double offset= Math.PI/2 + AbstractRobot.limit(-1,(BEST_DIST-dist)/DIST_WEIGHT,1);
		Wave wave= AbstractRobot.target.statistics.getClosestWave(false);
		Point p;
		if(wave!=null) {
			double momBearing= wave.gunLocation.bearingTo(myPos);
			// The costly prediction runs only once per wave; done marks it.
			if(!wave.done) {
				// Orbit around the enemy's current position for this wave.
				wave.referencePoint= new Point(ePos.x,ePos.y);
				
				// Predict the bot's position for both possibilities: (1) clockwise
				// orbit around that point or (2) anticlockwise. The safest bearing
				// between both tells us the safest path.
				double angle1= wave.gunLocation.bearingTo( predict( wave, direction ) );
				double angle2= wave.gunLocation.bearingTo( predict( wave, -direction ) );
				// Swaps so that angle2 lies clockwise of angle1, because getBestAngle sweeps only
				// clockwise from its minimum.
				if(AbstractRobot.normalAngle(angle2-angle1)<0) {
					double dummy= angle2; angle2= angle1; angle1= dummy;
				}
			
				bestBearing= getBestAngle( wave, angle1, angle2 );
				wave.done= true;
			}
			// Steer towards the safest bearing. At close range the hit stats
			// may be pretty unreliable, so the direction is kept there.
			if( dist>80 ) {
				// A positive difference means the safest bearing lies clockwise from the gun.
				// Adding +offset to the bearing toward the enemy moves the bot the other way
				// around it, so -1 is picked.
				direction= (AbstractRobot.normalAngle(bestBearing-momBearing)>0? -1 : 1);
			}

			// Orbit around the wave's reference point.
			angle= myPos.bearingTo(wave.referencePoint);
			// Uses referencePoint, not the enemy's current position, so the motion matches what
			// predict assumed.
			offset= Math.PI/2 + AbstractRobot.limit(-1,(BEST_DIST-myPos.distance(wave.referencePoint))/DIST_WEIGHT,1);
			offset= getWallCutOffset( myPos.x, myPos.y, offset, angle, direction );
				
			p= myPos.projectPoint(STICK_LENGTH, angle + direction*offset);

			goTo(p,1,8);
		} else {
			offset= getWallCutOffset( myPos.x, myPos.y, offset, angle, direction );
			// An offset cut below 1 rad would steer mostly at the wall, so the orbit turns back.
			if(offset<OFFSET_LIMIT) direction= -direction;

			p= myPos.projectPoint(STICK_LENGTH, angle + direction*offset);
			
			goTo(p,0.2,8);
		}
	}


	/**
	 * Returns the safest bearing the bot should take to escape the wave's hit.
	 * For that it tries all angles between the given minimum and maximum and
	 * chooses the one with the lowest danger. On equal danger the angle
	 * farther away from the danger bearing is taken.
	 * 
	 * @param wave      	The Wave the bot tries to escape
	 * @param minAngle		The starting angle at which danger may occur
	 * @param maxAngle		The last angle at which danger may occur
	 * 
	 * @return  The safest angle the bot can take as double
	 */
	public double getBestAngle(Wave wave, double minAngle, double maxAngle) {
		final double absBearing= wave.absBearing;
		final double dangerBearing= wave.dangerBearing;
		final double bearingDirection= wave.bearingDirection;
		
		// Angular width of about 40px at the current distance; 0.1 rad at 400px.
		double sizeDiff= 40 / AbstractRobot.myPos.distance(wave.gunLocation);
		double bestValue= Double.POSITIVE_INFINITY;
		
		// The 0.01 floor keeps the step angleDiff/50 positive, so the loop below ends even when
		// both angles are equal.
		double angleDiff= Math.max( AbstractRobot.normalAngle(maxAngle-minAngle), 0.01 );
		
		// Danger per bin is hit² plus flat times (slow+fast)². Both flat arrays must be at least
		// as long as hitFactors.
		double [] array= new double[wave.hitFactors.length];
		for( int i= 0; i<wave.hitFactors.length; i++ )
			array[i]= wave.hitFactors[i]*wave.hitFactors[i] + wave.flat*
				( wave.flatFactorsSlow[i] + wave.flatFactorsFast[i] )*
				( wave.flatFactorsSlow[i] + wave.flatFactorsFast[i] );
		
		// Default angle is the middle of the mimimum and maximum angle
		double bestAngle= minAngle + angleDiff/2;

		int size= array.length;
		// Index of the centre bin; 15 for 31 bins.
		double mid= (size-1) / 2.0;
		
		// Now scan all possible angles and search for the safest one (beginning
		// from the leftmost angle to the rightmost).
		for(double a= minAngle; a<=minAngle+angleDiff; a+=angleDiff/50 ) {
			// Dangerous angles are scanned in a plateau around the currently
			// scanned angle, about 40px wide at the bot's distance
			double danger= 0;
			for( double b= -sizeDiff/2; b<=sizeDiff/2; b+=sizeDiff/8 ) {
				// Turns the offset from absBearing into a fractional bin index, with
				// bearingDirection as signed radians per bin. Zero offset lands on the centre bin.
				double value= AbstractRobot.normalAngle(a + b - absBearing)/bearingDirection + mid;
				int leftOne= (int) Math.floor( value );
				
				// Indices outside the array take the edge bins' danger.
				if( leftOne<0 ) danger+= array[0];
				else if( leftOne>=size-1 ) danger+= array[size-1];
				else { // ...linear approximation
					// Linear interpolation; a value of 3.25 gives 0.75*array[3] + 0.25*array[4].
					double weight= value-leftOne;
					danger+= (1-weight)*array[leftOne] + weight*array[leftOne+1];
				}
			}

			// We have a new best angle here since our danger is lower
			if(danger<bestValue) {
				bestValue= danger;
				bestAngle= AbstractRobot.normalAngle(a);
			} else if ( danger==bestValue ) { // ...prefer the angle farther from the danger angle
				if( Math.abs(AbstractRobot.normalAngle( dangerBearing- a )) >
					Math.abs(AbstractRobot.normalAngle( dangerBearing- bestAngle )) )
					bestAngle= AbstractRobot.normalAngle( a );
			}
		}
		
		return bestAngle;
	}


	/**
	 * Predicts the bot's position at the time the wave reaches its impact point
	 * given the direction as int. This is needed to determine the bot's position
	 * in the future to find out the best bearing for no danger. Be careful,
	 * this method is a somewhat CPU-intensive method.
	 * 
	 * @param nearWave The Wave the bot needs to estimate its position at
	 * @param dir      The direction the bot would take (1 means clockwise, -1 anticlockwise)
	 * @return         The bot's position in time as Point
	 */
	public Point predict(Wave nearWave, int dir) {
		double predictedX= AbstractRobot.myPos.x;
		double predictedY= AbstractRobot.myPos.y;
		double velocity= ar.getVelocity();
		double heading= ar.getHeadingRadians();
		// Distance the wave has already covered since it was fired.
		double travel= (ar.getTime()-nearWave.shotTime)*nearWave.bulletVelocity;
		
		double gamma;

		// This loop ends only through the returns below. If bulletVelocity is not positive, only
		// the point-blank or wall exits can end it.
		while(true) {
			// Simulate one tick of orbiting around the wave's reference point
			gamma= Math.atan2(nearWave.referencePoint.x-predictedX,
			nearWave.referencePoint.y-predictedY);
			double dist= nearWave.referencePoint.distance(predictedX,predictedY);
			double offset= Math.PI/2 + AbstractRobot.limit(-1,(BEST_DIST-dist)/DIST_WEIGHT,1);
			offset= getWallCutOffset( predictedX, predictedY, offset, gamma, dir );
			
			double pX= predictedX + STICK_LENGTH*Math.sin(gamma + dir*offset);
			double pY= predictedY + STICK_LENGTH*Math.cos(gamma + dir*offset);
			double moveAngle= Math.atan2( pX - predictedX, pY - predictedY )-heading;
			int moveDir= 1;
			
			// Drives in reverse when the goal is more than 90° off the heading, as goTo does.
			if(Math.cos(moveAngle)<0) { moveAngle+= Math.PI; moveDir= -1; }
			moveAngle= AbstractRobot.normalAngle(moveAngle);

			// Equals (10 - 0.75|v|) degrees per tick; 4° at speed 8.
			double maxTurning= Math.PI*(40-3*Math.abs(velocity))/720.0;
			heading= AbstractRobot.normalAngle( heading +
				AbstractRobot.limit( -maxTurning, moveAngle, maxTurning ) );

			// A turn over 1 rad brakes to 0.
			double maxVelocity= Math.abs(moveAngle) > 1 ? 0 : 8;
			if( Math.abs(velocity)>maxVelocity ) {
				// Decelerates by 2 per tick, snapping to 0 below 2.
				if(Math.abs(velocity)<2) velocity= 0; else velocity-= 2*AbstractRobot.sign(velocity);
			} else velocity= AbstractRobot.limit( -maxVelocity,
				velocity + (velocity*moveDir<0?2*moveDir:moveDir), maxVelocity );

			// Move the predicted location based on that velocity
			predictedX+= velocity*Math.sin(heading);
			predictedY+= velocity*Math.cos(heading);
			travel+= nearWave.bulletVelocity;

			// Point blank distance conditions: the bot would act like statically
			// there. Staying quite sure is more important since we won't have a
			// second chance here
			if( offset<0.7 || dist< 300 && offset<1 ||
				AbstractRobot.distToWall( predictedX, predictedY )<18 ) return
					new Point(predictedX,predictedY);

			// Normal condition: We have traveled a longer way than the bullets
			if( travel >= nearWave.gunLocation.distance( predictedX, predictedY ) )
				return new Point(predictedX,predictedY);
		}
	}

	
	/**
	 * Checks if the position projected with the given parameters is within
	 * 18px of any border, and if so, it determines a maximum offset
	 * that won't cause an intersection with a border.
	 * 
	 * @param refX  current x reference position to calculate a position from
	 * @param refY  current y reference position to calculate a position from
	 * @param offset 	The current offset value from the desired goal position
	 * @param angle 	The total angle at which the origin of this offset lies
	 * @param dir		The direction sign (or rotation direction)
	 * @return			The new maximum offset to avoid the bot from intersection
	 */
	public double getWallCutOffset( double refX, double refY, double offset,
	 double angle, int dir ) {
		double pX= refX + STICK_LENGTH*Math.sin(angle + dir*offset);
		double pY= refY + STICK_LENGTH*Math.cos(angle + dir*offset);

		double distToWall= AbstractRobot.distToWall( pX, pY );
		if( distToWall <= 18 ) {
			// Do a binary search (fewer than 30 iterations) for a position inbetween
			double offsetDown= 0;
			double offsetUp= offset;
			int i= 0;

			// Stops once the point is 18-19px from the wall, or after 29 halvings. Offset 0 is
			// taken as the wall-safe lower bound.
			while( (distToWall <= 18 || distToWall > 19) && ++i<30 ) {
				offset= (offsetDown+offsetUp)/2;
				pX= refX + STICK_LENGTH*Math.sin(angle + dir*offset);
				pY= refY + STICK_LENGTH*Math.cos(angle + dir*offset);
				distToWall= AbstractRobot.distToWall( pX, pY );
				
				// Above 18.5px the offset can grow toward offsetUp; otherwise it shrinks.
				if( distToWall>18.5 ) offsetDown= offset;
				else offsetUp= offset;
			}
			return offset;
		} else return offset;
	}	


	/**
	 * Lets the bot roam between random positions around the battlefield's center.
	 */
	public void idle() {
		Point center= new Point( AbstractRobot.maxX/2, AbstractRobot.maxY/2 );
		double rad= Math.min( AbstractRobot.maxX, AbstractRobot.maxY )/3;
		
		double distToCenter= next.distance(center);

		if( AbstractRobot.myPos.distance(next)<15 || distToCenter>rad ||
			Strategy.intersection ) {
			// next and lastPos share one object here. In-place writes to lastPos's fields also
			// move next until either is reassigned.
			next= lastPos= center.projectPoint(
				Math.random()*rad, 2*Math.PI*Math.random() );	
		}
		
		// The target position has now been set - we now let the bot make the
		// direction calculations, and it starts moving to the new position.
		goTo( next, 1, 8 );
	}
	
	
	/**
	 * Lets the bot travel to a given point. The bot drives forwards or
	 * backwards, whichever needs less turning, and stops while the turn angle
	 * exceeds the given factor.
	 * 
	 * @param nextPos        The destination this bot should travel to
	 * @param factor         For angle calculation
	 * @param maxVelocity    The maximum velocity
	 */
	public void goTo( Point nextPos, double factor, double maxVelocity ) {
		double angle= AbstractRobot.myPos.bearingTo( nextPos ) - ar.getHeadingRadians();
		
		int dir= 1;
		// Driving backwards whenever the goal is more than 90° off keeps every turn within ±90°.
		if(Math.cos(angle)<0) { angle+= Math.PI; dir= -1; }
		angle= AbstractRobot.normalAngle(angle);
		
		// Signed distance: negative means drive backwards.
		ar.setAhead( AbstractRobot.myPos.distance( nextPos ) * dir );
		ar.setTurnRightRadians(angle);
		ar.setMaxVelocity( Math.abs(angle)>factor ? 0 : maxVelocity );
	}
	

	/**
	 * Constructs a new Movement class serving a given AbstractRobot
	 * 
	 * @param ar_ The given AbstractRobot to use as reference in move calculation
	 */
	public Movement( AbstractRobot ar_ ) {
		// ar is static, so the last constructed Movement sets the robot that every instance uses.
		ar= ar_;
	}
	
}
