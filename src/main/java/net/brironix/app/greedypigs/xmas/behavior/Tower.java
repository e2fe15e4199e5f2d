/*
 * Tracks when a tower has scored enough to upgrade and carries out upgrades for three tiers.
 * update sets the tower active once its score reaches the next rank's threshold. tryUpgrade picks
 * the tier method, which checks score and coins for the current rank and applies the next rank's
 * stats and animator frames. On success it writes back the reduced score and coins, raises the
 * rank, clears the active and reloading flags and spawns an upgrade flash. The three animators
 * must be set before an upgrade. Upgrades out of rank 5 raise the maxedTowers count in
 * manager.stats, which Detonator also lowers, and are capped by maxedTowerLimit.
 */
package net.brironix.app.greedypigs.xmas.behavior;

import net.brironix.app.greedypigs.xmas.core.FixedSizeArray;
import net.brironix.app.greedypigs.xmas.core.Gauge;
import net.brironix.app.greedypigs.xmas.core.GameObject;
import net.brironix.app.greedypigs.xmas.core.Grid;
import net.brironix.app.greedypigs.xmas.balance.Balance;

public class Tower extends Component {
    /**
     * After each upgrade its frame is set to the new rank, 1 through 6.
     */
    private Animator upgradeCounter;
    /**
     * Gets a new animation only at the upgrades out of rank 2 and out of rank 5.
     */
    private Animator rangeBonus;
    /**
     * Tiers 0 and 2 rescale it to hits / 180; tier 1 switches it to the frame of the new rank.
     */
    private Animator towerSprite;

    public Tower() {
        // Starts with no animators and runs in the THINK phase.
        this.reset();
        this.phase = ComponentPhase.THINK.ordinal();
    }

    // Deactivates every other tower of rank 5.
    private static void deselectOthers(net.brironix.app.greedypigs.xmas.core.Tower upgraded) {
        // The upgraded tower still has rank 5 here, because its rank is raised only in the commit
        // step afterwards, so it is excluded by identity, not by rank. update reactivates a rank-5
        // tower only while maxedTowers is below maxedTowerLimit. With a limit of 1, the first
        // maxed tower keeps all other rank-5 towers inactive.
        FixedSizeArray towers = manager.grid.getTowers();
        Object[] items = towers.getItems();
        int count = towers.size();

        for(int i = 0; i < count; ++i) {
            net.brironix.app.greedypigs.xmas.core.Tower entity = (net.brironix.app.greedypigs.xmas.core.Tower) items[i];
            if(entity != upgraded) {
                // Towers at any other rank keep their flag.
                if(entity.getRank() == 5) {
                    entity.setActive(false);
                }
            }
        }

    }

    public final Animator getTowerSprite() {
        return this.towerSprite;
    }

