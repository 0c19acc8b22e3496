/*
 * Replaces a zombie's goal sets with a mix of stock and custom goals, and keeps a per-dimension
 * registry of the blocks those zombies place. enhanceZombieAI empties f_21345_ and adds goals that
 * pick up gear, lift the zombie near certain blocks, open up chests, tunnel, break and place
 * blocks, follow remembered positions, recover from standing still and pick player targets.
 * Several of these are switched by ModConfig flags. ZombiePlaceBlockGoal records each block it
 * sets through addPlacedBlock, and the breaking and tunneling goals ask isZombiePlacedBlock so
 * they leave those blocks alone. The two cleanup methods drop registry entries once a position no
 * longer holds a placeable kind, and getTotalPlacedBlocks caps both new placements and the fast
 * pruning path.
 */
package com.yourname.smartzombies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.ZombieAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ZombieAIHandler {
    /**
     * Maps each dimension key to the positions of blocks placed by ZombiePlaceBlockGoal, with the
     * placer's UUID as value; the lookups shown test only whether a position is a key. Both levels
     * are ConcurrentHashMap, so the gradual cleanup can remove through a live iterator while other
     * entries are being added.
     */
    private static final Map<ResourceKey<Level>, Map<BlockPos, UUID>> ZOMBIE_PLACED_BLOCKS = new ConcurrentHashMap<>();
    /**
     * Holds, per dimension, the iterator that cleanupOldBlocksGradual resumes on its next call, so
     * one pass over a large map is spread across many calls. An entry is dropped after a mass
     * removal or an exception, and replaced once exhausted.
     */
    private static final Map<ResourceKey<Level>, Iterator<Map.Entry<BlockPos, UUID>>> CLEANUP_ITERATORS = new ConcurrentHashMap<>();

    /**
     * Counts positions across every dimension, not just one; ZombiePlaceBlockGoal compares this
     * total with MAX_STORED_BLOCKS before each placement, and cleanupOldBlocksGradual uses it to
     * decide on fast pruning.
     */
    public static int getTotalPlacedBlocks() {
        int total = 0;
        for (Map<BlockPos, UUID> map : ZOMBIE_PLACED_BLOCKS.values()) {
            total += map.size();
        }
        return total;
    }

    /**
     * Nothing is recorded when f_46443_ is set. The inner map is created with the first position
     * of a dimension; placing at a recorded position again only overwrites its UUID, so the count
     * does not grow.
     */
    public static void addPlacedBlock(Level level, BlockPos pos, UUID uuid) {
        if (level.f_46443_) return;
        ZOMBIE_PLACED_BLOCKS.computeIfAbsent(level.m_46472_(), k -> new ConcurrentHashMap<>()).put(pos, uuid);
    }

    /**
     * Returns false when f_46443_ is set or the dimension has no map yet, so callers then treat
     * every position as not zombie-placed.
     */
    public static boolean isZombiePlacedBlock(Level level, BlockPos pos) {
        if (level.f_46443_) return false;
        Map<BlockPos, UUID> map = ZOMBIE_PLACED_BLOCKS.get(level.m_46472_());
        return map != null && map.containsKey(pos);
    }

    /**
     * The integers passed to m_25352_ are fixed, so a flag that is off leaves a gap (2, 3, 4, 8 or
     * 9) rather than shifting the later goals up.
     */
    public static void enhanceZombieAI(Zombie zombie) {
        // Empties f_21345_ before adding, so the set below replaces whatever was there. f_21346_
        // is not cleared.
        // m_25386_ returns the live set, so the walk goes over a copy while goals are removed.
        new ArrayList<>(zombie.f_21345_.m_25386_()).forEach(goal -> zombie.f_21345_.m_25363_(goal.m_26015_()));

        // FloatGoal and the item-pickup goal take the two lowest integers and are added whatever
        // the config says.
        zombie.f_21345_.m_25352_(0, new FloatGoal(zombie));
        zombie.f_21345_.m_25352_(1, new ZombiePickupItemGoal(zombie));
        
        // ENABLE_CLIMBING, ENABLE_CHEST_BREAKING, ENABLE_TUNNELING, ENABLE_MEMORY_SYSTEM and
        // ENABLE_SMART_NAVIGATION are read only here, when goals are added, so they decide which
        // goals a zombie has; flags such as ENABLE_BREAKING and ENABLE_BLOCK_BUILDING are instead
        // checked inside the goals on every call.
        if (ModConfig.ENABLE_CLIMBING) {
            zombie.f_21345_.m_25352_(2, new ZombieClimbGoal(zombie));
        }
        if (ModConfig.ENABLE_CHEST_BREAKING) {
            zombie.f_21345_.m_25352_(3, new ZombieBreakChestGoal(zombie));
        }
        if (ModConfig.ENABLE_TUNNELING) {
            zombie.f_21345_.m_25352_(4, new ZombieTunnelingGoal(zombie));
        }
        
        // Block breaking and placing are always added; whether they act is decided inside them by
        // ENABLE_BREAKING and ENABLE_BLOCK_BUILDING.
        zombie.f_21345_.m_25352_(5, new ZombieBreakBlockGoal(zombie));
        zombie.f_21345_.m_25352_(6, new ZombiePlaceBlockGoal(zombie));
        zombie.f_21345_.m_25352_(7, new ZombieAttackGoal(zombie, 1.0D, false));
        
        if (ModConfig.ENABLE_MEMORY_SYSTEM) {
            zombie.f_21345_.m_25352_(8, new ZombieMemoryGoal(zombie));
        }
        
        if (ModConfig.ENABLE_SMART_NAVIGATION) {
            zombie.f_21345_.m_25352_(9, new ZombieSmartNavigationGoal(zombie));
        }
        
        // DETECTION_RANGE is copied into the goal when it is built.
        zombie.f_21345_.m_25352_(10, new LongRangeTargetGoal(zombie, ModConfig.DETECTION_RANGE));
        
        // Exactly one of the two stroll goals is added, both with integer 11.
        if (ModConfig.ENABLE_WATER_WALKING) {
            zombie.f_21345_.m_25352_(11, new RandomStrollGoal(zombie, 1.0D));
        } else {
            // Water avoiding variant when water walking is disabled
            zombie.f_21345_.m_25352_(11, new WaterAvoidingRandomStrollGoal(zombie, 1.0D));
        }
        
        zombie.f_21345_.m_25352_(12, new LookAtPlayerGoal(zombie, Player.class, 8.0F));
        zombie.f_21345_.m_25352_(13, new RandomLookAroundGoal(zombie));

        // The Player target goal goes into f_21346_ with integer 1, and the Animal one, when
        // enabled, with 2.
        zombie.f_21346_.m_25352_(1, new NearestAttackableTargetGoal(zombie, Player.class, true));
        
        if (ModConfig.ENABLE_ANIMAL_ATTACKS) {
            zombie.f_21346_.m_25352_(2, new NearestAttackableTargetGoal(zombie, Animal.class, true));
        }
    }
    
    /**
     * Does a bounded amount of work per call: maxBlocksPerTick caps how many entries one call
     * looks at, and the stored iterator lets the next call continue where this one stopped. An
     * entry is removed once its position holds a block other than the ten kinds
     * ZombiePlaceBlockGoal places. Example with maxBlocksPerTick 50 and 120 entries: three calls
     * cover the map (50, 50, 20) and the fourth starts a new pass.
     */
    public static void cleanupOldBlocksGradual(Level world, int maxBlocksPerTick) {
        if (world.f_46443_) return;
        
        ResourceKey<Level> dim = world.m_46472_();
        Map<BlockPos, UUID> blocks = ZOMBIE_PLACED_BLOCKS.get(dim);
        
        // A dimension with no map or an empty map is left alone, and any stored iterator for it
        // stays as it is.
        if (blocks == null || blocks.isEmpty()) return;
        
        // Быстрый cleanup при переполнении
        if (getTotalPlacedBlocks() > ModConfig.MAX_STORED_BLOCKS) {
            // The trigger compares the all-dimension total with MAX_STORED_BLOCKS, but only this
            // dimension's map loses entries, namely whichever come first in its iteration order,
            // whatever their positions now hold. Integer division: 53 entries give 10 removals,
            // and fewer than 5 entries give none.
            int toRemove = blocks.size() / 5; // Удаляем 20% блоков
            Iterator<BlockPos> iterator = blocks.keySet().iterator();
            
            for (int i = 0; i < toRemove && iterator.hasNext(); i++) {
                iterator.next();
                iterator.remove();
            }
            
            // Сбрасываем итератор при массовом удалении
            CLEANUP_ITERATORS.remove(dim);
        }
        
        // Регулярная очистка потихоньку
        Iterator<Map.Entry<BlockPos, UUID>> cleanupIterator = CLEANUP_ITERATORS.get(dim);
        
        // A null iterator comes from the first call, a mass removal or an exception; an exhausted
        // one means the previous pass over the map has ended.
        if (cleanupIterator == null || !cleanupIterator.hasNext()) {
            // Начинаем новый цикл
            cleanupIterator = blocks.entrySet().iterator();
            CLEANUP_ITERATORS.put(dim, cleanupIterator);
        }
        
        int checked = 0;
        // checked counts every entry taken from the iterator, including skipped and kept ones, so
        // the cap bounds work done, not removals; the skip branch increments and continues, so
        // each entry is counted once.
        while (cleanupIterator.hasNext() && checked < maxBlocksPerTick) {
            try {
                Map.Entry<BlockPos, UUID> entry = cleanupIterator.next();
                BlockPos pos = entry.getKey();
                
                // An entry whose position fails m_46805_ is kept untouched and looked at again on
                // the next pass.
                if (!world.m_46805_(pos)) {
                    checked++;
                    continue;
                }
                
                Block block = world.m_8055_(pos).m_60734_();
                // Keeps the entry while the position still holds one of the ten kinds in
                // PLACEABLE_BLOCKS; this list has to change together with that array and with
                // cleanupOldBlocks, or blocks of a newly added kind are dropped on the first pass.
                if (block != Blocks.f_50493_ && block != Blocks.f_50652_ && block != Blocks.f_50069_ &&
                    block != Blocks.f_49994_ && block != Blocks.f_49992_ && block != Blocks.f_50546_ &&
                    block != Blocks.f_50705_ && block != Blocks.f_50741_ && block != Blocks.f_50011_ &&
                    block != Blocks.f_50134_) {
                    // Removing through the iterator, not the map, lets the traversal continue on
                    // the next call.
                    cleanupIterator.remove();
                }
                
            } catch (Exception e) {
                // Сбрасываем итератор при ошибке
                CLEANUP_ITERATORS.remove(dim);
                break;
            }
            
            checked++;
        }
    }

    /**
     * Makes a full pass in one call with the same keep rule as the gradual version: entries stay
     * when their position fails m_46805_ or still holds one of the ten placeable kinds. It never
     * touches CLEANUP_ITERATORS and has no size-based pruning.
     */
    public static void cleanupOldBlocks(Level world) {
        if (world.f_46443_) return;
        
        ResourceKey<Level> dim = world.m_46472_();
        Map<BlockPos, UUID> blocks = ZOMBIE_PLACED_BLOCKS.get(dim);
        
        if (blocks != null) {
            blocks.entrySet().removeIf(entry -> {
                BlockPos pos = entry.getKey();
                // Returning false keeps the entry.
                if (!world.m_46805_(pos)) return false;
                
                Block block = world.m_8055_(pos).m_60734_();
                return block != Blocks.f_50493_ && block != Blocks.f_50652_ && block != Blocks.f_50069_ &&
                       block != Blocks.f_49994_ && block != Blocks.f_49992_ && block != Blocks.f_50546_ &&
                       block != Blocks.f_50705_ && block != Blocks.f_50741_ && block != Blocks.f_50011_ &&
                       block != Blocks.f_50134_;
            });
        }
    }

    /**
     * Every SEARCH_INTERVAL calls of m_8036_ scans for an item the zombie would equip, walks to it
     * in m_8037_ and equips it once within 2 blocks; targetItem is cleared after every pickup
     * attempt, so the next scan always starts fresh.
     */
    static class ZombiePickupItemGoal extends Goal {
        private final Zombie zombie;
        private ItemEntity targetItem;
        private int searchDelay;
        /**
         * Counted in calls to m_8036_, not time: the scan runs on the 60th call after each reset.
         */
        private static final int SEARCH_INTERVAL = 60;

        public ZombiePickupItemGoal(Zombie zombie) {
            this.zombie = zombie;
            this.searchDelay = 0;
        }

        @Override
        public boolean m_8036_() {
            // searchDelay is reset to 0 before the scan, so a scan that finds nothing also waits
            // another 60 calls.
            searchDelay++;
            if (searchDelay < SEARCH_INTERVAL) return false;
            searchDelay = 0;

            // The box is the zombie's bounding box grown by 8.0 on every side, so items up to 8
            // blocks past its edges count, farther along the diagonals.
            List<ItemEntity> items = zombie.m_9236_().m_6443_(ItemEntity.class,
                    zombie.m_20191_().m_82400_(8.0D),
                    item -> isUsefulItem(item.m_32055_()));

            if (!items.isEmpty()) {
                // Takes the first element of the returned list; nothing here sorts by distance.
                targetItem = items.get(0);
                return true;
            }
            return false;
        }

        @Override
        public void m_8037_() {
            // A target that is gone or fails m_6084_ is dropped, and m_8045_ then ends the goal.
            if (targetItem == null || !targetItem.m_6084_()) {
                targetItem = null;
                return;
            }

            // Requests a path to the item on every call at speed 1.2, so the route follows the
            // item if it moves.
            zombie.m_21573_().m_5624_(targetItem, 1.2D);

            // Example: at 1.5 blocks the pickup is tried; at exactly 2.0 it is not.
            if (zombie.m_20270_(targetItem) < 2.0D) {
                ItemStack stack = targetItem.m_32055_();

                // The better-check runs again here because the zombie's gear may have changed
                // since the scan; a stack that is no longer better is left on the ground.
                if (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem ||
                    stack.m_41720_() instanceof PickaxeItem || stack.m_41720_() instanceof ShovelItem) {
                    ItemStack currentWeapon = zombie.m_6844_(EquipmentSlot.MAINHAND);
                    if (isBetterWeapon(stack, currentWeapon)) {
                        zombie.m_8061_(EquipmentSlot.MAINHAND, stack.m_41777_());
                        targetItem.m_146870_();
                        zombie.m_5496_(SoundEvents.f_12019_, 0.8F, 1.0F);
                        SmartZombiesMod.LOGGER.info("Zombie picked up weapon: {}", stack.m_41720_());
                    }
                } else if (stack.m_41720_() instanceof ArmorItem armor) {
                    // The slot comes from the armor item's m_40402_, so each piece competes only
                    // with what is worn in that slot.
                    ItemStack currentArmor = zombie.m_6844_(armor.m_40402_());
                    if (isBetterArmor(stack, currentArmor)) {
                        zombie.m_8061_(armor.m_40402_(), stack.m_41777_());
                        targetItem.m_146870_();
                        zombie.m_5496_(SoundEvents.f_11677_, 0.8F, 1.0F);
                        SmartZombiesMod.LOGGER.info("Zombie picked up armor: {}", stack.m_41720_());
                    }
                }

                // The item entity gets m_146870_ only when the zombie equipped it.
                targetItem = null;
            }
        }

        /**
         * Serves as the filter for the scan; items that are neither armor nor one of the four tool
         * types never match.
         */
        private boolean isUsefulItem(ItemStack stack) {
            Item item = stack.m_41720_();
            // Only an item the zombie would equip counts, so a worse one is left lying.
            if (item instanceof ArmorItem armor) return isBetterArmor(stack, zombie.m_6844_(armor.m_40402_()));
            return (item instanceof SwordItem || item instanceof AxeItem ||
                   item instanceof PickaxeItem || item instanceof ShovelItem) &&
                   isBetterWeapon(stack, zombie.m_6844_(EquipmentSlot.MAINHAND));
        }

        /**
         * Compares the m_6631_ value of each item's tier, counting any item that is not a
         * TieredItem as 0, and an empty current slot always accepts. Example: 3.0 against 2.0
         * gives true, while equal values give false, so equal tiers are never swapped.
         */
        private boolean isBetterWeapon(ItemStack newWeapon, ItemStack current) {
            if (current.m_41619_()) return true;
            
            float newDamage = 0.0F;
            float currentDamage = 0.0F;
            
            if (newWeapon.m_41720_() instanceof TieredItem tiered) {
                newDamage = tiered.m_43314_().m_6631_();
            }
            
            if (current.m_41720_() instanceof TieredItem tiered) {
                currentDamage = tiered.m_43314_().m_6631_();
            }
            
            return newDamage > currentDamage;
        }

        /**
         * An empty slot always accepts; otherwise both must be ArmorItem and the new m_40404_ must
         * be strictly larger, e.g. 6 over 5 but not 5 over 5. A non-armor item in the slot is
         * never replaced.
         */
        private boolean isBetterArmor(ItemStack newArmor, ItemStack current) {
            if (current.m_41619_()) return true;
            
            if (newArmor.m_41720_() instanceof ArmorItem newArmorItem && current.m_41720_() instanceof ArmorItem currentArmorItem) {
                return newArmorItem.m_40404_() > currentArmorItem.m_40404_();
            }
            
            return false;
        }

        /**
         * Runs on only while the chosen item entity exists and passes m_6084_; m_8037_ nulls
         * targetItem after each pickup attempt, which ends the goal.
         */
        @Override
        public boolean m_8045_() {
            return targetItem != null && targetItem.m_6084_();
        }
    }

    /**
     * Gives the zombie upward motion of CLIMB_SPEED when it has a higher target, f_19862_ is set,
     * and the cell in front or the cell above holds one of two block kinds. checkDelay is only
     * reset inside m_8037_, so its count carries over between runs.
     */
    static class ZombieClimbGoal extends Goal {
        private final Zombie zombie;
        private int checkDelay;

        public ZombieClimbGoal(Zombie zombie) {
            this.zombie = zombie;
        }

        @Override
        public boolean m_8036_() {
            // Both must hold at the moment of the check: m_5448_ returns a value and f_19862_ is
            // set.
            return zombie.m_5448_() != null && zombie.f_19862_;
        }

        @Override
        public void m_8037_() {
            if (zombie.m_5448_() == null) return;

            checkDelay++;
            // One look at the blocks every CLIMB_CHECK_DELAY calls; with 5 that is the fifth,
            // tenth and later calls.
            if (checkDelay < ModConfig.CLIMB_CHECK_DELAY) return;
            checkDelay = 0;

            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();

            // Only a target strictly higher by block Y leads on to the block test.
            if (targetPos.m_123342_() <= zombiePos.m_123342_()) return;

            // The look vector is rounded per axis, so the cell can be diagonal: look (0.7, 0,
            // -0.7) gives offset (1, 0, -1), and (0.4, 0, 0.4) rounds to (0, 0, 0), the zombie's
            // own cell.
            Block blockInFront = zombie.m_9236_().m_8055_(
                zombiePos.m_7918_((int)Math.round(zombie.m_20154_().f_82479_), 0, 
                                  (int)Math.round(zombie.m_20154_().f_82481_))
            ).m_60734_();

            Block blockAbove = zombie.m_9236_().m_8055_(zombiePos.m_7494_()).m_60734_();

            if (blockInFront == Blocks.f_50155_ || blockInFront == Blocks.f_50191_ ||
                blockAbove == Blocks.f_50155_ || blockAbove == Blocks.f_50191_) {
                // Only the vertical component is replaced; horizontal motion is kept.
                zombie.m_20334_(zombie.m_20184_().f_82479_, ModConfig.CLIMB_SPEED, zombie.m_20184_().f_82481_);
            }
        }
    }

    /**
     * While there is no target and the memory timer is positive, walks toward lastKnownPosition
     * and every 20th call looks for a player near the zombie to take as the new target.
     * lastKnownPosition and memoryTimer are set only through rememberPosition.
     */
    static class ZombieMemoryGoal extends Goal {
        private final Zombie zombie;
        private BlockPos lastKnownPosition;
        private int memoryTimer;
        private int searchTimer;

        public ZombieMemoryGoal(Zombie zombie) {
            this.zombie = zombie;
        }

        @Override
        public boolean m_8036_() {
            // memoryTimer only counts down while the goal runs, so a memory that never gets to run
            // keeps its remaining time.
            return zombie.m_5448_() == null && lastKnownPosition != null && memoryTimer > 0;
        }

        @Override
        public void m_8056_() {
            // searchTimer restarts at 0 on each start, so the first path request comes on the 20th
            // call, not the first.
            this.searchTimer = 0;
        }

        @Override
        public void m_8037_() {
            memoryTimer--;
            searchTimer++;

            // Reaching zero clears the position, which makes m_8036_, and with it m_8045_, false.
            if (memoryTimer <= 0) {
                lastKnownPosition = null;
                return;
            }

            if (searchTimer % 20 == 0) {
                zombie.m_21573_().m_26519_(lastKnownPosition.m_123341_(), 
                                            lastKnownPosition.m_123342_(), 
                                            lastKnownPosition.m_123343_(), 1.0D);

                // Distance is measured to the block's corner, not its center, from m_20182_.
                // Example: the zombie at (10.5, 64, 10.5) and memory at (10, 64, 10) gives about
                // 0.71.
                double distance = zombie.m_20182_().m_82554_(new Vec3(lastKnownPosition.m_123341_(), 
                                                                        lastKnownPosition.m_123342_(), 
                                                                        lastKnownPosition.m_123343_()));
                if (distance < ModConfig.MEMORY_SEARCH_RADIUS) {
                    // The player box is centered on the zombie, not on the remembered position,
                    // and grown by MEMORY_SEARCH_RADIUS on each side; players for which m_7500_ or
                    // m_5833_ is true are excluded.
                    List<Player> nearbyPlayers = zombie.m_9236_().m_6443_(Player.class,
                            zombie.m_20191_().m_82400_(ModConfig.MEMORY_SEARCH_RADIUS),
                            p -> !p.m_7500_() && !p.m_5833_());

                    if (!nearbyPlayers.isEmpty()) {
                        // Takes the first listed player; clearing both the position and the timer
                        // ends this goal at its next check.
                        zombie.m_6710_(nearbyPlayers.get(0));
                        lastKnownPosition = null;
                        memoryTimer = 0;
                    }
                }
            }
        }

        /**
         * Overwrites any older memory and restarts the timer at MEMORY_DURATION, counted in calls
         * to m_8037_.
         */
        public void rememberPosition(BlockPos pos) {
            this.lastKnownPosition = pos;
            this.memoryTimer = ModConfig.MEMORY_DURATION;
        }

        @Override
        public boolean m_8045_() {
            // Continuing uses the same three conditions as starting.
            return m_8036_();
        }
    }

    /**
     * While there is a target, checks every STUCK_CHECK_DELAY calls whether the zombie's block
     * position moved; if not, it jumps now and then and later asks navigation for a point two
     * blocks beside the target. Movement at or above the threshold resets the retry count.
     */
    static class ZombieSmartNavigationGoal extends Goal {
        private final Zombie zombie;
        private BlockPos lastPosition;
        private int stuckTimer;
        private int retryTimer;

        public ZombieSmartNavigationGoal(Zombie zombie) {
            this.zombie = zombie;
            // lastPosition starts where the zombie stood when the goal was built, so the first
            // check compares against that spot.
            this.lastPosition = zombie.m_20183_();
        }

        @Override
        public boolean m_8036_() {
            return zombie.m_5448_() != null;
        }

        @Override
        public void m_8037_() {
            stuckTimer++;

            if (stuckTimer >= ModConfig.STUCK_CHECK_DELAY) {
                BlockPos currentPos = zombie.m_20183_();
                // m_123331_ is a squared distance, so STUCK_DISTANCE_THRESHOLD is in squared
                // blocks: one block along x gives 1.0, one block diagonally in x and z gives 2.0.
                double distanceMovedSqr = currentPos.m_123331_(lastPosition);

                if (distanceMovedSqr < ModConfig.STUCK_DISTANCE_THRESHOLD) {
                    // retryTimer rises once per check, not per call, so both the modulo 20 and
                    // PATHFINDING_RETRY_DELAY count checks. Example with STUCK_CHECK_DELAY 20: a
                    // jump comes every 20 checks, which is every 400 calls.
                    retryTimer++;

                    // Попытка прыгнуть если наземный зомби застрял
                    if (zombie.m_20096_() && retryTimer % 20 == 0) {
                        // The jump keeps horizontal motion and is only tried while m_20096_ is
                        // true.
                        zombie.m_20334_(zombie.m_20184_().f_82479_, 0.42D, zombie.m_20184_().f_82481_);
                    }

                    if (retryTimer > ModConfig.PATHFINDING_RETRY_DELAY) {
                        // The target can disappear between start and now; this return also skips
                        // resetting stuckTimer and lastPosition, so the check runs again on the
                        // next call.
                        if (zombie.m_5448_() == null) { retryTimer = 0; return; }
                        BlockPos targetPos = zombie.m_5448_().m_20183_();
                        BlockPos[] points = {
                            targetPos.m_7918_(2, 0, 0),
                            targetPos.m_7918_(-2, 0, 0),
                            targetPos.m_7918_(0, 0, 2),
                            targetPos.m_7918_(0, 0, -2)
                        };

                        // Points are tried in the order +x, -x, +z, -z; the first for which
                        // m_26519_ returns true ends the loop, and all four may fail.
                        for (BlockPos point : points) {
                            if (zombie.m_21573_().m_26519_(point.m_123341_(), point.m_123342_(), point.m_123343_(), 1.0D)) {
                                break;
                            }
                        }
                        retryTimer = 0;
                    }
                } else {
                    retryTimer = 0;
                }

                lastPosition = currentPos;
                stuckTimer = 0;
            }
        }
    }
    
    /**
     * Every 80 to 99 calls picks the closest eligible player and sets it as target when it differs
     * from the current one. A current player target stays as the baseline while alive, eligible
     * and within 1.5 times range, so a switch needs a strictly closer candidate.
     */
    static class LongRangeTargetGoal extends Goal {
        private final Zombie zombie;
        private final double range;
        private int retargetDelay;
        private static final int RETARGET_INTERVAL = 80;
        private static final Random RANDOM = new Random();

        public LongRangeTargetGoal(Zombie zombie, double range) {
            this.zombie = zombie;
            this.range = range;
            // A random start from 0 to 79 staggers zombies created at the same moment.
            this.retargetDelay = RANDOM.nextInt(RETARGET_INTERVAL);
        }

        @Override
        public boolean m_8036_() { return true; }

        @Override
        public void m_8037_() {
            // используем отрицательные паузы, чтобы зомби не отвечали всегда с одинаковой задержкой
            retargetDelay++;
            if (retargetDelay < RETARGET_INTERVAL) return;
            // After a retarget the counter restarts between 0 and -19, so the next one comes 80 to
            // 99 calls later; a reset to -12 means 92 calls.
            retargetDelay = -RANDOM.nextInt(20);

            // Nothing is done when there is no level or f_46443_ is set, but the delay has already
            // been reset by then.
            if (zombie.m_9236_() == null || zombie.m_9236_().f_46443_) return;
            Level world = zombie.m_9236_();
            // Если зомби уже преследует игрока — обновлять цель только если появился игрок ближе
            Player current = null;
            if (zombie.m_5448_() instanceof Player cur) {
                // Example with range 32: a current target up to 48 blocks away stays the baseline;
                // past that, any eligible player can take over.
                if (cur.m_6084_() && !cur.m_7500_() && !cur.m_5833_() && zombie.m_20270_(cur) <= range * 1.5) {
                    current = cur;
                }
            }

            // Если включено "всегда видеть игрока" — рассматриваем все игроков в большом радиусе
            if (ModConfig.ALWAYS_SEE_PLAYER) {
                // This branch skips sight and hearing, searches a box grown by 256 around the
                // zombie, and returns without running the normal detection.
                List<Player> allPlayers = world.m_6443_(Player.class,
                        zombie.m_20191_().m_82400_(256.0D),
                        p -> !p.m_7500_() && !p.m_5833_());

                Player closestPlayer = current;
                // Starting from the current target's distance means another player must be
                // strictly closer to replace it; ties keep the current target.
                double closestDistance = current != null ? zombie.m_20270_(current) : Double.MAX_VALUE;

                for (Player player : allPlayers) {
                    double d = zombie.m_20270_(player);
                    if (d < closestDistance) {
                        closestDistance = d;
                        closestPlayer = player;
                    }
                }

                if (closestPlayer != null && closestPlayer != current) {
                    zombie.m_6710_(closestPlayer);
                }
                return;
            }

            // Обычное обнаружение: в пределах 'range'
            List<Player> players = world.m_6443_(Player.class,
                    zombie.m_20191_().m_82400_(range),
                    p -> !p.m_7500_() && !p.m_5833_());

            // Only players inside the box grown by range are listed, so hearing below can only
            // pick players within that box even if SOUND_DETECTION_RANGE is larger; box corners
            // lie up to about 1.73 times range away, and the sight test also requires distance <=
            // range.
            Player closestPlayer = current;
            double closestDistance = current != null ? zombie.m_20270_(current) : Double.MAX_VALUE;

            for (Player player : players) {
                double distance = zombie.m_20270_(player);
                // визуальная проверка
                if ((distance <= range && hasLineOfSight(zombie, player) && distance < closestDistance)) {
                    closestDistance = distance;
                    closestPlayer = player;
                }

                // Слух: если игрок быстро двигается/бежит — зомби услышит его в пределах SOUND_DETECTION_RANGE
                boolean hears = player.m_20142_() || player.m_6117_() || player.f_20911_;
                // A player counts as heard when any of three flags is set, when horizontal speed
                // from the x and z motion is above 0.05, or, within 20 blocks, by an 8 percent
                // chance each time this runs. Example: motion x 0.03 and z 0.04 give speed 0.05,
                // not above 0.05, so only the random chance is left.
                if (!hears) {
                    double speed = Math.sqrt(player.m_20184_().f_82479_ * player.m_20184_().f_82479_ + player.m_20184_().f_82481_ * player.m_20184_().f_82481_);
                    if (speed > 0.05) hears = true;
                    else if (distance < 20.0 && RANDOM.nextDouble() < 0.08) hears = true;
                }
                // A heard player competes on the same closest distance as a seen one, so a player
                // passing both tests is simply compared twice.
                if (hears && distance <= ModConfig.SOUND_DETECTION_RANGE) {
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closestPlayer = player;
                    }
                }
            }

            // No target is set when the closest is still the current one, or when nobody qualified
            // and there was no current target.
            if (closestPlayer != null && closestPlayer != current) {
                zombie.m_6710_(closestPlayer);
            }
        }

        /**
         * Casts a ray between the m_20188_ heights of the two entities against block collider
         * shapes, ignoring fluids; a MISS result means no block was hit, and any exception counts
         * as visible.
         */
        private boolean hasLineOfSight(Zombie zombie, Player player) {
            try {
                Vec3 start = new Vec3(zombie.m_20185_(), zombie.m_20188_(), zombie.m_20189_());
                Vec3 end = new Vec3(player.m_20185_(), player.m_20188_(), player.m_20189_());
                ClipContext ctx = new ClipContext(start, end, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, zombie);
                HitResult res = zombie.m_9236_().m_45547_(ctx);
                return res.m_6662_() == HitResult.Type.MISS;
            } catch (Exception e) {
                return true;
            }
        }
    }

    /**
     * While a target is within 10 blocks, picks a nearby breakable block, faces it and breaks it
     * after more than BREAK_TIME calls within 3 blocks of it. Blocks in ZOMBIE_PLACED_BLOCKS are
     * never chosen, and both rules are checked again right before breaking.
     */
    static class ZombieBreakBlockGoal extends Goal {
        private final Zombie zombie;
        private BlockPos targetBlock;
        private int breakProgress;

        public ZombieBreakBlockGoal(Zombie zombie) {
            this.zombie = zombie;
        }

        @Override
        public boolean m_8036_() {
            if (zombie.m_5448_() == null) return false;
            
            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();
            double distanceSqr = zombiePos.m_123331_(targetPos);
            // m_123331_ is squared, so 100.0 means 10 blocks between block positions.
            if (distanceSqr > 100.0D) return false;
            
            // m_8036_ also stores the block to work on, so the chosen block can change each time
            // it is consulted. A new block starts from no progress.
            BlockPos block = findBlockToBreak(zombiePos, targetPos);
            if (!Objects.equals(block, this.targetBlock)) breakProgress = 0;
            this.targetBlock = block;
            return this.targetBlock != null;
        }

        @Override
        public void m_8037_() {
            if (zombie.m_5448_() == null) return;
            
            if (targetBlock != null) {
                // Within 3 blocks (squared 9) the zombie faces the block's center, otherwise the
                // target; the distance itself is measured to the block's corner.
                double distToBlockSqr = zombie.m_20275_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_());
                if (distToBlockSqr < 9.0D) {
                    zombie.m_21563_().m_24946_(targetBlock.m_123341_() + 0.5D, targetBlock.m_123342_() + 0.5D, targetBlock.m_123343_() + 0.5D);
                } else if (zombie.m_5448_() != null) {
                    zombie.m_21563_().m_24946_(zombie.m_5448_().m_20185_(), zombie.m_5448_().m_20188_(), zombie.m_5448_().m_20189_());
                }
            }
            
            if (targetBlock == null) return;
            
            double distanceSqr = zombie.m_20275_(targetBlock.m_123341_(), targetBlock.m_123342_(), targetBlock.m_123343_());
            
            if (distanceSqr < 9.0) {
                // Progress grows only while within 3 blocks, so walking away pauses it without
                // resetting it.
                breakProgress++;
                
                // Every fifth call below BREAK_TIME plays the block's sound and three particles,
                // with pitch 1.0 on multiples of 15 and 0.7 otherwise: progress 10 gives 0.7, 15
                // gives 1.0. If the sound lookup throws, a fixed sound plays and the particles are
                // skipped.
                if (breakProgress % 5 == 0 && breakProgress < ModConfig.BREAK_TIME) {
                    Block b = zombie.m_9236_().m_8055_(targetBlock).m_60734_();
                    try {
                        SoundType st = b.getSoundType(zombie.m_9236_().m_8055_(targetBlock), zombie.m_9236_(), targetBlock, zombie);
                        float pitch = 0.7f + (breakProgress % 15 == 0 ? 0.3f : 0f);
                        zombie.m_5496_(st.m_56778_(), 0.9f, pitch);
                        if (zombie.m_9236_() instanceof ServerLevel serverWorld) {
                            serverWorld.m_8767_(ParticleTypes.f_123797_, targetBlock.m_123341_() + 0.5D, targetBlock.m_123342_() + 0.5D, targetBlock.m_123343_() + 0.5D, 3, 0.2D, 0.2D, 0.2D, 0.02D);
                        }
                    } catch (Exception e) {
                        zombie.m_5496_(SoundEvents.f_12446_, 0.9f, 0.9f);
                    }
                }
                
                // The break happens on the call where progress first exceeds BREAK_TIME, e.g. the
                // 21st call within range when BREAK_TIME is 20.
                if (breakProgress > ModConfig.BREAK_TIME) {
                    Level world = zombie.m_9236_();
                    // A position that no longer passes m_46805_ drops the target and progress at
                    // once.
                    if (!world.m_46805_(targetBlock)) { targetBlock = null; breakProgress = 0; return; }
                    
                    Block block = world.m_8055_(targetBlock).m_60734_();
                    // The block may have changed during the wait, so canBreak and the registry are
                    // checked again; if either fails nothing breaks, but progress and target are
                    // still cleared below.
                    if (canBreak(block) && !isZombiePlacedBlock(targetBlock)) {
                        world.m_46961_(targetBlock, true);

                        try {
                            SoundEvent s = block.getSoundType(world.m_8055_(targetBlock), world, targetBlock, zombie).m_56775_();
                            zombie.m_5496_(s, 1.0F, 0.9F + zombie.m_217043_().m_188501_() * 0.2F);
                        } catch (Exception e) {
                            zombie.m_5496_(SoundEvents.f_12442_, 1.0F, 1.0F);
                        }

                        world.m_46796_(2001, targetBlock, Block.m_49956_(block.m_49966_()));
                    }
                    
                    breakProgress = 0;
                    targetBlock = null;
                }
            }
        }

        /**
         * Search order, not distance, decides the result: with ENABLE_UPWARD_BREAKING on, the two
         * cells above the head, then three cells in front; then a 3 by 3 column around the zombie;
         * then a 5 by 5 column filtered by isBlockingPath. Inside each scan the first match in x,
         * then y, then z order wins, and null comes back when ENABLE_BREAKING is off.
         */
        private BlockPos findBlockToBreak(BlockPos start, BlockPos target) {
            Level world = zombie.m_9236_();
            if (!ModConfig.ENABLE_BREAKING) return null;

            // Vertical span of the near scan: y 0 to 2 normally, -1 to 3 with upward breaking.
            int maxY = ModConfig.ENABLE_UPWARD_BREAKING ? 3 : 2;
            int minY = ModConfig.ENABLE_UPWARD_BREAKING ? -1 : 0;

            // Прямо над головой (один и два блока выше)
            BlockPos aboveHead1 = start.m_7494_();
            BlockPos aboveHead2 = start.m_6630_(2);
            if (ModConfig.ENABLE_UPWARD_BREAKING) {
                for (BlockPos p : new BlockPos[]{aboveHead1, aboveHead2}) {
                    if (!world.m_46805_(p)) continue;
                    Block b = world.m_8055_(p).m_60734_();
                    if (canBreak(b) && !isZombiePlacedBlock(p)) return p;
                }
            }

            // Перед зомби (направление взгляда) на уровне ног и над головой
            Vec3 look = zombie.m_20154_();
            // The front cell comes from the rounded look vector; when both components round to
            // zero it is the zombie's own cell.
            BlockPos front1 = start.m_7918_((int)Math.round(look.f_82479_), 0, (int)Math.round(look.f_82481_));
            BlockPos frontUp1 = front1.m_7494_();
            BlockPos frontUp2 = front1.m_6630_(2);
            if (ModConfig.ENABLE_UPWARD_BREAKING) {
                for (BlockPos p : new BlockPos[]{front1, frontUp1, frontUp2}) {
                    if (!world.m_46805_(p)) continue;
                    Block b = world.m_8055_(p).m_60734_();
                    if (canBreak(b) && !isZombiePlacedBlock(p)) return p;
                }
            }

            // В ближайшем кубе вокруг зомби
            boolean targetAbove = target.m_123342_() > start.m_123342_();
            // With the target higher, only cells from y 1 to maxY are returned, otherwise only
            // cells at y 1 or lower. Example with upward breaking off and the target level: a
            // match at y 2 is passed over, one at y 0 or 1 is taken.
            for (int x = -1; x <= 1; x++) {
                for (int y = minY; y <= maxY; y++) {
                    for (int z = -1; z <= 1; z++) {
                        if (x == 0 && y == 0 && z == 0) continue;
                        
                        BlockPos pos = start.m_7918_(x, y, z);
                        if (!world.m_46805_(pos)) continue;
                        
                        Block block = world.m_8055_(pos).m_60734_();
                        if (!canBreak(block) || isZombiePlacedBlock(pos)) continue;
                        
                        if (targetAbove && y >= 1 && y <= maxY) {
                            return pos;
                        } else if (!targetAbove && y <= 1) {
                            return pos;
                        }
                    }
                }
            }
            
            // Расширенный поиск
            for (int x = -2; x <= 2; x++) {
                // The wide scan always starts at y -1, even with upward breaking off, and includes
                // the zombie's own cell.
                for (int y = -1; y <= maxY; y++) {
                    for (int z = -2; z <= 2; z++) {
                        BlockPos pos = start.m_7918_(x, y, z);
                        if (!world.m_46805_(pos)) continue;
                        
                        Block block = world.m_8055_(pos).m_60734_();
                        // Only cells closer to the zombie than to the target are taken.
                        if (!canBreak(block) || !isBlockingPath(pos, start, target) || isZombiePlacedBlock(pos)) continue;
                        
                        return pos;
                    }
                }
            }
            
            return null;
        }

        /**
         * Steps 1 to 3 blocks along the straight line to the target, rounding each coordinate, and
         * at each step checks three cells upward for a breakable, unregistered block with a cell
         * above that passes m_60795_. Example: dx 3, dy 0, dz 4 gives dist 5; step 1 lands on
         * offset (1, 0, 1) and step 2 on (1, 0, 2).
         */
        private BlockPos findDiagonalBlock(BlockPos start, BlockPos target, Level world) {
            int dx = target.m_123341_() - start.m_123341_();
            int dy = target.m_123342_() - start.m_123342_();
            int dz = target.m_123343_() - start.m_123343_();
            double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
            // A target in the same cell gives dist 0 and returns before any division.
            if (dist < 1) return null;
            
            for (int step = 1; step <= 3; step++) {
                int px = start.m_123341_() + (int)Math.round(dx / dist * step);
                int py = start.m_123342_() + (int)Math.round(dy / dist * step);
                int pz = start.m_123343_() + (int)Math.round(dz / dist * step);
                
                for (int up = 0; up <= 2; up++) {
                    BlockPos check = new BlockPos(px, py + up, pz);
                    if (!world.m_46805_(check)) continue;
                    
                    Block b = world.m_8055_(check).m_60734_();
                    if (canBreak(b) && !isZombiePlacedBlock(check)) {
                        BlockPos above = check.m_7494_();
                        if (world.m_46805_(above) && world.m_8055_(above).m_60795_()) return check;
                    }
                }
            }
            return null;
        }

        /**
         * With ENABLE_UPWARD_BREAKING on, a first list is accepted before the general one; four
         * kinds appear in both lists and stay breakable with the flag off. A kind in neither list
         * is never broken by this goal.
         */
        private boolean canBreak(Block block) {
            // Upward breaking specials
            if (ModConfig.ENABLE_UPWARD_BREAKING) {
                if (block == Blocks.f_50493_ || block == Blocks.f_50440_ || block == Blocks.f_50546_ ||
                    block == Blocks.f_50599_ || block == Blocks.f_50093_ || block == Blocks.f_152481_ ||
                    block == Blocks.f_49992_ || block == Blocks.f_49993_ || block == Blocks.f_49994_ ||
                    block == Blocks.f_50129_ || block == Blocks.f_50135_ || block == Blocks.f_50136_ ||
                    block == Blocks.f_50195_ || block == Blocks.f_50127_ || block == Blocks.f_50125_) return true;
            }

            return block == Blocks.f_50154_ || block == Blocks.f_50484_ || block == Blocks.f_50485_ ||
                   block == Blocks.f_50486_ || block == Blocks.f_50487_ || block == Blocks.f_50488_ ||
                   block == Blocks.f_50705_ || block == Blocks.f_50741_ || block == Blocks.f_50742_ ||
                   block == Blocks.f_50743_ || block == Blocks.f_50744_ || block == Blocks.f_50745_ ||
                   block == Blocks.f_50652_ || block == Blocks.f_50069_ || block == Blocks.f_50079_ ||
                   block == Blocks.f_50223_ || block == Blocks.f_50493_ || block == Blocks.f_50440_ ||
                   block == Blocks.f_49992_ || block == Blocks.f_49994_ || block == Blocks.f_50058_ ||
                   block == Blocks.f_50185_ || block == Blocks.f_50147_ || block == Blocks.f_50148_ ||
                   block == Blocks.f_50202_ || block == Blocks.f_50203_ || block == Blocks.f_50204_ ||
                   block == Blocks.f_50205_ || block == Blocks.f_50206_ || block == Blocks.f_50207_ ||
                   block == Blocks.f_50208_ || block == Blocks.f_50209_ || block == Blocks.f_50210_ ||
                   block == Blocks.f_50211_ || block == Blocks.f_50212_ || block == Blocks.f_50213_ ||
                   block == Blocks.f_50214_ || block == Blocks.f_50215_ || block == Blocks.f_49999_ ||
                   block == Blocks.f_50000_ || block == Blocks.f_50001_ || block == Blocks.f_50002_ ||
                   block == Blocks.f_50003_ || block == Blocks.f_50004_ || block == Blocks.f_50011_ ||
                   block == Blocks.f_50012_ || block == Blocks.f_50013_ || block == Blocks.f_50014_ ||
                   block == Blocks.f_50015_ || block == Blocks.f_50043_;
        }

        /**
         * Compares squared distances: start (0,64,0), target (10,64,0) and pos (2,64,0) give 4
         * against 64, so it counts; pos (6,64,0) gives 36 against 16 and does not.
         */
        private boolean isBlockingPath(BlockPos pos, BlockPos start, BlockPos target) {
            return pos.m_123331_(start) < pos.m_123331_(target);
        }

        /**
         * Asks the static registry using this zombie's level.
         */
        private boolean isZombiePlacedBlock(BlockPos pos) {
            return ZombieAIHandler.isZombiePlacedBlock(zombie.m_9236_(), pos);
        }
    }

    /**
     * Seldom, and far less often while the zombie has a target, samples the area for a chest,
     * walks to it, and after more than CHEST_BREAK_TIME calls within 3 blocks may take one weapon
     * or armor stack from it before breaking it. The block kind is checked again before anything
     * is taken or broken.
     */
    static class ZombieBreakChestGoal extends Goal {
        private final Zombie zombie;
        private BlockPos targetChest;
        private int breakProgress;
        private int searchDelay;
        // поиск сундуков выполняется редко
        private static final int SEARCH_INTERVAL = 200;
        private static final Random RANDOM = new Random();

        public ZombieBreakChestGoal(Zombie zombie) {
            this.zombie = zombie;
            // случайный начальный оффсет, чтобы зомби не искали сундуки одновременно
            this.searchDelay = RANDOM.nextInt(SEARCH_INTERVAL);
        }

        @Override
        public boolean m_8036_() {
            // Если зомби нацелен на игрока, он игнорирует сундуки с шансом
            if (zombie.m_5448_() != null && RANDOM.nextDouble() < 0.85) return false;

            // The 85 percent early return comes before the counter, so with a target the counter
            // advances on only about 15 percent of calls, stretching a full wait to roughly 200 /
            // 0.15, about 1333 calls.
            searchDelay++;
            if (searchDelay < SEARCH_INTERVAL) return false;
            // сброс с небольшим случайным обратным счётом, чтобы не все зомби сразу
            searchDelay = -RANDOM.nextInt(40);

            // A found chest is kept in targetChest, and the sound plays only on success.
            targetChest = findNearbyChest();
            if (targetChest != null) {
                zombie.m_5496_(SoundEvents.f_12598_, 0.5F, 1.5F);
                return true;
            }
            return false;
        }

        @Override
        public void m_8056_() {
            this.breakProgress = 0;
        }

        @Override
        public void m_8037_() {
            if (targetChest == null) return;

            // Faces and paths to the chest's center on every call, re-planning each time.
            zombie.m_21563_().m_24946_(targetChest.m_123341_() + 0.5D, targetChest.m_123342_() + 0.5D, targetChest.m_123343_() + 0.5D);
            zombie.m_21573_().m_26519_(targetChest.m_123341_() + 0.5D, targetChest.m_123342_(), targetChest.m_123343_() + 0.5D, 1.0D);

            // Measured to the horizontal center at the block's base; within 3 blocks (squared 9)
            // progress grows, elsewhere it holds.
            double distanceSqr = zombie.m_20275_(targetChest.m_123341_() + 0.5, targetChest.m_123342_(), targetChest.m_123343_() + 0.5);

            if (distanceSqr < 9.0) {
                breakProgress++;
                if (breakProgress % 5 == 0) {
                    zombie.m_5496_(SoundEvents.f_12634_, 0.8F, 0.9F);
                }

                if (breakProgress > ModConfig.CHEST_BREAK_TIME) {
                    Level world = zombie.m_9236_();
                    Block block = world.m_8055_(targetChest).m_60734_();

                    // Three block kinds are accepted here, while the near square search in
                    // findNearbyChest accepts only two of them.
                    if (block == Blocks.f_50087_ || block == Blocks.f_50325_ || block == Blocks.f_50618_) {
                        if (world.m_7702_(targetChest) instanceof ChestBlockEntity chest) {
                            // equipFromChest writes ItemStack.f_41583_ into the slot it takes
                            // from, and it runs before m_46961_, so the taken stack is no longer
                            // in the chest when the block goes.
                            if (RANDOM.nextDouble() < ModConfig.CHEST_EQUIP_CHANCE) {
                                equipFromChest(chest);
                            }
                        }

                        world.m_46961_(targetChest, true);
                        zombie.m_5496_(SoundEvents.f_12630_, 1.0F, 1.0F);
                        SmartZombiesMod.LOGGER.info("Zombie broke chest at {}", targetChest);
                    }

                    // Progress and target are cleared even when the block no longer matched, which
                    // ends the goal through m_8045_.
                    breakProgress = 0;
                    targetChest = null;
                }
            }
        }

        /**
         * Tries 32 random offsets within range horizontally and 3 vertically, taking a chest-kind
         * block whose block entity is not a ChestBlockEntity or holds something, so empty chests
         * are passed over; then scans a 5 by 5 square at the zombie's own Y with no emptiness
         * check. With range 16, x and z are drawn from -16 to 16, 33 values each; a negative range
         * makes nextInt throw, since its bound falls below 1.
         */
        private BlockPos findNearbyChest() {
            Level world = zombie.m_9236_();
            BlockPos zombiePos = zombie.m_20183_();
            int range = (int)ModConfig.CHEST_SEARCH_RANGE;

            // Быстрый случайный поиск в пределах диапазона
            for (int attempt = 0; attempt < 32; attempt++) {
                int x = RANDOM.nextInt(range * 2 + 1) - range;
                int y = RANDOM.nextInt(7) - 3;
                int z = RANDOM.nextInt(range * 2 + 1) - range;
                BlockPos pos = zombiePos.m_7918_(x, y, z);

                if (!world.m_46805_(pos)) continue;
                Block block = world.m_8055_(pos).m_60734_();
                if (block == Blocks.f_50087_ || block == Blocks.f_50325_ || block == Blocks.f_50618_) {
                    // Проверяем, пуст ли сундук (опционально) и возвращаем
                    if (!(world.m_7702_(pos) instanceof ChestBlockEntity chest)) return pos;
                    if (!isChestEmpty(chest)) return pos;
                }
            }

            // Проверяем в ближайшей квадратной области
            for (int x = -2; x <= 2; x++) {
                for (int z = -2; z <= 2; z++) {
                    BlockPos pos = zombiePos.m_7918_(x, 0, z);
                    if (!world.m_46805_(pos)) continue;
                    
                    Block block = world.m_8055_(pos).m_60734_();
                    if (block == Blocks.f_50087_ || block == Blocks.f_50325_) {
                        return pos;
                    }
                }
            }

            return null;
        }

        /**
         * Any non-empty slot makes it non-empty; a chest with zero slots counts as empty.
         */
        private boolean isChestEmpty(ChestBlockEntity chest) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                if (!chest.m_8020_(i).m_41619_()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * Takes at most one stack per call: the first weapon-type stack by slot index, else the
         * first armor stack, with no comparison against what the zombie already wears, and then
         * empties that slot.
         */
        private void equipFromChest(ChestBlockEntity chest) {
            // Try to find weapon first
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack stack = chest.m_8020_(i);
                if (!stack.m_41619_() && (stack.m_41720_() instanceof SwordItem || stack.m_41720_() instanceof AxeItem ||
                    stack.m_41720_() instanceof PickaxeItem || stack.m_41720_() instanceof ShovelItem)) {
                    zombie.m_8061_(EquipmentSlot.MAINHAND, stack.m_41777_());
                    // Remove item from chest
                    chest.m_6836_(i, ItemStack.f_41583_);
                    zombie.m_5496_(SoundEvents.f_11677_, 1.0F, 1.0F);
                    SmartZombiesMod.LOGGER.info("Zombie equipped weapon from chest");
                    return;
                }
            }
            
            // Try to find armor
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack stack = chest.m_8020_(i);
                if (!stack.m_41619_() && stack.m_41720_() instanceof ArmorItem armor) {
                    zombie.m_8061_(armor.m_40402_(), stack.m_41777_());
                    // Remove item from chest
                    chest.m_6836_(i, ItemStack.f_41583_);
                    zombie.m_5496_(SoundEvents.f_11677_, 1.0F, 1.0F);
                    SmartZombiesMod.LOGGER.info("Zombie equipped armor from chest");
                    return;
                }
            }
        }

        /**
         * Runs on while the chest position does not hold f_50016_; a chest replaced by any other
         * block keeps the goal alive until m_8037_ clears targetChest.
         */
        @Override
        public boolean m_8045_() {
            return targetChest != null && zombie.m_9236_().m_8055_(targetChest).m_60734_() != Blocks.f_50016_;
        }
    }

    /**
     * Every 60 calls, when a target is within TUNNEL_MAX_DISTANCE and a height gap, a mostly solid
     * line or a navigator for which m_26571_ is true calls for it, picks the cheapest of several
     * straight cell lists toward or around the target. m_8037_ then breaks those cells one at a
     * time while within 3 blocks, skipping cells that cannot be tunneled or were placed by
     * zombies.
     */
    static class ZombieTunnelingGoal extends Goal {
        private final Zombie zombie;
        private BlockPos tunnelTarget;
        private int breakProgress;
        private List<BlockPos> tunnelPath;
        private int currentPathIndex;
        private int checkDelay;
        private static final int CHECK_INTERVAL = 60;

        public ZombieTunnelingGoal(Zombie zombie) {
            this.zombie = zombie;
            this.checkDelay = 0;
        }

        @Override
        public boolean m_8036_() {
            checkDelay++;
            if (checkDelay < CHECK_INTERVAL) return false;
            checkDelay = 0;

            if (zombie.m_5448_() == null) return false;

            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();
            double distanceSqr = zombiePos.m_123331_(targetPos);

            // distanceSqr is squared, so the limit is squared too: TUNNEL_MAX_DISTANCE 20 allows
            // up to 400.
            if (distanceSqr > ModConfig.TUNNEL_MAX_DISTANCE * ModConfig.TUNNEL_MAX_DISTANCE) return false;

            // The gap is absolute, so a target far below qualifies as readily as one above; with
            // TUNNEL_HEIGHT_DIFFERENCE 3, a target 4 blocks below does.
            int heightDiff = Math.abs(targetPos.m_123342_() - zombiePos.m_123342_());
            boolean shouldTunnel = heightDiff >= ModConfig.TUNNEL_HEIGHT_DIFFERENCE ||
                                   isPathBlocked(zombiePos, targetPos);

            // Дополнительно: если навигация завершена, а цель далеко — включаем тоннелирование.
            if (!shouldTunnel && zombie.m_21573_().m_26571_() && distanceSqr > 16.0D) {
                // 16.0 is 4 blocks squared, and this case applies only when m_26571_ returns true.
                shouldTunnel = true;
            }

            if (shouldTunnel) {
                // A new path always replaces the old one and restarts at its first cell.
                tunnelPath = findBestTunnelPath(zombiePos, targetPos);
                if (tunnelPath != null && !tunnelPath.isEmpty()) {
                    currentPathIndex = 0;
                    tunnelTarget = tunnelPath.get(0);
                    return true;
                }
            }

            return false;
        }

        @Override
        public void m_8056_() {
            breakProgress = 0;
        }

        @Override
        public void m_8037_() {
            if (zombie.m_5448_() == null) return;
            // Either field can be null after a lava stop or after the last cell; nothing is done
            // until m_8045_ ends the goal.
            if (tunnelTarget == null || tunnelPath == null) return;

            Level world = zombie.m_9236_();

            // Faces the cell on every call, but this method makes no navigation call, so progress
            // needs the zombie to be within 3 blocks already.
            zombie.m_21563_().m_24946_(tunnelTarget.m_123341_() + 0.5D, tunnelTarget.m_123342_() + 0.5D, 
                                       tunnelTarget.m_123343_() + 0.5D);

            double distanceSqr = zombie.m_20275_(tunnelTarget.m_123341_(), tunnelTarget.m_123342_(), tunnelTarget.m_123343_());

            if (distanceSqr < 9.0) {
                Block block = world.m_8055_(tunnelTarget).m_60734_();

                // With TUNNEL_AVOID_LAVA on, meeting f_49991_ drops the whole path, not just this
                // cell.
                if (ModConfig.TUNNEL_AVOID_LAVA && block == Blocks.f_49991_) {
                    tunnelTarget = null;
                    tunnelPath = null;
                    return;
                }

                // A cell canTunnelThrough refuses, such as one that has become f_50016_ since
                // planning, or one in the registry, is skipped: the else branch moves on to the
                // next cell without breaking anything.
                if (canTunnelThrough(block) && !isZombiePlacedBlock(tunnelTarget)) {
                    breakProgress++;

                    // A sound every fifth call with a random pitch between 0.7 and 1.0.
                    if (breakProgress % 5 == 0) {
                        try {
                            SoundType st = block.getSoundType(world.m_8055_(tunnelTarget), world, tunnelTarget, zombie);
                            zombie.m_5496_(st.m_56778_(), 0.8F, 0.7F + zombie.m_217043_().m_188501_() * 0.3F);
                        } catch (Exception e) {
                            zombie.m_5496_(SoundEvents.f_12446_, 0.8F, 0.9F);
                        }
                    }

                    // Breaks on the call where progress exceeds TUNNEL_BREAK_TIME, then advances
                    // the index; after the last cell both fields are nulled and m_8045_ turns
                    // false.
                    if (breakProgress > ModConfig.TUNNEL_BREAK_TIME) {
                        world.m_46961_(tunnelTarget, true);
                        zombie.m_5496_(SoundEvents.f_12442_, 1.0F, 1.0F);

                        // One in five broken cells tries to place f_50081_ one block toward +z,
                        // only where that cell passes m_60795_; a new Random is built for each
                        // roll.
                        if (ModConfig.TUNNEL_PLACE_TORCHES && new Random().nextInt(5) == 0) {
                            BlockPos torchPos = tunnelTarget.m_7918_(0, 0, 1);
                            if (world.m_8055_(torchPos).m_60795_()) {
                                world.m_7731_(torchPos, Blocks.f_50081_.m_49966_(), 3);
                            }
                        }

                        breakProgress = 0;
                        currentPathIndex++;

                        if (currentPathIndex < tunnelPath.size()) {
                            tunnelTarget = tunnelPath.get(currentPathIndex);
                        } else {
                            tunnelTarget = null;
                            tunnelPath = null;
                        }
                    }
                } else {
                    breakProgress = 0;
                    currentPathIndex++;

                    if (currentPathIndex < tunnelPath.size()) {
                        tunnelTarget = tunnelPath.get(currentPathIndex);
                    } else {
                        tunnelTarget = null;
                        tunnelPath = null;
                    }
                }
            }
        }

        /**
         * Tries 13 end points, the target and 12 offsets of 3 or 5 blocks around it, scores each
         * path as its count of breakable cells plus the squared distance from its last cell to the
         * target, and keeps the lowest. Example: 6 breakable cells ending 3 blocks off score 6 + 9
         * = 15. Ties keep the earlier waypoint.
         */
        private List<BlockPos> findBestTunnelPath(BlockPos start, BlockPos end) {
            List<BlockPos> bestPath = null;
            int bestScore = Integer.MAX_VALUE;

            BlockPos[] waypoints = {
                end,
                end.m_7918_(3, 0, 0), end.m_7918_(-3, 0, 0),
                end.m_7918_(0, 0, 3), end.m_7918_(0, 0, -3),
                end.m_7918_(3, 0, 3), end.m_7918_(-3, 0, -3),
                end.m_7918_(3, 0, -3), end.m_7918_(-3, 0, 3),
                end.m_7918_(5, 0, 2), end.m_7918_(-5, 0, 2),
                end.m_7918_(2, 0, 5), end.m_7918_(2, 0, -5)
            };

            for (BlockPos wp : waypoints) {
                List<BlockPos> path = calculateTunnelPath(start, wp);
                if (path != null && !path.isEmpty()) {
                    int blocksToBreak = 0;
                    Level world = zombie.m_9236_();

                    for (BlockPos p : path) {
                        if (world.m_46805_(p)) {
                            Block b = world.m_8055_(p).m_60734_();
                            // A cell counts when canTunnelThrough accepts its block and the
                            // default state of that block passes m_280296_, not the state actually
                            // in the world.
                            if (canTunnelThrough(b) && b.m_49966_().m_280296_()) {
                                blocksToBreak++;
                            }
                        }
                    }

                    // Squared distance cast to int, so a path that ends far from the target is
                    // penalized by the square of that gap.
                    int distToEndSqr = (int)path.get(path.size()-1).m_123331_(end);
                    int score = blocksToBreak + distToEndSqr;

                    if (score < bestScore) {
                        bestScore = score;
                        bestPath = path;
                    }
                }
            }

            // When every waypoint fails, the direct path is computed again; it can still be null,
            // which makes m_8036_ return false.
            if (bestPath == null) {
                bestPath = calculateTunnelPath(start, end);
            }

            return bestPath;
        }

        /**
         * Walks up to 20 unit steps along the line from start, stopping before the full distance
         * and truncating each coordinate toward zero, and keeps cells whose block is solid by
         * default state and tunnelable, plus the cell above when its current state passes
         * m_280296_. Returns null when an end fails m_46805_, the points coincide or no cell
         * qualifies.
         */
        private List<BlockPos> calculateTunnelPath(BlockPos start, BlockPos end) {
            List<BlockPos> path = new ArrayList<>();
            Level world = zombie.m_9236_();

            if (!world.m_46805_(start) || !world.m_46805_(end)) return null;

            int dx = end.m_123341_() - start.m_123341_();
            int dy = end.m_123342_() - start.m_123342_();
            int dz = end.m_123343_() - start.m_123343_();
            double distance = Math.sqrt(dx*dx + dy*dy + dz*dz);
            
            if (distance == 0) return null;

            double stepX = dx / distance;
            double stepY = dy / distance;
            double stepZ = dz / distance;

            // Example: ends 5 apart give steps 1 to 4; ends 30 apart give steps 1 to 20, so that
            // path never reaches the far end.
            for (int i = 1; i <= 20 && i < distance; i++) {
                // The cast truncates, so several steps can map to one cell: stepX 0.4 gives x
                // offsets 0, 0, 1 for steps 1, 2, 3, and a cell can then be listed more than once.
                int x = start.m_123341_() + (int)(stepX * i);
                int y = start.m_123342_() + (int)(stepY * i);
                int z = start.m_123343_() + (int)(stepZ * i);

                BlockPos pos = new BlockPos(x, y, z);
                
                if (!world.m_46805_(pos)) continue;

                Block block = world.m_8055_(pos).m_60734_();
                if (!block.m_49966_().m_280296_()) continue;
                if (!canTunnelThrough(block)) continue;

                path.add(pos);

                BlockPos above = pos.m_7494_();
                if (world.m_46805_(above) && world.m_8055_(above).m_280296_()) {
                    path.add(above);
                }
            }

            return path.isEmpty() ? null : path;
        }

        /**
         * Samples the straight line once per block starting at the start cell itself, up to 31
         * counted samples, and reports blocked when more than 30 percent pass m_280296_. Example:
         * 10 samples with 4 solid gives 4 > 3.0, blocked, while 3 solid is not. Lines longer than
         * 32 and ends failing m_46805_ report not blocked.
         */
        private boolean isPathBlocked(BlockPos start, BlockPos end) {
            Level world = zombie.m_9236_();
            if (!world.m_46805_(start) || !world.m_46805_(end)) return false;

            int solidBlocks = 0;
            int totalChecks = 0;
            double dx = end.m_123341_() - start.m_123341_();
            double dy = end.m_123342_() - start.m_123342_();
            double dz = end.m_123343_() - start.m_123343_();
            double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
            
            if (dist > 32) return false;

            for (double i = 0; i < dist; i += 1.0) {
                double ratio = i / dist;
                int x = (int)(start.m_123341_() + dx * ratio);
                int y = (int)(start.m_123342_() + dy * ratio);
                int z = (int)(start.m_123343_() + dz * ratio);
                
                BlockPos checkPos = new BlockPos(x, y, z);
                if (world.m_46805_(checkPos)) {
                    if (world.m_8055_(checkPos).m_280296_()) {
                        solidBlocks++;
                    }
                    totalChecks++;
                    // Stops after the 31st counted sample; samples failing m_46805_ are not
                    // counted at all.
                    if (totalChecks > 30) break;
                }
            }

            return totalChecks > 0 && solidBlocks > totalChecks * 0.3;
        }

        /**
         * Seven block kinds are refused; f_50016_ is one of them, so cells holding it are skipped
         * rather than broken.
         */
        private boolean canTunnelThrough(Block block) {
            return block != Blocks.f_50752_ &&
                   block != Blocks.f_50257_ && block != Blocks.f_50258_ &&
                   block != Blocks.f_50272_ && block != Blocks.f_50375_ &&
                   block != Blocks.f_50016_ &&
                   block != Blocks.f_49990_;
        }

        private boolean isZombiePlacedBlock(BlockPos pos) {
            return ZombieAIHandler.isZombiePlacedBlock(zombie.m_9236_(), pos);
        }

        /**
         * Losing the target ends the goal; the next start always plans a fresh path.
         */
        @Override
        public boolean m_8045_() {
            return tunnelTarget != null && zombie.m_5448_() != null;
        }
    }

    /**
     * Decides every 10 calls, while on the ground, whether to build: either jump and, 6 calls
     * later, set a block under the zombie (or ahead for a bridge), or set a block directly ahead
     * one level down. Each block set is added to ZOMBIE_PLACED_BLOCKS, and nothing is placed once
     * the all-dimension total reaches MAX_STORED_BLOCKS.
     */
    static class ZombiePlaceBlockGoal extends Goal {
        private final Zombie zombie;
        private int placeDelay;
        private int checkDelay;
        private int jumpTicks;
        private boolean hasJumped;
        private int consecutivePlacements;
        private int stuckTicks;
        private static final Random RANDOM = new Random();

        /**
         * Drawn uniformly by index, so repeats weight the draw: the first kind has 3 in 13, the
         * second 2 in 13, each other 1 in 13. The ten distinct kinds match the keep lists in both
         * cleanup methods.
         */
        private static final Block[] PLACEABLE_BLOCKS = {
            Blocks.f_50493_, Blocks.f_50493_, Blocks.f_50493_,
            Blocks.f_50652_, Blocks.f_50652_,
            Blocks.f_50069_, Blocks.f_49994_, Blocks.f_49992_,
            Blocks.f_50546_, Blocks.f_50705_, Blocks.f_50741_,
            Blocks.f_50011_, Blocks.f_50134_
        };

        public ZombiePlaceBlockGoal(Zombie zombie) {
            this.zombie = zombie;
            this.consecutivePlacements = 0;
            this.stuckTicks = 0;
        }

        @Override
        public boolean m_8036_() {
            // With ENABLE_BLOCK_BUILDING off the goal never starts, and m_8045_ is then true only
            // while a jump is pending.
            if (!ModConfig.ENABLE_BLOCK_BUILDING) return false;
            if (zombie.m_5448_() == null) return false;

            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();
            int heightDiff = targetPos.m_123342_() - zombiePos.m_123342_();

            // Height aggression starts the goal by itself once the target is
            // HEIGHT_BUILD_THRESHOLD or more blocks above.
            if (ModConfig.ENABLE_HEIGHT_AGGRESSION && heightDiff >= ModConfig.HEIGHT_BUILD_THRESHOLD) return true;
            // Example: zombie at Y 64 and target at Y 66 fails 66 <= 65, so the goal starts even
            // with ENABLE_HEIGHT_AGGRESSION off; a solid front cell likewise starts it at any
            // height.
            if (targetPos.m_123342_() <= zombiePos.m_123342_() + 1 && !hasObstacleInFront()) {
                if (ModConfig.ENABLE_BRIDGE_BUILDING && (shouldBuildBridge() || hasGapAhead())) return true;
                // stuckTicks is only updated in m_8037_, so this needs the goal to have already
                // run with an idle navigator for more than 60 calls.
                if (stuckTicks > 60 && isTargetAhead()) return true;
                return false;
            }
            return true;
        }

        @Override
        public void m_8056_() {
            // Clears all pacing and jump state but not stuckTicks, so stuck time carries across
            // restarts.
            this.placeDelay = 0;
            this.checkDelay = 0;
            this.jumpTicks = 0;
            this.hasJumped = false;
            this.consecutivePlacements = 0;
        }

        @Override
        public void m_8037_() {
            if (zombie.m_5448_() == null) return;

            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();
            Level world = zombie.m_9236_();

            int heightDiff = targetPos.m_123342_() - zombiePos.m_123342_();

            // Проверка застревания с использованием навигатора
            if (zombie.m_21573_().m_26571_()) {
                // Counts calls during which m_26571_ is true; any call where it is false resets
                // the count.
                stuckTicks++;
            } else {
                stuckTicks = 0;
            }

            // While a jump is pending the rest of m_8037_ is skipped and checkDelay does not
            // advance.
            if (hasJumped) {
                jumpTicks++;

                // Six calls after the jump the block goes below the zombie's position at that
                // moment, which the jump may have raised.
                if (jumpTicks >= 6) {
                    BlockPos placePos = zombiePos.m_7495_();

                    // In the height branch consecutivePlacements counts pillar blocks; at 15 the
                    // next jump uses one of the other branches, which reset it to 0 and make this
                    // branch available again.
                    if (ModConfig.ENABLE_HEIGHT_AGGRESSION && heightDiff >= 3 && consecutivePlacements < 15) {
                        placePos = zombiePos.m_7495_();
                        consecutivePlacements++;
                    } else if (shouldBuildBridge()) {
                        Vec3 lookVec = zombie.m_20154_();
                        placePos = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_), -1, (int)Math.round(lookVec.f_82481_));
                        consecutivePlacements = 0;
                    } else {
                        consecutivePlacements = 0;
                    }

                    // Проверяем, есть ли другой зомби под позицией размещения
                    boolean blockedByZombie = world.m_6443_(Zombie.class, new AABB(placePos),
                            z -> z != zombie && z.m_6084_() && z.m_20096_() && z.m_20184_().f_82480_ <= 0.1).size() > 0;
                    // A zombie counts as blocking when it is alive, on the ground and not rising
                    // faster than 0.1; the replacement position can be null, which cancels this
                    // placement.
                    if (blockedByZombie) {
                        // Попробуем найти другую позицию рядом, в пределах CROWD_BUILD_RADIUS
                        placePos = findNearbyPlacePosition(world, zombiePos);
                    }

                    // All four conditions must hold; the jump state is reset below whether or not
                    // a block was placed, so a refused placement costs the whole jump.
                    if (placePos != null && !anotherZombieBelow(world, placePos, zombie) && world.m_8055_(placePos).m_60795_() && getTotalPlacedBlocks() < ModConfig.MAX_STORED_BLOCKS) {
                        Block blockToPlace = PLACEABLE_BLOCKS[RANDOM.nextInt(PLACEABLE_BLOCKS.length)];
                        world.m_7731_(placePos, blockToPlace.m_49966_(), 3);
                        addPlacedBlock(world, placePos, zombie.m_20148_());

                        // Звук установки в зависимости от блока
                        if (blockToPlace == Blocks.f_50652_ || blockToPlace == Blocks.f_50069_) {
                            zombie.m_5496_(SoundEvents.f_12447_, 1.0F, 1.0F);
                        } else if (blockToPlace == Blocks.f_49992_) {
                            zombie.m_5496_(SoundEvents.f_12334_, 1.0F, 1.0F);
                        } else if (blockToPlace == Blocks.f_49994_) {
                            zombie.m_5496_(SoundEvents.f_11996_, 1.0F, 1.0F);
                        } else if (blockToPlace == Blocks.f_50705_ || blockToPlace == Blocks.f_50741_ || blockToPlace == Blocks.f_50011_) {
                            zombie.m_5496_(SoundEvents.f_12635_, 1.0F, 1.0F);
                        } else if (blockToPlace == Blocks.f_50134_) {
                            zombie.m_5496_(SoundEvents.f_12205_, 1.0F, 1.0F);
                        } else {
                            // fallback – общий звук
                            zombie.m_5496_(SoundEvents.f_11996_, 1.0F, 1.0F);
                        }
                    }

                    hasJumped = false;
                    jumpTicks = 0;
                    placeDelay = 0;
                }

                return;
            }

            checkDelay++;
            // Outside a jump, decisions are made every 10th call.
            if (checkDelay < 10) return;
            checkDelay = 0;

            // Only a zombie on the ground decides to build or jump.
            if (!zombie.m_20096_()) return;

            Vec3 lookVec = zombie.m_20154_();
            BlockPos frontPos = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_), 0, (int)Math.round(lookVec.f_82481_));
            BlockPos frontPosAbove = frontPos.m_7494_();

            // wallInFront looks at the front cell and the one above it, while hasObstacleInFront
            // in m_8036_ looks only at the front cell.
            boolean wallInFront = world.m_8055_(frontPos).m_280296_() ||
                                   world.m_8055_(frontPosAbove).m_280296_();

            boolean shouldBuild = false;
            boolean horizontalMode = false;

            // Decision order: height aggression first; with no wall and no drop two blocks ahead,
            // only a horizontal need counts; otherwise build when the target is at or above the
            // zombie's Y.
            if (ModConfig.ENABLE_HEIGHT_AGGRESSION && heightDiff >= ModConfig.HEIGHT_BUILD_THRESHOLD) {
                shouldBuild = true;
            } else if (!wallInFront && !shouldBuildBridge()) {
                if (needsHorizontalPlacement()) {
                    shouldBuild = true;
                    horizontalMode = true;
                }
            } else {
                shouldBuild = targetPos.m_123342_() >= zombiePos.m_123342_();
            }

            // Bridge and gap conditions are checked again as a fallback when nothing above chose
            // to build.
            if (!shouldBuild && ModConfig.ENABLE_BRIDGE_BUILDING && (shouldBuildBridge() || hasGapAhead())) {
                shouldBuild = true;
            }

            // Если зомби застрял более 40 тиков и цель впереди — включаем горизонтальное размещение
            if (!shouldBuild && stuckTicks > 40 && isTargetAhead()) {
                shouldBuild = true;
                horizontalMode = true;
            }

            if (shouldBuild) {
                // placeDelay rises once per 10-call decision, so PLACE_DELAY counts decisions:
                // with PLACE_DELAY 3, about 30 calls pass between placements.
                placeDelay++;
                // Example with PLACE_DELAY 3: horizontal mode needs 2, a height gap of
                // HEIGHT_SPEED_BOOST_THRESHOLD or more needs 1 and overrides it, and stuckTicks
                // above 40 forces 1.
                int requiredDelay = horizontalMode ? Math.max(1, ModConfig.PLACE_DELAY - 1) : ModConfig.PLACE_DELAY;

                if (ModConfig.ENABLE_HEIGHT_AGGRESSION && heightDiff >= ModConfig.HEIGHT_SPEED_BOOST_THRESHOLD) {
                    requiredDelay = Math.max(1, ModConfig.PLACE_DELAY - 2);
                }

                // При долгом застревании ускоряем реакцию
                if (stuckTicks > 40) {
                    requiredDelay = 1;
                }

                if (placeDelay >= requiredDelay) {
                    // Horizontal mode sets the block at once without jumping; jump mode only
                    // starts the jump and leaves the placement to the pending-jump branch 6 calls
                    // later.
                    if (horizontalMode) {
                        // Горизонтальное размещение впереди зомби на уровне под ногами
                        Vec3 lv = zombie.m_20154_();
                        int fx = (int)Math.round(lv.f_82479_);
                        int fz = (int)Math.round(lv.f_82481_);
                        BlockPos hPlacePos = zombiePos.m_7918_(fx, -1, fz);
                        // This branch also requires m_46805_ and does not look for another spot
                        // when a zombie stands in the cell.
                        if (world.m_46805_(hPlacePos) && world.m_8055_(hPlacePos).m_60795_() && !anotherZombieBelow(world, hPlacePos, zombie) && getTotalPlacedBlocks() < ModConfig.MAX_STORED_BLOCKS) {
                            Block blockToPlace = PLACEABLE_BLOCKS[RANDOM.nextInt(PLACEABLE_BLOCKS.length)];
                            world.m_7731_(hPlacePos, blockToPlace.m_49966_(), 3);
                            addPlacedBlock(world, hPlacePos, zombie.m_20148_());

                            try {
                                SoundType st = blockToPlace.getSoundType(world.m_8055_(hPlacePos), world, hPlacePos, zombie);
                                zombie.m_5496_(st.m_56777_(), 1.0F, 0.9F + zombie.m_217043_().m_188501_() * 0.2F);
                            } catch (Exception e) {
                                zombie.m_5496_(SoundEvents.f_11996_, 1.0F, 1.0F);
                            }

                            consecutivePlacements++;
                        }
                    } else {
                        zombie.m_20334_(zombie.m_20184_().f_82479_, 0.42D, zombie.m_20184_().f_82481_);
                        hasJumped = true;
                    }

                    jumpTicks = 0;
                    placeDelay = 0;
                }
            } else {
                // Not building resets both counters, so the delay builds up again from zero.
                placeDelay = 0;
                consecutivePlacements = 0;
            }
        }

        /**
         * True when the cell two blocks ahead and one down passes m_60795_. Example: look (0.3, 0,
         * 0.95) gives offsets round(0.6) = 1 and round(1.9) = 2, so the cell at (1, -1, 2).
         */
        private boolean shouldBuildBridge() {
            if (zombie.m_5448_() == null) return false;
            Level world = zombie.m_9236_();

            if (!world.m_46805_(zombie.m_20183_())) return false;

            Vec3 lookVec = zombie.m_20154_();
            BlockPos zombiePos = zombie.m_20183_();
            BlockPos checkPos = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_ * 2), -1, (int)Math.round(lookVec.f_82481_ * 2));

            if (!world.m_46805_(checkPos)) return false;

            return world.m_8055_(checkPos).m_60795_();
        }

        /**
         * Checks the cells one down at 1, 2 and 3 blocks ahead; the first that passes m_60795_
         * returns true as long as the front cell passes m_46805_. The final check repeats the
         * 1-block cell on its own.
         */
        private boolean hasGapAhead() {
            Level world = zombie.m_9236_();
            Vec3 lookVec = zombie.m_20154_();
            BlockPos zombiePos = zombie.m_20183_();

            // Проверяем на 1-3 блока вперед наличие разрыва под поверхностью
            for (int d = 1; d <= 3; d++) {
                BlockPos check = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_ * d), -1,  (int)Math.round(lookVec.f_82481_ * d));
                if (!world.m_46805_(check)) continue;

                if (world.m_8055_(check).m_60795_()) {
                    BlockPos front = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_), 0, (int)Math.round(lookVec.f_82481_));
                    if (world.m_46805_(front)) return true;
                }
            }

            // Также проверим ближнюю позицию сразу вперед
            BlockPos front = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_), 0, (int)Math.round(lookVec.f_82481_));
            BlockPos below = front.m_7495_();
            if (world.m_46805_(below) && world.m_8055_(below).m_60795_()) return true;

            return false;
        }

        /**
         * Uses only the x and z parts of the look vector and of the direction to the target: a
         * target 10 blocks straight along a level look gives dot 1.0, one at 90 degrees gives 0. A
         * target closer than 1 block or 20 or more blocks away is not ahead.
         */
        private boolean isTargetAhead() {
            if (zombie.m_5448_() == null) return false;
            Vec3 lookVec = zombie.m_20154_();
            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();

            double dx = targetPos.m_123341_() - zombiePos.m_123341_();
            double dz = targetPos.m_123343_() - zombiePos.m_123343_();
            double dist = Math.sqrt(dx*dx + dz*dz);
            if (dist < 1.0) return false;
            double dot = (dx / dist) * lookVec.f_82479_ + (dz / dist) * lookVec.f_82481_;
            return dot > 0.3 && dist < 20.0;
        }

        /**
         * Only the feet-level front cell is tested.
         */
        private boolean hasObstacleInFront() {
            Level world = zombie.m_9236_();
            Vec3 lookVec = zombie.m_20154_();
            BlockPos zombiePos = zombie.m_20183_();
            BlockPos frontPos = zombiePos.m_7918_((int)Math.round(lookVec.f_82479_), 0, (int)Math.round(lookVec.f_82481_));
            return world.m_8055_(frontPos).m_280296_();
        }

        /**
         * Needs the target within one block of height and a look vector that rounds to a
         * direction; then true when the front cell and the one below both pass m_60795_, or the
         * same holds two blocks ahead. Example: look (0.3, 0.9, 0.3) rounds to (0, 0) and returns
         * false.
         */
        private boolean needsHorizontalPlacement() {
            if (zombie.m_5448_() == null) return false;
            Level world = zombie.m_9236_();
            BlockPos zombiePos = zombie.m_20183_();
            BlockPos targetPos = zombie.m_5448_().m_20183_();
            int heightDiff = targetPos.m_123342_() - zombiePos.m_123342_();
            if (heightDiff > 1 || heightDiff < -1) return false;

            Vec3 lookVec = zombie.m_20154_();
            int frontX = (int)Math.round(lookVec.f_82479_);
            int frontZ = (int)Math.round(lookVec.f_82481_);
            if (frontX == 0 && frontZ == 0) return false;

            BlockPos frontFeet = zombiePos.m_7918_(frontX, 0, frontZ);
            BlockPos frontBelow = frontFeet.m_7495_();

            if (!world.m_46805_(frontFeet) || !world.m_46805_(frontBelow)) return false;

            boolean frontAir = world.m_8055_(frontFeet).m_60795_();
            boolean belowAir = world.m_8055_(frontBelow).m_60795_();

            if (frontAir && belowAir) return true;

            BlockPos front2 = zombiePos.m_7918_(frontX * 2, 0, frontZ * 2);
            BlockPos front2Below = front2.m_7495_();
            if (world.m_46805_(front2) && world.m_46805_(front2Below)) {
                if (world.m_8055_(front2).m_60795_() && world.m_8055_(front2Below).m_60795_()) {
                    return true;
                }
            }

            return false;
        }

        /**
         * Tries front-below, then front at feet level with support under it, then square rings at
         * y -1 from radius 1 to CROWD_BUILD_RADIUS, then the same rings at feet level with
         * support. Ring r has 8r cells, so r 1 gives 8 and r 2 gives 16; a radius below 1 leaves
         * only the two front tries.
         */
        private BlockPos findNearbyPlacePosition(Level world, BlockPos center) {
            int radius = ModConfig.CROWD_BUILD_RADIUS;
            // Сначала пробуем позиции прямо перед зомби
            Vec3 lookVec = zombie.m_20154_();
            int frontX = (int)Math.round(lookVec.f_82479_);
            int frontZ = (int)Math.round(lookVec.f_82481_);
            BlockPos frontBelow = center.m_7918_(frontX, -1, frontZ);
            if (world.m_8055_(frontBelow).m_60795_() && !anotherZombieBelow(world, frontBelow, zombie)) return frontBelow;
            BlockPos frontSame = center.m_7918_(frontX, 0, frontZ);
            if (world.m_8055_(frontSame).m_60795_() && !world.m_8055_(frontSame.m_7495_()).m_60795_() && !anotherZombieBelow(world, frontSame, zombie)) return frontSame;

            for (int r = 1; r <= radius; r++) {
                for (int x = -r; x <= r; x++) {
                    for (int z = -r; z <= r; z++) {
                        // Skips the inside of the square so each ring tests only its border.
                        if (Math.abs(x) != r && Math.abs(z) != r) continue;
                        BlockPos testPos = center.m_7918_(x, -1, z);
                        if (world.m_8055_(testPos).m_60795_() && !anotherZombieBelow(world, testPos, zombie)) return testPos;
                    }
                }
            }

            // Если не нашли — пробуем поставить на уровне ног, если рядом есть опора
            for (int r = 1; r <= radius; r++) {
                for (int x = -r; x <= r; x++) {
                    for (int z = -r; z <= r; z++) {
                        if (Math.abs(x) != r && Math.abs(z) != r) continue;
                        BlockPos testPos = center.m_7918_(x, 0, z);
                        if (world.m_8055_(testPos).m_60795_() && !world.m_8055_(testPos.m_7495_()).m_60795_() && !anotherZombieBelow(world, testPos, zombie)) return testPos;
                    }
                }
            }

            return null;
        }

        /**
         * Looks in the single cell's box for other live zombies that are on the ground and not
         * rising faster than 0.1; exclude is the builder itself.
         */
        private boolean anotherZombieBelow(Level world, BlockPos pos, Zombie exclude) {
            List<Zombie> nearby = world.m_6443_(Zombie.class, new AABB(pos), z -> z != exclude && z.m_6084_());
            for (Zombie z : nearby) {
                if (z.m_20096_() && !(z.m_20184_().f_82480_ > 0.1)) return true;
            }
            return false;
        }

        /**
         * A pending jump keeps the goal alive even when m_8036_ turns false, so the placement
         * after the jump still happens.
         */
        @Override
        public boolean m_8045_() {
            return m_8036_() || hasJumped;
        }
    }
}
