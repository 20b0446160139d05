/*
 * Runs the inventory-view GUI, whose top inventory is held by InvSeeHolder, for viewers with a
 * session in InvSeeSessionManager. Viewer clicks and drags are filtered in order: decor and filler
 * slots, view-only sessions and multi-slot moves are cancelled with a one-tick client resync.
 * Allowed edits in live sessions are copied to the online target a tick later, guarded by a
 * per-viewer syncing flag. Events that change a watched target's items schedule a refresh of its
 * live viewers. On close the session is dropped, and editable contents are pushed to the target
 * or, when not live, saved as offline data.
 */
package Zallero.MCommander.listener;

import Zallero.MCommander.invsee.InvSeeGui;
import Zallero.MCommander.invsee.InvSeeHolder;
import Zallero.MCommander.invsee.InvSeeSession;
import Zallero.MCommander.invsee.InvSeeSessionManager;
import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.storage.OfflinePlayerDataNBT;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.TaskManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InvSeeListener implements Listener {

    /**
     * Per-viewer flag meaning a live sync is in flight. Only true is stored and absence means
     * false, so the map holds just the viewers mid-sync; it is static, so it is shared by every
     * instance.
     */
    private static final Map<UUID, Boolean> syncing = new ConcurrentHashMap<>();

    private boolean isSyncing(Player p) {
        return syncing.getOrDefault(p.getUniqueId(), false);
    }

    private void setSyncing(Player p, boolean value) {
        // Removing rather than storing false keeps entries from piling up for viewers whose sync
        // has finished.
        if (value) syncing.put(p.getUniqueId(), true);
        else syncing.remove(p.getUniqueId());
    }

    private boolean hasLiveInvWatchers(UUID targetId) {
        // True if any live session, of either INV or ENDER type, watches this target; null entries
        // from the manager are skipped.
        for (var s : InvSeeSessionManager.all()) {
            if (s == null) continue;
            if (s.live() && s.target().equals(targetId)) return true;
        }
        return false;
    }

    private void scheduleRefreshIfWatched(Player target) {
        UUID targetId = target.getUniqueId();
        // Called from every target event handler below, so this check is the cheap exit for the
        // many events of players nobody is watching.
        if (!hasLiveInvWatchers(targetId)) return;

        // update on next tick so target inventory state is final
        TaskManager.runLater(target, 1L, () -> refreshWatchersFromTarget(target));
    }

    private boolean isOurTop(Inventory top) {
        // Recognizes the GUI by its holder, so a null top or any other inventory is rejected.
        return top != null && top.getHolder() instanceof InvSeeHolder;
    }

    // slots of the INV layout that don't map to a player item
    private boolean isDecorSlotInv(int raw) {
        // INV view layout in 54 slots: 0-35 storage, 45 offhand, 47-50 armor. That leaves 36-44,
        // 46 and 51-53 as decor; for example raw 46 returns true and raw 45 returns false.
        if (raw >= 36 && raw <= 44) return true;
        if (raw == 46) return true;
        return raw >= 51 && raw <= 53;
    }

    private boolean isFiller(ItemStack item) {
        // Matched with isSimilar, so stack size does not matter; false if either item is null.
        ItemStack filler = InvSeeGui.fillerItem();
        return filler != null && item != null && item.isSimilar(filler);
    }

    /**
     * Copies the target's current storage, armor, offhand and ender chest into each live viewer of
     * this target. The snapshots are taken once in the target's task, and then each viewer's
     * update runs in its own task.
     */
    private void refreshWatchersFromTarget(Player target) {
        UUID targetId = target.getUniqueId();

        // snapshot target state off the event call stack
        TaskManager.run(target, () -> {
            ItemStack[] nowStorage = target.getInventory().getStorageContents();
            ItemStack[] nowArmor = target.getInventory().getArmorContents();
            ItemStack nowOffhand = target.getInventory().getItemInOffHand();
            ItemStack[] nowEnder = target.getEnderChest().getContents();

            for (var s : InvSeeSessionManager.all()) {
                if (s == null) continue;
                if (!s.live()) continue;
                if (!s.target().equals(targetId)) continue;

                Player viewer = Bukkit.getPlayer(s.viewer());
                if (viewer == null) continue;

                TaskManager.run(viewer, () -> {
                    Inventory top = viewer.getOpenInventory().getTopInventory();
                    // The viewer may have closed or switched GUIs since the refresh was scheduled,
                    // so the open top is checked again against the holder's target and the
                    // session's type before anything is written.
                    if (!isOurTop(top)) return;
                    if (!(top.getHolder() instanceof InvSeeHolder h)) return;
                    if (!h.target().equals(targetId)) return;
                    if (h.type() != s.type()) return;
                    // ENDER views show the 27 ender chest slots as top slots 0-26; INV views fill
                    // 0-35 and then the offhand and armor slots.
                    if (h.type() == InvSeeSession.Type.ENDER) {
                        for (int i = 0; i < 27; i++) top.setItem(i, nowEnder[i]);
                        viewer.updateInventory();
                        return;
                    }

                    for (int i = 0; i < 36; i++) top.setItem(i, nowStorage[i]);
                    top.setItem(45, nowOffhand);
                    // getArmorContents is ordered boots, leggings, chestplate, helmet, so slots 47
                    // to 50 show them in that order.
                    top.setItem(47, nowArmor[0]);
                    top.setItem(48, nowArmor[1]);
                    top.setItem(49, nowArmor[2]);
                    top.setItem(50, nowArmor[3]);

                    viewer.updateInventory();
                });
            }
        });
    }

    /**
     * Pushes the viewer's edited top into the online target, then reads the target back and
     * rewrites the viewer's top, so the viewer sees what the target actually holds. onDone runs on
     * every path, including the early exits for an offline target or a closed GUI, so the syncing
     * flag is always released.
     */
    private void syncInvLive(Player viewer, InvSeeSession s, Runnable onDone) {
        Player target = Bukkit.getPlayer(s.target());
        if (target == null) { onDone.run(); return; }

        Inventory top = viewer.getOpenInventory().getTopInventory();
        if (!isOurTop(top)) { onDone.run(); return; }

        // snapshot viewer top now
        ItemStack[] storage36 = new ItemStack[36];
        for (int i = 0; i < 36; i++) storage36[i] = top.getItem(i);
        ItemStack offhand = top.getItem(45);
        // The same slot mapping as the refresh, read in reverse: slots 47-50 become armor indices
        // 0-3.
        ItemStack[] armor4 = new ItemStack[]{top.getItem(47), top.getItem(48), top.getItem(49), top.getItem(50)};

        // The arrays are captured before this task is scheduled, so later changes to the viewer's
        // top are not part of this push.
        TaskManager.run(target, () -> {
            target.getInventory().setStorageContents(storage36);
            target.getInventory().setArmorContents(armor4);
            target.getInventory().setItemInOffHand(offhand);

            // read back on target thread
            ItemStack[] nowStorage = target.getInventory().getStorageContents();
            ItemStack[] nowArmor = target.getInventory().getArmorContents();
            ItemStack nowOffhand = target.getInventory().getItemInOffHand();

            // update viewer inventory on viewer thread
            TaskManager.run(viewer, () -> {
                try {
                    Inventory vTop = viewer.getOpenInventory().getTopInventory();
                    if (!isOurTop(vTop)) return;

                    for (int j = 0; j < 36; j++) vTop.setItem(j, nowStorage[j]);
                    vTop.setItem(45, nowOffhand);
                    vTop.setItem(47, nowArmor[0]);
                    vTop.setItem(48, nowArmor[1]);
                    vTop.setItem(49, nowArmor[2]);
                    vTop.setItem(50, nowArmor[3]);
                    viewer.updateInventory();
                } finally {
                    // allow next live edit after we’ve applied the updates
                    onDone.run();
                }
            });
        });
    }

    /**
     * Ender counterpart of syncInvLive: the whole top becomes the ender chest, with the same
     * read-back and the same guarantee that onDone runs.
     */
    private void syncEnderLive(Player viewer, InvSeeSession s, Runnable onDone) {
        Player target = Bukkit.getPlayer(s.target());
        if (target == null) { onDone.run(); return; }

        Inventory top = viewer.getOpenInventory().getTopInventory();
        if (!isOurTop(top)) { onDone.run(); return; }

        // snapshot viewer top now
        ItemStack[] ender27 = top.getContents();
        // Normalizes the array to 27 entries: a shorter one is padded with nulls and a longer one
        // cut off, so a 54-slot top keeps only slots 0-26.
        if (ender27.length != 27) {
            ItemStack[] fixed = new ItemStack[27];
            System.arraycopy(ender27, 0, fixed, 0, Math.min(ender27.length, 27));
            ender27 = fixed;
        }
        ItemStack[] finalEnder = ender27;

        TaskManager.run(target, () -> {
            target.getEnderChest().setContents(finalEnder);

            // read back + update viewer
            ItemStack[] now = target.getEnderChest().getContents();
            TaskManager.run(viewer, () -> {
                try {
                    Inventory vTop = viewer.getOpenInventory().getTopInventory();
                    if (!isOurTop(vTop)) return;

                    for (int i = 0; i < 27; i++) vTop.setItem(i, now[i]);
                    viewer.updateInventory();
                } finally {
                    // allow next live edit after we’ve applied the updates
                    onDone.run();
                }
            });
        });
    }

    /**
     * Handles the viewer's side of the GUI. Each cancelled branch schedules updateInventory one
     * tick later so the client drops any item move it predicted. Decor and filler are checked
     * before the view-only rule, so those slots stay blocked in every mode.
     */
    @EventHandler
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player viewer)) return;

        InvSeeSession s = InvSeeSessionManager.get(viewer.getUniqueId());
        if (s == null) return;

        Inventory top = e.getView().getTopInventory();
        if (!isOurTop(top)) return;

        int raw = e.getRawSlot();
        // Raw slots below the top's size belong to the GUI; larger values (the viewer's own
        // inventory) and negative ones (clicks outside the window) count as bottom.
        boolean inTop = raw >= 0 && raw < top.getSize();

        // if player clicks their own bottom inventory -> allow, unless it moves items into or out of a view-only view
        if (!inTop) {
            if (!s.editable() && (e.isShiftClick() || e.getClick() == ClickType.DOUBLE_CLICK)) {
                e.setCancelled(true);
                TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            }
            // Bottom clicks return here in editable sessions too, so a bottom click never
            // schedules a live sync.
            return;
        }

        // block decor (INV) and filler, even in view-only
        if (s.type() == InvSeeSession.Type.INV && isDecorSlotInv(raw)) {
            e.setCancelled(true);
            TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            return;
        }
        // The filler check also applies to ENDER views, so a filler item in an ender slot is
        // protected as well.
        if (isFiller(e.getCurrentItem())) {
            e.setCancelled(true);
            TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            return;
        }

        // view-only: block everything (even safe slots)
        if (!s.editable()) {
            e.setCancelled(true);
            TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            return;
        }

        // complex interactions can desync/dupe: block + refresh
        if (e.isShiftClick()
                || e.getClick() == ClickType.NUMBER_KEY
                || e.getClick() == ClickType.DOUBLE_CLICK
                || e.getClick() == ClickType.SWAP_OFFHAND
                || e.getClick() == ClickType.DROP
                || e.getClick() == ClickType.CONTROL_DROP
                || e.getClick() == ClickType.MIDDLE) {
            e.setCancelled(true);
            TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            return;
        }

        InventoryAction a = e.getAction();
        // Checks the resulting action as a backstop for moves the click type does not reveal, such
        // as collecting matching stacks to the cursor or an unknown action.
        if (a == InventoryAction.COLLECT_TO_CURSOR
                || a == InventoryAction.MOVE_TO_OTHER_INVENTORY
                || a == InventoryAction.HOTBAR_SWAP
                || a == InventoryAction.UNKNOWN) {
            e.setCancelled(true);
            TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            return;
        }

        // live INV/ENDER: apply changes instantly
        if (s.live()) {
            // Only one sync per viewer runs at a time. The read-back rewrites the top slots, so an
            // edit made while a push is pending would be overwritten; such clicks are rejected
            // instead.
            if (isSyncing(viewer)) {
                e.setCancelled(true);
                TaskManager.runLater(viewer, 1L, viewer::updateInventory);
                return;
            }
            setSyncing(viewer, true);

            // let the click happen, then sync next tick
            TaskManager.runLater(viewer, 1L, () -> {
                if (s.type() == InvSeeSession.Type.INV) syncInvLive(viewer, s, () -> setSyncing(viewer, false));
                else syncEnderLive(viewer, s, () -> setSyncing(viewer, false));
            });
        }
    }

    @EventHandler
    public void onDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player viewer)) return;

        InvSeeSession s = InvSeeSessionManager.get(viewer.getUniqueId());
        if (s == null) return;

        Inventory top = e.getView().getTopInventory();
        if (!isOurTop(top)) return;

        boolean touchesTop = false;
        // A drag touches the top if any one raw slot is below the top's size; for example slots 10
        // and 60 with a 54-slot top count as touching it.
        for (int raw : e.getRawSlots()) {
            if (raw < top.getSize()) { touchesTop = true; break; }
        }
        if (!touchesTop) return;

        // view-only: cancel always
        if (!s.editable()) {
            e.setCancelled(true);
            TaskManager.runLater(viewer, 1L, viewer::updateInventory);
            return;
        }

        // block dragging onto decor/filler for INV
        if (s.type() == InvSeeSession.Type.INV) {
            for (int raw : e.getRawSlots()) {
                if (raw >= top.getSize()) continue;
                if (isDecorSlotInv(raw)) {
                    e.setCancelled(true);
                    TaskManager.runLater(viewer, 1L, viewer::updateInventory);
                    return;
                }
                // Uses the slot's current item, since a drag has no single clicked item; unlike
                // onClick, this filler check runs only for INV views.
                if (isFiller(top.getItem(raw))) {
                    e.setCancelled(true);
                    TaskManager.runLater(viewer, 1L, viewer::updateInventory);
                    return;
                }
            }
        }

        // live: let the drag happen, then sync next tick
        if (s.live()) {
            if (isSyncing(viewer)) {
                e.setCancelled(true);
                TaskManager.runLater(viewer, 1L, viewer::updateInventory);
                return;
            }
            setSyncing(viewer, true);
            TaskManager.runLater(viewer, 1L, () -> {
                if (s.type() == InvSeeSession.Type.INV) syncInvLive(viewer, s, () -> setSyncing(viewer, false));
                else syncEnderLive(viewer, s, () -> setSyncing(viewer, false));
            });
        }
    }

    // --- events that change the TARGET when they're open ---

    @EventHandler(ignoreCancelled = true)
    public void onTargetInvClick(InventoryClickEvent e) {
        // Fires for any player's click, viewers included. ignoreCancelled skips clicks that are
        // already cancelled at this point, so blocked edits trigger no refresh.
        if (!(e.getWhoClicked() instanceof Player target)) return;
        scheduleRefreshIfWatched(target);
    }

    @EventHandler(ignoreCancelled = true)
    public void onTargetInvDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player target)) return;
        scheduleRefreshIfWatched(target);
    }

    @EventHandler(ignoreCancelled = true)
    public void onSwapHands(PlayerSwapHandItemsEvent e) {
        // Hand swaps, drops, pickups and eating change the target's items without an inventory
        // click, so each of them schedules the same refresh.
        scheduleRefreshIfWatched(e.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onDrop(PlayerDropItemEvent e) {
        scheduleRefreshIfWatched(e.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onPickup(EntityPickupItemEvent e) {
        // Only players are refreshed; pickups by other entities are ignored.
        if (e.getEntity() instanceof Player target) scheduleRefreshIfWatched(target);
    }

    // not ignoreCancelled: right-clicking air (throwing, eating) comes cancelled
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {
        scheduleRefreshIfWatched(e.getPlayer());
    }

    @EventHandler(ignoreCancelled = true)
    public void onConsume(PlayerItemConsumeEvent e) {
        scheduleRefreshIfWatched(e.getPlayer());
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // Ends the session and clears the sync flag before any other check, so view-only and
        // offline-target cases leave no state behind.
        if (!(e.getPlayer() instanceof Player viewer)) return;

        InvSeeSession s = InvSeeSessionManager.get(viewer.getUniqueId());
        if (s == null) return;

        Inventory top = e.getView().getTopInventory();
        if (!isOurTop(top)) return;

        InvSeeSessionManager.remove(viewer.getUniqueId());
        setSyncing(viewer, false);

        // View-only sessions never write back.
        if (!s.editable()) return;

        if (s.live()) {
            // already applied; but do a final consistency push on close
            Player target = Bukkit.getPlayer(s.target());
            // If the target has gone offline, nothing is written and the method returns.
            if (target != null) {
                if (s.type() == InvSeeSession.Type.INV) {
                        ItemStack[] storage36 = new ItemStack[36];
                        // e.getInventory() is the GUI here, so its slots follow the same 0-35, 45
                        // and 47-50 mapping as the live sync.
                        for (int i = 0; i < 36; i++) storage36[i] = e.getInventory().getItem(i);
                        ItemStack offhand = e.getInventory().getItem(45);
                        ItemStack[] armor4 = new ItemStack[]{e.getInventory().getItem(47), e.getInventory().getItem(48), e.getInventory().getItem(49), e.getInventory().getItem(50)};
                        TaskManager.run(target, () -> {
                            target.getInventory().setStorageContents(storage36);
                            target.getInventory().setArmorContents(armor4);
                            target.getInventory().setItemInOffHand(offhand);
                        });
                    } else {
                        ItemStack[] ender27 = e.getInventory().getContents();
                        if (ender27.length != 27) {
                            ItemStack[] fixed = new ItemStack[27];
                            System.arraycopy(ender27, 0, fixed, 0, Math.min(ender27.length, 27));
                            ender27 = fixed;
                        }
                        ItemStack[] finalEnder = ender27;
                        TaskManager.run(target, () -> target.getEnderChest().setContents(finalEnder));
                    }
            }
            return;
        }

        // not live: save on close
        if (s.type() == InvSeeSession.Type.INV) {
            ItemStack[] storage36 = new ItemStack[36];
            for (int i = 0; i < 36; i++) storage36[i] = e.getInventory().getItem(i);
            ItemStack offhand = e.getInventory().getItem(45);
            ItemStack[] armor4 = new ItemStack[]{e.getInventory().getItem(47), e.getInventory().getItem(48), e.getInventory().getItem(49), e.getInventory().getItem(50)};
            // The save through OfflinePlayerDataNBT runs two ticks after the close; a false result
            // is only reported to the viewer and is not retried.
            TaskManager.runLater(viewer, 2L, () -> {
                if (!OfflinePlayerDataNBT.saveInv(s.target(), storage36, armor4, offhand))
                    viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-save-failed")));
            });
        } else {
            ItemStack[] ender27 = e.getInventory().getContents();
            if (ender27.length != 27) {
                ItemStack[] fixed = new ItemStack[27];
                System.arraycopy(ender27, 0, fixed, 0, Math.min(ender27.length, 27));
                ender27 = fixed;
            }
            ItemStack[] finalEnder = ender27;
            TaskManager.runLater(viewer, 2L, () -> {
                if (!OfflinePlayerDataNBT.saveEnder(s.target(), finalEnder))
                    viewer.sendMessage(ColorUtil.colorize(LangManager.get("cmd-invsee-save-failed")));
            });
        }
    }
}