    // Marks the tower as upgradeable once its score reaches the threshold of its tier and rank.
    @Override
    public final void update(float deltaTime, GameObject gameObject) {
        // The owner must be a core Tower for this cast to succeed.
        net.brironix.app.greedypigs.xmas.core.Tower entity = (net.brironix.app.greedypigs.xmas.core.Tower) gameObject;

        // Each tier's thresholds equal the score gates in its upgrade method, but coins are not
        // checked here, so an active tower can still fail to upgrade. This method never clears the
        // flag; that happens after an upgrade and in deselectOthers. Tiers outside 0 to 2 and
        // ranks above 5 match no branch.
        switch(entity.getTier()) {
            case 0:
                int score = entity.getScore();
                int currentRank = entity.getRank();
                if (currentRank == 0) {
                    if (score >= 200) {
                        entity.setActive(true);
                        // Only tier 0 at rank 0 calls the tutorial, with 13, and only when coins
                        // are strictly above the Balance price for this tier and rank.
                        if (manager.stats.getCoins() > Balance.getPrice(entity.getTier(), entity.getRank())) {
                            manager.tutorial.triggerAt(13, entity);
                        }
                    }
                } else if (currentRank == 1) {
                    if (score >= 300) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 2) {
                    if (score >= 450) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 3) {
                    if (score >= 650) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 4) {
                    if (score >= 850) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 5 && manager.stats.maxedTowers < manager.stats.maxedTowerLimit && score >= 1000) {
                    entity.setActive(true);
                }
                break;
            case 1:
                score = entity.getScore();
                currentRank = entity.getRank();
                if (currentRank == 0) {
                    if (score >= 300) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 1) {
                    if (score >= 400) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 2) {
                    if (score >= 550) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 3) {
                    if (score >= 750) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 4) {
                    if (score >= 950) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 5 && manager.stats.maxedTowers < manager.stats.maxedTowerLimit && score >= 1200) {
                    entity.setActive(true);
                }
                break;
            case 2:
                score = entity.getScore();
                currentRank = entity.getRank();
                if (currentRank == 0) {
                    if (score >= 180) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 1) {
                    if (score >= 280) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 2) {
                    if (score >= 420) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 3) {
                    if (score >= 620) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 4) {
                    if (score >= 820) {
                        entity.setActive(true);
                    }
                } else if (currentRank == 5 && manager.stats.maxedTowers < manager.stats.maxedTowerLimit && score >= 950) {
                    entity.setActive(true);
                }
        }

    }

    public final void setUpgradeCounter(Animator upgradeCounter) {
        this.upgradeCounter = upgradeCounter;
    }

