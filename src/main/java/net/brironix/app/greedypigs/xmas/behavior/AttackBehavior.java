/*
 * Runs a tower's attack cycle once per tick. update is the only entry point, and it branches on
 * the tower's tier. Tier 0 shoots arrows at one target. Tier 1 hits every pig in one of four boxes
 * around the tower. Tier 2 hits one stunned target or, from rank 6, every pig in range. In attack
 * states 16–23 the cooldown counts down, and when it ends a target or a set of pigs is chosen and
 * the ability and sound fire; in states 0–7 the hits land on fixed animation frames. The chosen
 * target and the collected pigs are kept in fields between ticks, so the hits in states 0–7 use
 * the choice made when the countdown last ended.
 */
package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.geometry.CollisionUtils;
import net.brironix.app.greedypigs.xmas.core.AnimState;
import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.Gauge;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Grid;
import net.brironix.app.greedypigs.xmas.core.Tower;
import net.brironix.app.greedypigs.xmas.progress.Catapult;
import net.brironix.app.greedypigs.xmas.progress.Effect;
import net.brironix.app.greedypigs.xmas.progress.TutorialState;
import net.brironix.app.greedypigs.xmas.renderer.GameProgress;
import net.brironix.app.greedypigs.xmas.types.Kind;
import net.brironix.app.greedypigs.xmas.types.Tier;

// Tower component that picks targets and drives the attack animations

public class AttackBehavior extends Component {
    /**
     * Set through setAnimator. Its state picks the branch in update: 0–7 are where hits land on
     * frames, and 16–23 are where the cooldown runs and targets are chosen.
     */
    private Animator	animator;
    /**
     * Ticks left before the next search and shot. It is loaded from tower.getCooldown() when an
     * attack state is entered and after each shot.
     */
    private int			animFrames;
    /**
     * The single target used by tier 0 and by tier 2 below rank 6. It is null when no pig
     * qualified at the last search.
     */
    private Tower		target;
    /**
     * Pigs collected for an area hit. It is filled when the countdown ends and read by
     * collectNearby and notifyAbility; reset() allocates it with capacity 30.
     */
    private FixedSizeArray pigList;
    /**
     * Number of pigs pushed into pigList since it was last cleared. Loops over pigList stop at
     * this count, not at the array length.
     */
    private int pigCount;
    /**
     * Id of target recorded at selection. If target.getId() later differs, the target is treated
     * as stale and a new search runs.
     */
    private int targetId;
    /**
     * Position of the target when it was chosen. Spawned arrows fly to this point, not to the
     * pig's current position; it is zeroed when no target is found.
     */
    private float targetX;
    private float targetY;

    // Sounds for this tower
    private Effect attackSoundA;
    private Effect attackSoundB;
    private Effect attackSoundC;
    private Effect attackSoundD;
    private Effect idleSprite;
    private Effect deathSprite;
    private Effect hitSprite;

    /**
     * Direction handed to the tier 1 ability: 0 for the left box, 1 right, 2 top, 3 bottom. It
     * keeps its previous value when no pig is in any box.
     */
    private int attackDirection;

    public AttackBehavior() {
        reset();
        
        // Schedules this component in the animation phase. reset() does not touch phase, so it is
        // set only here.
        phase = ComponentPhase.ANIMATION.ordinal();
    }

    /**
     * Types 1 and 2 pick their sound by level: below 6 uses the first sound, otherwise the
     * second. Other types play nothing.
     */
    private final void playAttackSound(Tower tower) {
        Catapult sound = manager.sound;
		// For example, a tier 2 tower at rank 3 plays attackSoundC and at rank 6 plays
		// attackSoundD; tier 0 has no case.
		switch (tower.getTier()) {
		case 1:
		    if (tower.getRank() < 6) {
    		    sound.play(attackSoundA, false, 1);
		    } else {
    		    sound.play(attackSoundB, false, 1);
		    }
			break;
		case 2:
            if (tower.getRank() < 6) {
                sound.play(attackSoundC, false, 1);
            } else {
                sound.play(attackSoundD, false, 1);
            }
			break;
		}
    }
    
