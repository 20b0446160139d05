/*
 * Puts one item from the player's main hand on their head, swapping out any worn helmet. Only
 * players holding zallero.hat can use it. The work runs inside a TaskManager task.
 */
package Zallero.MCommander.command;

import Zallero.MCommander.lang.LangManager;
import Zallero.MCommander.util.ColorUtil;
import Zallero.MCommander.util.TaskManager;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class HatCommand implements CommandExecutor {

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if(!(sender instanceof Player player)) {
			sender.sendMessage(ColorUtil.colorize(LangManager.get("mcommander-onlyplayer")));
			return true;
		}
		if(!player.hasPermission("zallero.hat")) {
			player.sendMessage(ColorUtil.colorize(LangManager.get("no-permission")));
			return true;
		}
		TaskManager.run(player, () -> {
			ItemStack hand = player.getInventory().getItemInMainHand();
			// An empty hand is refused before anything changes.
			if (hand == null || hand.getType().isAir()) {
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-hat-emptyhand")));
				return;
			}

			ItemStack helmet = player.getInventory().getHelmet();
			if (helmet != null && !helmet.getType().isAir()) {
				int originalSlot = player.getInventory().getHeldItemSlot();
				// one item goes on the head; the old helmet takes the hand's slot, or a free one while the rest stays in the hand
				int helmetSlot = hand.getAmount() > 1 ? player.getInventory().firstEmpty() : originalSlot;
				// firstEmpty gives -1 when no slot is free; the check comes before any change, so
				// nothing moves on failure.
				if (helmetSlot < 0) {
					player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-hat-no-space")));
					return;
				}
				ItemStack hat = hand.clone();
				hat.setAmount(1);
				hand.setAmount(hand.getAmount() - 1);
				player.getInventory().setHelmet(hat);
				// Runs after the hand was decremented, so with a single held item the old helmet
				// lands in the now empty held slot.
				player.getInventory().setItem(helmetSlot, helmet);
				player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-hat")));
				return;
			}

			// only one item goes on the head, the rest stays in the hand
			ItemStack hat = hand.clone();
			hat.setAmount(1);
			player.getInventory().setHelmet(hat);
			// With no helmet worn, a stack of 1 drops to 0 here and nothing else is placed in the
			// hand.
			hand.setAmount(hand.getAmount() - 1);
			player.sendMessage(ColorUtil.colorize(LangManager.get("cmd-hat")));
		});
		return true;
	}
}