    /**
     * Tier 0 upgrade. Score and coins are copied into locals and written back only when every
     * check passes, so a failed attempt leaves both untouched. Example: a rank-0 tower with score
     * 250 and 150 coins becomes rank 1 with damage 240, score 50 and 30 coins.
     */
    public final boolean tryUpgradeFirst(net.brironix.app.greedypigs.xmas.core.Tower entity, boolean isRepeat) {
        int currentRank = entity.getRank();
        float driver = manager.stats.getCoins();
        // The threshold is subtracted from this local score and the rest is written back, so extra
        // score carries over toward the next rank.
        int count = entity.getScore();
        boolean flag = true;
        // A rank-5 tower can be upgraded only while maxedTowers is below maxedTowerLimit.
        // Otherwise false is returned before any check or change.
        if (currentRank != 5 || manager.stats.maxedTowers < manager.stats.maxedTowerLimit) {
            if (currentRank == 0) {
                if (count >= 200) {
                    if (driver >= 120.0F) {
                        entity.setDamage(240);
                        entity.setHits(105);
                        entity.setCooldown(13);
                        entity.setPower(4.0F);
                        upgradeCounter.setFrame(1);
                        float v;
                        // The sprite scale follows the new hit value: 105 / 180 is about 0.583
                        // here, and 150 / 180 is about 0.833 at the last step.
                        towerSprite.setScale(v=((float)entity.getHits()/180.0F));
                        count = count - 200;
                        driver -= 120.0F;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 1) {
                if (count >= 300) {
                    if (driver >= 200.0F) {
                        entity.setDamage(340);
                        entity.setHits(110);
                        entity.setCooldown(12);
                        entity.setPower(4.0F);
                        count -= 300;
                        driver -= 200.0F;
                        upgradeCounter.setFrame(2);
                        float v;
                        towerSprite.setScale(v=((float)entity.getHits()/180.0F));
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 2) {
                if (count >= 450) {
                    if (driver >= 300.0F) {
                        entity.setDamage(480);
                        entity.setHits(115);
                        entity.setCooldown(11);
                        entity.setPower(6.0F);
                        count -= 450;
                        driver -= 300.0F;
                        upgradeCounter.setFrame(3);
                        float v;
                        towerSprite.setScale(v=((float)entity.getHits()/180.0F));
                        // Out of rank 2 the range bonus gets animation 24 at frame 24. Tiers 1 and
                        // 2 use animations 25 and 26 at the same step.
                        rangeBonus.setAnimation(24);
                        rangeBonus.setFrame(24);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 3) {
                if (count >= 650) {
                    if (driver >= 420.0F) {
                        entity.setDamage(620);
                        entity.setHits(120);
                        entity.setCooldown(10);
                        entity.setPower(6.0F);
                        count -= 650;
                        driver -= 420.0F;
                        upgradeCounter.setFrame(4);
                        float v;
                        towerSprite.setScale(v=((float)entity.getHits()/180.0F));
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 4) {
                if (count >= 850) {
                    if (driver >= 540.0F) {
                        entity.setDamage(760);
                        entity.setHits(125);
                        entity.setCooldown(9);
                        entity.setPower(6.0F);
                        count -= 850;
                        driver -= 540.0F;
                        upgradeCounter.setFrame(5);
                        float v;
                        towerSprite.setScale(v=((float)entity.getHits()/180.0F));
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 5) {
                if (count >= 1000) {
                    if (driver >= 600.0F) {
                        entity.setDamage(900);
                        entity.setHits(150);
                        entity.setCooldown(8);
                        entity.setPower(8.0F);
                        count -= 1000;
                        driver -= 600.0F;
                        upgradeCounter.setFrame(6);
                        float v;
                        towerSprite.setScale(v=((float)entity.getHits()/180.0F));
                        // The last step uses animation 18 here, and 19 and 20 in tiers 1 and 2.
                        rangeBonus.setAnimation(18);
                        rangeBonus.setFrame(24);
                        // The tower is counted as maxed before deselectOthers runs. Detonator
                        // lowers the count when a tower above rank 5 is removed.
                        manager.stats.maxedTowers++;
                        deselectOthers(entity);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else {
                // Any rank above 5 or below 0 ends here, so a rank-6 tower never upgrades again.
                flag = false;
            }

            // These commit steps run only after a successful step.
            if (flag) {
                Grid grid = manager.grid;
                Gauge weaponGauge = this.manager.gauge;
                if (grid != null && weaponGauge != null) {
                    // The flash needs both the grid and the gauge, but the upgrade commits without
                    // them.
                    weaponGauge.add(grid.spawnUpgradeFlash(entity.getPosition().x, entity.getPosition().y));
                }

                entity.setScore(count);
                this.manager.stats.setCoins(driver);
                entity.setRank(currentRank + 1);
                // Clearing the active flag makes update wait until the score reaches the next
                // rank's threshold.
                entity.setActive(false);
                entity.setReloading(false);
            }

            return flag;
        } else {
            return false;
        }
    }

    @Override
    public final void reset() {
        // The upgrade steps call these animators, so they must be set again after reset before an
        // upgrade can succeed.
        upgradeCounter = null;
        rangeBonus = null;
        towerSprite = null;
    }

    public final void setRangeBonus(Animator rangeBonus) {
        this.rangeBonus = rangeBonus;
    }

    /**
     * Tier 1 upgrade with the same gates and commit steps as tryUpgradeFirst. It also sets range
     * and switches the tower sprite to the new rank's frame instead of rescaling it. Example: a
     * rank-2 tower with score 600 and 300 coins becomes rank 3 with damage 380, range 50, score 50
     * and 20 coins.
     */
    public final boolean tryUpgradeSecond(net.brironix.app.greedypigs.xmas.core.Tower weapon, boolean isRepeat) {
        int currentRank = weapon.getRank();
        float ore = manager.stats.getCoins();
        int score = weapon.getScore();
        boolean flag = true;
        if (currentRank != 5 || manager.stats.maxedTowers < manager.stats.maxedTowerLimit) {
            if (currentRank == 0) {
                if (score >= 300) {
                    if (ore >= 110.0F) {
                        weapon.setDamage(180);
                        weapon.setHits(170);
                        weapon.setRange(40);
                        weapon.setCooldown(9);
                        score = score - 300;
                        ore -= 110.0F;
                        upgradeCounter.setFrame(1);
                        towerSprite.setFrame(1);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 1) {
                if (score >= 400) {
                    if (ore >= 190.0F) {
                        weapon.setDamage(270);
                        weapon.setHits(180);
                        weapon.setRange(40);
                        weapon.setCooldown(9);
                        score -= 400;
                        ore -= 190.0F;
                        upgradeCounter.setFrame(2);
                        towerSprite.setFrame(2);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 2) {
                if (score >= 550) {
                    if (ore >= 280.0F) {
                        weapon.setDamage(380);
                        weapon.setHits(190);
                        weapon.setRange(50);
                        weapon.setCooldown(7);
                        score -= 550;
                        ore -= 280.0F;
                        upgradeCounter.setFrame(3);
                        towerSprite.setFrame(3);
                        rangeBonus.setAnimation(25);
                        rangeBonus.setFrame(24);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 3) {
                if (score >= 750) {
                    if (ore >= 400.0F) {
                        weapon.setDamage(490);
                        weapon.setHits(200);
                        weapon.setRange(50);
                        weapon.setCooldown(7);
                        score -= 750;
                        ore -= 400.0F;
                        upgradeCounter.setFrame(4);
                        towerSprite.setFrame(4);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 4) {
                if (score >= 950) {
                    if (ore >= 520.0F) {
                        weapon.setDamage(600);
                        weapon.setHits(210);
                        weapon.setRange(50);
                        weapon.setCooldown(7);
                        score -= 950;
                        ore -= 520.0F;
                        upgradeCounter.setFrame(5);
                        towerSprite.setFrame(5);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 5) {
                if (score >= 1200) {
                    if (ore >= 580.0F) {
                        weapon.setDamage(750);
                        weapon.setHits(220);
                        weapon.setRange(60);
                        weapon.setCooldown(6);
                        score -= 1200;
                        ore -= 580.0F;
                        upgradeCounter.setFrame(6);
                        towerSprite.setFrame(6);
                        rangeBonus.setAnimation(19);
                        rangeBonus.setFrame(24);
                        // As in tier 0, the count is raised before the other rank-5 towers are
                        // deactivated.
                        manager.stats.maxedTowers++;
                        deselectOthers(weapon);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }

            if (flag) {
                Grid grid = manager.grid;
                Gauge gauge = manager.gauge;
                if (grid != null && gauge != null) {
                    gauge.add(grid.spawnUpgradeFlash(weapon.getPosition().x, weapon.getPosition().y));
                }

                weapon.setScore(score);
                manager.stats.setCoins(ore);
                weapon.setRank(currentRank + 1);
                weapon.setActive(false);
                weapon.setReloading(false);
            }

            return flag;
        } else {
            return false;
        }
    }

    public final Animator getRangeBonus() {
        return this.rangeBonus;
    }

    public final void setTowerSprite(Animator towerSprite) {
        this.towerSprite = towerSprite;
    }

    /**
     * Tier 2 upgrade, with the same gates and commit steps as tryUpgradeFirst. Each step also sets
     * the slow factor its hits apply and rescales the sprite by hits / 180.
     */
    public final boolean tryUpgradeThird(net.brironix.app.greedypigs.xmas.core.Tower weapon, boolean isRepeat) {
        // Example: a rank-0 tower with score 200 and 130 coins becomes rank 1 with damage 380,
        // slow factor 0.4, score 20 and 0 coins.
        int currentRank = weapon.getRank();
        float gold = manager.stats.getCoins();
        int count = weapon.getScore();
        boolean flag = true;
        if (currentRank != 5 || manager.stats.maxedTowers < manager.stats.maxedTowerLimit) {
            if (currentRank == 0) {
                if (count >= 180) {
                    if (gold >= 130.0F) {
                        weapon.setDamage(380);
                        weapon.setHits(140);
                        weapon.setCooldown(11);
                        weapon.setSlowFactor(0.4F);
                        count = count - 180;
                        gold -= 130.0F;
                        upgradeCounter.setFrame(1);
                        float v;
                        towerSprite.setScale(v = (float)weapon.getHits()/180.0F);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 1) {
                if (count >= 280) {
                    if (gold >= 210.0F) {
                        weapon.setDamage(540);
                        weapon.setHits(150);
                        weapon.setCooldown(10);
                        weapon.setSlowFactor(0.4F);
                        count -= 280;
                        gold -= 210.0F;
                        upgradeCounter.setFrame(2);
                        float v;
                        towerSprite.setScale(v = (float)weapon.getHits()/180.0F);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 2) {
                if (count >= 420) {
                    if (gold >= 320.0F) {
                        weapon.setDamage(720);
                        weapon.setHits(160);
                        weapon.setCooldown(9);
                        // From this step on the slow factor is 0.7, and the last step sets it to
                        // 0.75.
                        weapon.setSlowFactor(0.7F);
                        count -= 420;
                        gold -= 320.0F;
                        upgradeCounter.setFrame(3);
                        float v;
                        towerSprite.setScale(v = (float)weapon.getHits()/180.0F);
                        rangeBonus.setAnimation(26);
                        rangeBonus.setFrame(24);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 3) {
                if (count >= 620) {
                    if (gold >= 440.0F) {
                        weapon.setDamage(900);
                        weapon.setHits(170);
                        weapon.setCooldown(8);
                        weapon.setSlowFactor(0.7F);
                        count -= 620;
                        gold -= 440.0F;
                        upgradeCounter.setFrame(4);
                        float v;
                        towerSprite.setScale(v = (float)weapon.getHits()/180.0F);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 4) {
                if (count >= 820) {
                    if (gold >= 560.0F) {
                        weapon.setDamage(1080);
                        weapon.setHits(180);
                        weapon.setCooldown(7);
                        weapon.setSlowFactor(0.7F);
                        count -= 820;
                        gold -= 560.0F;
                        upgradeCounter.setFrame(5);
                        float v;
                        towerSprite.setScale(v = (float)weapon.getHits()/180.0F);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else if (currentRank == 5) {
                if (count >= 950) {
                    if (gold >= 620.0F) {
                        weapon.setDamage(900);
                        weapon.setHits(180);
                        weapon.setCooldown(12);
                        weapon.setSlowFactor(0.75F);
                        count -= 950;
                        gold -= 620.0F;
                        upgradeCounter.setFrame(6);
                        float v;
                        towerSprite.setScale(v = (float)weapon.getHits()/180.0F);
                        rangeBonus.setAnimation(20);
                        rangeBonus.setFrame(24);
                        manager.stats.maxedTowers++;
                        deselectOthers(weapon);
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
            } else {
                flag = false;
            }

            if (flag) {
                Grid grid = manager.grid;
                Gauge weaponGauge = manager.gauge;
                if (grid != null && weaponGauge != null) {
                    weaponGauge.add(grid.spawnUpgradeFlash(weapon.getPosition().x, weapon.getPosition().y));
                }

                weapon.setScore(count);
                manager.stats.setCoins(gold);
                weapon.setRank(currentRank + 1);
                weapon.setActive(false);
                weapon.setReloading(false);
            }

            return flag;
        } else {
            return false;
        }
    }

    /**
     * Upgrades the tower by the rules of its tier.
     */
    public final boolean tryUpgrade(net.brironix.app.greedypigs.xmas.core.Tower entity) {
        // Tiers 0 and 1 have their own methods; any other tier value, not only 2, goes to
        // tryUpgradeThird. isRepeat is passed as false on every path.
        if (entity.getTier() == 0) {
            return tryUpgradeFirst(entity, false);
        } else if (entity.getTier() == 1) {
            return tryUpgradeSecond(entity, false);
        }
        return tryUpgradeThird(entity, false);
    }

    public final Animator getUpgradeCounter() {
        return this.upgradeCounter;
    }
}