    // Re-acquires a target in range when the current one is no longer valid or out of range
	private final void chooseTarget(Tower tower, FixedSizeArray pigs)
    {
        // A live target is kept only while its id still matches targetId, it is not hidden or
        // dying, and it is still in range. The range is tower.getHits() and the test is >=, so a
        // pig exactly at that distance is dropped.
        if (target != null && !target.isDestroyed())
        {
            if ((targetId != target.getId()) || target.isHidden() || target.isDying()) {
                findTargetInRange(tower);
                return;
            } else {
 	            if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, target.getPosition().x, target.getPosition().y) >= tower.getHits())
	                    findTargetInRange(tower);
            } 
        } else {
        	// With a null or destroyed target a fresh search runs; findTargetInRange takes the
        	// first in-range pig in list order, not the nearest.
        	if (target  == null || target.isDestroyed() ) {
        		findTargetInRange(tower);
        	}
        }

    }

    /**
     * Applies one hit from attacker to victim. It builds the tier 2 slow effect and passes it with
     * the attacker's damage to the victim's Stunnable, then pays out when applyHit returns true.
     * Last it spawns the tier's hit effect at the victim's position. update calls it for a single
     * target, and collectNearby calls it for each collected pig.
     */
    static void applyEffect(Tower attacker, Tower victim)
    {
        Tier eType = Tier.INVALID;
        Kind kind = Kind.INVALID;
        float modifier = 0.0f;
        // Only tier 2 sends an effect. A frozen attacker sends ICE with modifier 0; ranks 0 to 6
        // send MINESPEED with the attacker's slow factor; any other rank leaves INVALID and 0.
        // Kind is always INVALID.
        if (attacker.getTier() == 2)
        {
        		if (attacker.isFrozen() == true) {
        			eType = Tier.ICE;
        			modifier = 0.0f;
        		} else {
        			if (attacker.getRank() == 0 || attacker.getRank() == 1 || attacker.getRank() == 2) {
        				eType = Tier.MINESPEED;
        				modifier = attacker.getSlowFactor();
        			} else if (attacker.getRank() == 3 || attacker.getRank() == 4 || attacker.getRank() == 5) {
        				eType = Tier.MINESPEED;
        				modifier = attacker.getSlowFactor();
        			} else if (attacker.getRank() == 6){
        				eType = Tier.MINESPEED;
        				modifier =  attacker.getSlowFactor();
        			}
        		}
        	}
                    
        	// A victim without a Stunnable takes no damage and pays no reward, but still gets the
        	// hit effect spawned below.
        	Stunnable st = (Stunnable)victim.getComponent(Stunnable.class);
        	if (st != null) {
                // Status 2 is set first, so the victim's status copied below when the hit pays a
                // reward is the one that stays.
                attacker.setStatus(2);
                if (st.applyHit(attacker.getDamage(), modifier, eType, kind))
                {
                    // Coins are added only when applyHit returns true and the attacker's reward is
                    // not disabled. setHit runs whenever applyHit returns true, whatever the
                    // reward flag.
                    if (!attacker.isRewardDisabled()) {
                    	manager.stats.addCoins(st.getReward());
                        attacker.setStatus(st.getStatus());
                    }
                    victim.setHit(true);
                }
        	}
        	
        	// Spawn the hit effect for this tower type
        	Grid grid = manager.grid;  
            Gauge gauge = manager.gauge;
            float hitX = victim.getPosition().x;
            float hitY = victim.getPosition().y;
        	// Tier 0 spawns nothing here because its arrows are spawned in update. Both spawns
        	// need grid and gauge to be present, and the spawned object is handed to gauge.
        	if (attacker.getTier() == 1)
        	{
        		if (grid != null && gauge != null) {
        			gauge.add(grid.spawnCatapultHit(hitX, hitY));
        		}
        	}
        	else if (attacker.getTier() == 2)
        	{
        		if (grid != null && gauge != null) {
        			gauge.add(grid.spawnCautionHit(hitX, hitY));
        		}
        	}
    }
    

	/**
	 * Fires the tower's TowerAbility for the attack just chosen. Tier 0, and tier 2 below rank 6,
	 * aim at target; tier 1 aims along attackDirection; tier 2 from rank 6 aims at the first
	 * collected pig. Nothing fires when the component or the needed target is absent.
	 */
	private final void notifyAbility(Tower tower)
    {
		switch (tower.getTier()) {
		case 0:
			TowerAbility arrowObj = (TowerAbility)tower.getComponent(TowerAbility.class);
            if ((arrowObj != null )&& (target != null)) {
                arrowObj.fireAt(tower, target);
            }
        break;
		case 1:
			TowerAbility s = (TowerAbility)tower.getComponent(TowerAbility.class);
        	if (s != null) {
        		s.fireInDirection(tower, attackDirection);
        	}
		break;
		case 2:
			TowerAbility caution = (TowerAbility)tower.getComponent(TowerAbility.class);
			if (tower.getRank() < 6) {
				if ((caution != null) && (target != null)) {
					caution.fireAt(tower, target);
				}
			} else {
	            // Entry 0 is the first pig pushed by the rank-6 scan in update. pigCount > 0 means
	            // it was pushed after the last clear.
	            if (caution != null && pigCount > 0) {
		            caution.fireAt(tower, (Tower)pigList.getItems()[0]);
	            }
			}
		}
    }

    /**
     * Tier 0's preferred search. It clears target, then takes the first pig in list order whose
     * Stunnable reports isMarked, that is not destroyed, hidden or dying, and that lies closer
     * than tower.getHits(). Pigs without a Stunnable are skipped.
     */
    private void findMarkedTarget(Tower tower)
    {
    	int x; 
        int pigNumb;
        target = null;
        // This local shadows the field pigList. It is the manager's live enemy list, not the
        // collected victims.
        FixedSizeArray pigList = manager.enemies.getObjects();
        Object[] enemyList = pigList.getItems();
        pigNumb = pigList.size();
        for (x = 0; x < pigNumb; x++)
        {
        	Tower pig = (Tower)enemyList[x];
           Stunnable st = (Stunnable)pig.getComponent(Stunnable.class);
           if ((st != null) && st.isMarked())
           {            
               if ((pig != null) && !pig.isDestroyed())
               {
            	   if (!pig.isHidden()) 
            	   {
            		   if (!pig.isDying()) 
	            		   if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, pig.getPosition().x, pig.getPosition().y) < tower.getHits()) 
	            		   {
	                           targetId = pig.getId();
	                           target = pig;
	                           targetX = pig.getPosition().x;
	                           targetY = pig.getPosition().y;
	                           return;
	            		   }
            	   }
               }
           }
        }

        // Reached only when no pig matched. target was already set to null at the top, so only the
        // id and stored position need zeroing.
        targetId = 0;
        targetX = 0;
       	targetY = 0;
     }

    /**
     * Same as findMarkedTarget but without the marked requirement. The first qualifying pig in list
     * order wins.
     */
    private void findTargetInRange(Tower tower)
    {
    	FixedSizeArray pigList = manager.enemies.getObjects();
    	Object[] enemyList = pigList.getItems();
    	int pigNumb = pigList.size();
    	for (int x = 0; x < pigNumb; x++)
    	{
    		Tower pig = (Tower)enemyList[x];
    		// The distance test below is strict, so a pig exactly at distance getHits() is out of
    		// range.
    		if ((pig != null) && !pig.isDestroyed())
    		{
    			if (!pig.isHidden())
    			{
    				if (!pig.isDying())
    					if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, pig.getPosition().x, pig.getPosition().y) < tower.getHits()) {
    						targetId = pig.getId();
    						target = pig;
    						targetX = pig.getPosition().x;
    						targetY = pig.getPosition().y;
    						return;
    					}
    			}
    		}
    	}
        
    	// Unlike findMarkedTarget, target is cleared only here, so it keeps its old value until
    	// the scan ends without a match.
    	targetId = 0;
    	targetX = 0;
    	targetY = 0;
    	target = null;
    }
    
    /**
     * Calls applyEffect on the first pigCount entries of pigList, which are the pigs collected
     * when the countdown last ended. It does not search again, so pigs that left the area since
     * then are still hit.
     */
    private final void collectNearby(Tower tower) {
		Object[] enemyList = pigList.getItems();
        for (int x = 0; x < pigCount; x++)
        {
        	Tower pig = (Tower)enemyList[x];
        	applyEffect(tower, pig);
        }
    }
    
	/*
     * Switches the tower into its attack animation, fires at the current
     * target on the matching frames and picks new targets when the
     * attack animation has finished.
	 */
    @Override
	public final void update(float dt, GameObject gameObject)
    {
    	// While paused nothing advances, not even the cooldown countdown.
    	if (GameProgress.isPaused()) {
    		return;
    	}
    	Tower tower = (Tower)gameObject;
        // When the animator is ready, an idle state moves to its attack counterpart and the
        // countdown is loaded. For example, on tier 0 state 3 becomes 19 and animFrames becomes
        // getCooldown(). State 24 maps to 18 on every tier.
        if (animator.isReady())
        {
    		switch (tower.getTier()) {
    		case 0:
                int duration = tower.getCooldown();
                switch (animator.getState()) {
                case 0:
                	animator.setState(16);
                	animFrames = duration;
                	break;
                case 1:
                	animator.setState(17);
                	animFrames = duration;
                	break;
                case 2:
                	animator.setState(18);
                	animFrames = duration;
                	break;
                case 3:
                	animator.setState(19);
                	animFrames = duration;
                	break;
                case 4:
                	animator.setState(20);
                	animFrames = duration;
                	break;
                case 5:
                	animator.setState(21);
                	animFrames = duration;
                	break;
                case 6:
                	animator.setState(22);
                	animFrames = duration;
                	break;
                case 7:
                	animator.setState(23);
                	animFrames = duration;
                	break;
                case 24:
                	animator.setState(18);
                	animFrames = duration;
                	break;
                // Tier 0 only. An unmapped state triggers tutorial 0x3 when no tutorial is showing
                // and GameProgress.mode is 0, and the animator state is left as it is.
                default:
                    TutorialState tutorial = manager.tutorial;
                    if ((tutorial.isShowing() == false) && GameProgress.mode == 0) {
                        tutorial.trigger(0x3);
                    }
                    break;
                }
                break;
    	    // Tier 1 maps only states 0–3 and 24, in its own order: 2 goes to 23 and 3 goes to 20.
    	    // Any other state is left unchanged.
    	    case 1:
                duration = tower.getCooldown();
                switch (animator.getState()) {
                case 0:
                	animator.setState(18);
                	animFrames = duration;
                	break;
                case 1:
                	animator.setState(19);
                	animFrames = duration;
                	break;
                case 2:
                	animator.setState(23);
                	animFrames = duration;
                	break;
                case 3:
                	animator.setState(20);
                	animFrames = duration;
                	break;
                case 24:
                 	animator.setState(18);
                	animFrames = duration;
                	break;
                }
                break;
    	    // Tier 2 uses the same table as tier 0 but has no default case, so it never triggers
    	    // the tutorial.
    	    case 2:
                duration = tower.getCooldown();
                switch (animator.getState()) {
                case 0:
                	animator.setState(16);
                	animFrames = duration;
                	break;
                case 1:
                	animator.setState(17);
                	animFrames = duration;
                	break;
                case 2:
                	animator.setState(18);
                	animFrames = duration;
                	break;
                case 3:
                	animator.setState(19);
                	animFrames = duration;
                	break;
                case 4:
                	animator.setState(20);
                	animFrames = duration;
                	break;
                case 5:
                	animator.setState(21);
                	animFrames = duration;
                	break;
                case 6:
                	animator.setState(22);
                	animFrames = duration;
                	break;
                case 7:
                	animator.setState(23);
                	animFrames = duration;
                	break;
                case 24:
                	animator.setState(18);
                	animFrames = duration;
                	break;
                }
    	    }
        }
        
        // Dispatches on the state that may just have been set above, so a state changed this tick
        // is handled in the same tick.
        switch (animator.getState()) {
    	case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        	// In states 0–7, checking getFrameTime() == 0 limits each frame-bound action to the
        	// first tick of that frame, so it runs once per frame.
        	if (tower.getTier() == 0)
        	{
        		// Tier 0 fires two arrows per cycle, at frames 5 and 8. Each starts at the tower
        		// position offset by +64 in y and flies to the stored targetX and targetY.
        		if ( (target != null) && !target.isDestroyed() && targetId == target.getId())
        		{
    	            if (animator.getFrame() == 5)
    	            {
    	                if (animator.getFrameTime() == 0) {
    	                	float x1 = tower.getPosition().x;
    	                	float y1 = tower.getPosition().y;
                        	Grid grid = manager.grid; 
                            Gauge gauge = manager.gauge;
                        	if (grid != null && gauge != null) {
    	                		gauge.add(grid.spawnArrow(x1, y1+64, targetX, targetY, targetId, tower, target));
                            }
	                }}

	                if (animator.getFrame()  == 8)
	                {
	                	if (animator.getFrameTime() == 0) {
	                		float x1 = tower.getPosition().x;
	                		float y1 = tower.getPosition().y;
	                		Grid grid = manager.grid; 
	                		Gauge gauge = manager.gauge;
	                		if (grid != null && gauge != null) {
	                			gauge.add(grid.spawnArrow(x1, y1+64, targetX, targetY, targetId, tower, target));
	                		}
	                	}
	                }
        		} 
	            else {
    		      // Without a valid target, tier 0 leaves the state at once for the attack state
    		      // 16 higher, where the countdown runs and a new target is searched.
    		      if (animator.getState() == 0)
    		      {
    		          animator.setState(16);
    		      } else if (animator.getState() == 1)
    		      {
    		          animator.setState(17);
    		      } else if (animator.getState() == 2)
    		      {
    		          animator.setState(18);
    		      } else if (animator.getState() == 3)
    		      {
    		          animator.setState(19);
    		      } else if (animator.getState() == 4)
    		      {
    		          animator.setState(20);
    		      } else if (animator.getState() == 5)
    		      {
    		          animator.setState(21);
    		      } else if (animator.getState() == 6)
    		      {
    		          animator.setState(22);
    		      } else if (animator.getState() == 7)
    		      {
    		          animator.setState(23);
    		      }
                }}
            else if (tower.getTier() == 1) {
            	// Tier 1 deals damage when the tower's AnimState reads ATTACK, hitting every
            	// collected pig once. It then sets AnimState to INVALID so the next tick does not
            	// hit them again.
            	if (tower.getAnimState() == AnimState.ATTACK) {
            		collectNearby(tower);
            		tower.setAnimState(AnimState.INVALID);
            	}
            } else if (tower.getTier() == 2) {
            	// Up to rank 5, tier 2 hits its single target at frame 10. Rank 6 instead hits
            	// every collected pig and spawns a blast at the tower's own position. Ranks above
            	// 6 take neither branch.
            	int level = tower.getRank();
            	if (level <= 5) {
		            if (animator.getFrame() == 10)
		                if (animator.getFrameTime() == 0 && (target != null) && !target.isDestroyed() && targetId == target.getId()) {
		                	applyEffect(tower, target);            		
		                }
            	} else if (level == 6) {
		            if (animator.getFrame() == 10)
		                if (animator.getFrameTime() == 0) {
		                	if (pigCount != 0) {
		                		collectNearby(tower);
		
		                		float x1 = tower.getPosition().x;
		                		float y1 = tower.getPosition().y;
		                		Grid grid = manager.grid; 
		                		Gauge gauge = manager.gauge;
		                		if (grid != null && gauge != null) {
		                			gauge.add(grid.spawnCautionBlast(x1, y1));
		                		}
		                	}
		                }
            	}
            }
            break;
        case 16:
        case 17:
        case 18:
        case 19:
        case 20:
        case 21:
        case 22:
        case 23:
            // animFrames counts down the ticks left in the attack animation
            if (animFrames > 0)
                animFrames -=1;
            // The search runs once the countdown reaches 0. If nothing is found, animFrames stays
            // 0 and the search repeats every tick until a pig qualifies.
            if (animFrames == 0) {
                // This local shadows the field: it is the manager's enemy list. this.pigList holds
                // the collected victims and is emptied before every new search.
                FixedSizeArray pigList = manager.enemies.getObjects();
                this.pigList.clear();
                pigCount = 0;
            	// Tier 0 prefers marked pigs. findMarkedTarget replaces a target that is gone,
            	// hidden, recorded under another id, or out of range. Only when that leaves no
            	// target, or a dying one, does chooseTarget fall back to any pig in range.
            	if (tower.getTier() == 0) {
                    // Choose a new target if the current one
                    // is no longer valid
                    if ( (target != null) && !target.isDestroyed())
                    {
                        if (targetId != target.getId() || target.isHidden()) {
        			        findMarkedTarget(tower);
                        } else if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, target.getPosition().x, target.getPosition().y) >= tower.getHits()) {
            	            findMarkedTarget(tower);
                        }
                    } else {
                    	if (target  == null || target.isDestroyed() ) {
            		    findMarkedTarget(tower);
                        }
                    }
                    
                    if (target == null || target.isDying())
                        chooseTarget(tower, pigList);
            	} else if (tower.getTier() == 1) {
		            Object[] enemyList = pigList.getItems();
		            int pigNumb = pigList.size();
		            // Box width grows with rank: 40 for ranks 0–2, 50 for 3–5, 60 at rank 6, and
		            // 40 for any other rank. Box length is the tower range getHits(), so rank 4
		            // with range 150 tests boxes 150 long and 50 wide.
		            float aoeWidth = 40.0f;
		            float	aoeLength = tower.getHits();
		            int     level = tower.getRank();
		            if (level == 0) {
		            	aoeWidth = 40.0f;
		            } else if (level == 1) {
		            	aoeWidth = 40.0f;
		            } else if (level == 2) {
		            	aoeWidth = 40.0f;
		            } else if (level == 3) {
		            	aoeWidth = 50.0f;
		            } else if (level == 4) {
		            	aoeWidth = 50.0f;
		            } else if (level == 5) {
		            	aoeWidth = 50.0f;
		            } else if (level == 6) {
		            	aoeWidth = 60.0f;
		            }
		            boolean aoeRightEdge = false;
		            boolean aoeLeftEdge = false;
		            boolean aoeTopEdge = false;
		            boolean aoeBottomEdge = false;
		            // The first pig found in one of the four boxes decides the attack direction
		            for (int x = 0; x < pigNumb; x++) {
			        	Tower pig = (Tower)enemyList[x];
				        if (!pig.isDestroyed()) {
				        	if (!pig.isDying() && !pig.isHidden()) {
					            float pigX = pig.getPosition().x;
					            float pigY = pig.getPosition().y;
					            float arrowX = tower.getPosition().x;
					            float arrowY = tower.getPosition().y;
	        		            // Each pig is tested right, left, top, bottom, in that order. A
	        		            // pig inside both the right and top boxes sends the attack right,
	        		            // and the break ends the scan with exactly one flag set.
	        		            if (CollisionUtils.inBoxRightEdge(pigX, pigY, arrowX, arrowY, aoeLength,
	        		            														aoeWidth)) {
	        		            	attackDirection = 1;
	        		            	aoeRightEdge = true;
	        		            	aoeLeftEdge = false;
	        		            	break;
	        		            } 
	        		            if (CollisionUtils.inBoxLeftEdge(pigX, pigY, arrowX, arrowY, aoeLength,
				                											aoeWidth)) {
	        		            	attackDirection = 0;
	        		            	aoeLeftEdge = true;
	        		            	aoeRightEdge = false;
	        		            	break;
	        		            } 
	        		            if (CollisionUtils.inBoxTopEdge(pigX, pigY, arrowX, arrowY, aoeWidth,
				                											aoeLength)) {
	        		            	attackDirection = 2;
	        		            	aoeTopEdge = true;
	        		            	aoeLeftEdge = false;
	        		            	aoeRightEdge = false;
	        		            	break;
	        		            } 
			                    if (CollisionUtils.inBoxBottomEdge(pigX, pigY, arrowX, arrowY,
			                    		aoeWidth, aoeLength)) {
			                    	attackDirection = 3;
			                    	aoeBottomEdge = true;
			                    	aoeTopEdge = false;
			                    	break;
			                } 
				        	}
				        }
		            }
				    // Collect every pig inside the chosen box
				    for (int x = 0; x < pigNumb; x++) {
						Tower pig = (Tower)enemyList[x];
						// This pass checks only destroyed and dying, so a hidden pig inside the
						// box is collected as well. With no flag set nothing is collected,
						// pigCount stays 0, and no attack fires.
						if (!pig.isDestroyed()) {
							if (!pig.isDying()) {
							    float pigX = pig.getPosition().x;
							    float pigY = pig.getPosition().y;
							    float arrowX = tower.getPosition().x;
							    float arrowY = tower.getPosition().y;
							    if (aoeRightEdge == true) {
								    if (CollisionUtils.inBoxRightEdge(pigX, pigY, arrowX, arrowY, aoeLength,
			                            											aoeWidth)) {
								    	this.pigList.push(pig);
								    	pigCount++;
								    }
							    } else  if (aoeLeftEdge == true) {
								    if (CollisionUtils.inBoxLeftEdge(pigX, pigY, arrowX, arrowY, aoeLength,
									               							 aoeWidth)) {
								    	this.pigList.push(pig);
								    	pigCount++;
								    }
							    } else  if (aoeTopEdge == true) {
							    	if (CollisionUtils.inBoxTopEdge(pigX, pigY, arrowX, arrowY, aoeWidth,
			                    													aoeLength)) {
							    		this.pigList.push(pig);
							    		pigCount++;
							    	}
							    } else  if (aoeBottomEdge == true) {
								    if (CollisionUtils.inBoxBottomEdge(pigX, pigY, arrowX, arrowY, aoeWidth,
									                					    aoeLength)) {
								    	this.pigList.push(pig);
								    	pigCount++;
								    }
							    }
							}
						}
					}
            	} else if (tower.getTier() == 2) {
            		// Below level 6: target the first stunned, living pig in range.
            		// Level 6: collect all living pigs in range, or any pigs in
            		// range if none of them is alive by its stun state.
            		if (tower.getRank() < 6) {
			            FixedSizeArray enemies = manager.enemies.getObjects();
						Object[] enemyList = enemies.getItems();
						int pigNumb = enemies.size();
						int x;
						// x is declared outside the loop so the test after it can tell a break
						// from a full scan. x == pigNumb means no stunned pig in range qualified.
						for (x = 0; x < pigNumb; x++) {
							Tower pig = (Tower)enemyList[x];
        			   Stunnable st = (Stunnable)pig.getComponent(Stunnable.class);
    			       if (st != null) 
    			       { 
	    				   boolean isDead = st.isDead();
						   boolean isStuned = st.isStunned();
    				       if (isDead == false  && isStuned == true)  
    				       {
    				           if ((pig != null) && !pig.isDestroyed())
		                       {
    		                	   if (!pig.isHidden()) 
    		                	   {
    		                		   if (!pig.isDying()) 
			    		            	if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, pig.getPosition().x, pig.getPosition().y) < tower.getHits()) 
			    		            	{
			    		                    targetId = pig.getId();
			    		                    target = pig;
			    		                    targetX = pig.getPosition().x;
			    		                    targetY = pig.getPosition().y;
    					                	break;
			    		            	}
    		                	   }
                               }
						    }
    				    }
						}
						// No matching pig found
						if (x == pigNumb) {
    				    	targetId = 0;
				            targetX = 0;
				            targetY = 0;
				            target = null;
						}
    					    // With no stunned pig in range, chooseTarget falls back to any
    					    // visible, living pig in range, so a tier 2 tower below rank 6 still
    					    // shoots pigs that are not stunned.
    					    if (target == null || target.isDying())
				                chooseTarget(tower, pigList);
            		}
            		else {
            		// Rank 6 and above works only from pigList. target is cleared so that the shot
            		// below is decided by pigCount alone.
            		target = null;
                    FixedSizeArray enemies = manager.enemies.getObjects();
					Object[] enemyList = enemies.getItems();
					int pigNumb = enemies.size();
    				for (int x = 0; x < pigNumb; x++)
    				{
    					Tower pig = (Tower)enemyList[x];
        			   Stunnable st = (Stunnable)pig.getComponent(Stunnable.class);
    			       if (st != null) 
    			       { 
    				       boolean isDead = st.isDead();
    				       if (isDead == false )  
    				       {
                		       if ((pig != null) )
    	        			   	   if (!pig.isDestroyed()) 
    	        		            {
    			                	   if (!pig.isHidden()) 
    			                	   {
    			                		   if (!pig.isDying())
    					                	if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, pig.getPosition().x, pig.getPosition().y) < tower.getHits())
    					                	{
    											this.pigList.push(pig);
    											pigCount++;
    					                	}

    			                	   }
    	        		            }
    				       }
    			       }
    			    }
    				// Fallback pass: takes in-range, visible, living pigs even when they have no
    				// Stunnable or it reports them dead.
    				if (pigCount == 0) {
    				    FixedSizeArray fallbackEnemies = manager.enemies.getObjects();
						Object[] fallbackList = fallbackEnemies.getItems();
						int fallbackCount = fallbackEnemies.size();
    				for (int x = 0; x < fallbackCount; x++)
					{
    					Tower pig = (Tower)fallbackList[x];
    		         
    				       if ((pig != null) )
        			   	   if (!pig.isDestroyed()) 
        		            {
                	   if (!pig.isHidden()) 
                	   {
                		   if (!pig.isDying())
	                	if (CollisionUtils.distance(tower.getPosition().x, tower.getPosition().y, pig.getPosition().x,
	                																pig.getPosition().y) < tower.getHits())
	                	{
							this.pigList.push(pig);
							pigCount++;
	                	}

                	   }}
        		     }
    				}
        		}
        	}
	        // A remaining target fires a single-target shot, and otherwise any collected pigs fire
	        // an area shot. Both reload animFrames, so a cooldown of 30 means the next search is
	        // 30 ticks later; with neither, animFrames stays 0.
	        if ( (target != null) && !target.isDestroyed() && target != null) {
	            // Fire range attack
	            notifyAbility(tower);
	            playAttackSound(tower);
                
	            animFrames = tower.getCooldown();
	        } else {
	        	if (pigCount != 0) {
	            // Fire AOE attack
	            notifyAbility(tower);
	            playAttackSound(tower);
	                
	            animFrames = tower.getCooldown();
	        }}
        }
        break;
        default:
            break;
        }
        
    }

	/**
	 * Must be called before the first update, since reset() sets animator to null and update calls
	 * animator.isReady() right after the pause check.
	 */
	public final void setAnimator(Animator animator) {
		this.animator = animator;
	}

	public final void setIdleSprite(Effect idleSprite) {
		this.idleSprite = idleSprite;
	}

	/**
	 * Returns the attack state to empty. pigList is replaced by a new array of capacity 30 rather
	 * than cleared, and animFrames is left untouched.
	 */
	@Override
	public final void reset() {
		animator = null;
		target = null;
		pigList = new FixedSizeArray(30);
		pigCount = 0;
		attackDirection = 0;
		targetId = 0;
		targetX = 0.0f;
		targetY = 0.0f;
	    attackSoundA = null;
	    attackSoundB = null;
	    attackSoundC = null;
	    attackSoundD = null;
	    idleSprite = null;
	    deathSprite = null;
	    hitSprite = null;
		
	}

	public final void setDeathSprite(Effect deathSprite) {
		this.deathSprite = deathSprite;
	}

	public final void setHitSprite(Effect hitSprite) {
		this.hitSprite = hitSprite;
	}

	/**
	 * Played by tier 1 below rank 6.
	 */
	public final void setAttackSoundA(Effect sound) {
		this.attackSoundA = sound;
	}
	/**
	 * Played by tier 1 from rank 6.
	 */
	public final void setAttackSoundB(Effect sound) {
		this.attackSoundB = sound;
	}
	/**
	 * Played by tier 2 below rank 6.
	 */
	public final void setAttackSoundC(Effect sound) {
		this.attackSoundC = sound;
	}
	/**
	 * Played by tier 2 from rank 6.
	 */
	public final void setAttackSoundD(Effect sound) {
		this.attackSoundD = sound;
	}
    

}
