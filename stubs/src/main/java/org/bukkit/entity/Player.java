// Stand-in for the Minecraft server API (not the real one): a player logged in to the stand-in server.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.conversations.Conversable;
import org.bukkit.conversations.Conversation;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.util.Vector;

import standin.StandInServer;

/**
 * A player. What it is told (sendMessage, sendRawMessage, playEffect) is printed on the
 * console as "[Name] text" with color codes stripped. Its chat goes to its open conversation
 * first.
 */
public class Player extends Entity implements CommandSender, Conversable {

    /** Eye height above the feet. */
    public static final double EYE_HEIGHT = 1.62;

    private final String name;
    private final Map<String, Long> lastEffectPrint = new HashMap<>();
    private final Map<PotionEffectType, PotionEffect> potionEffects = new HashMap<>();
    private Scoreboard scoreboard;
    private Inventory openInventory;
    private boolean closingInventory;
    private Conversation conversation;

    public Player(String name, UUID id, Location location) {
        super(EntityType.PLAYER, id, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    @Override
    public boolean hasPermission(String node) {
        StandInServer server = StandInServer.get();
        return server != null && server.hasPermission(this, node);
    }

    @Override
    public void sendMessage(String message) {
        tell(message);
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String m : messages) {
            tell(m);
        }
    }

    @Override
    public void sendRawMessage(String message) {
        tell(message);
    }

    private void tell(String text) {
        if (text == null) {
            return;
        }
        print("[" + name + "] " + net.md_5.bungee.api.ChatColor.stripColor(text));
    }

    private static void print(String line) {
        StandInServer server = StandInServer.get();
        if (server != null) {
            server.print(line);
        } else {
            System.out.println(line);
        }
    }

    /**
     * Shows an effect to this player: the console gets a note at most once a second for the same
     * effect and place, as the plug-in plays some each tick.
     */
    public <T> void playEffect(Location location, Effect effect, T data) {
        String note = "effect " + effect + " at " + location.getBlockX() + "," + location.getBlockY() + ","
                + location.getBlockZ();
        long now = System.currentTimeMillis();
        Long last = lastEffectPrint.get(note);
        if (last == null || now - last >= 1000) {
            lastEffectPrint.put(note, now);
            print("[" + name + "] (" + note + ")");
        }
    }

    /** Keeps the effect; an existing one of the same type is replaced only if force is true. */
    public boolean addPotionEffect(PotionEffect effect, boolean force) {
        if (!force && potionEffects.containsKey(effect.getType())) {
            return false;
        }
        potionEffects.put(effect.getType(), effect);
        return true;
    }

    /** Host side: the potion effects this player got. */
    public List<PotionEffect> getActivePotionEffects() {
        return new ArrayList<>(potionEffects.values());
    }

    /** The scoreboard shown; a new player has the main scoreboard. */
    public Scoreboard getScoreboard() {
        if (scoreboard == null) {
            StandInServer server = StandInServer.get();
            if (server != null) {
                scoreboard = server.getScoreboardManager().getMainScoreboard();
            }
        }
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    /**
     * The first block along the view from the eyes, within maxDistance, that is not see-through
     * (null: only AIR is see-through); the last block reached if none.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        Location eye = getLocation().add(0, EYE_HEIGHT, 0);
        // Points 0.05 blocks apart (20 per block, so maxDistance 5 gives 101) can skip a block
        // crossed only at a corner; Bukkit visits every block on the line.
        Vector step = eye.getDirection().multiply(0.05);
        Location at = eye.clone();
        Block last = at.getBlock();
        int steps = maxDistance * 20;
        for (int i = 0; i <= steps; i++) {
            Block block = at.getBlock();
            if (i == 0 || !block.equals(last)) {
                last = block;
                Material type = block.getType();
                boolean seeThrough = transparent == null ? type == Material.AIR : transparent.contains(type);
                if (!seeThrough) {
                    return block;
                }
            }
            at.add(step);
        }
        return last;
    }

    /**
     * Opens the inventory for this player; another open one is closed first (with its close
     * event). The console gets a note of its title and of the slots that hold an item.
     */
    public void openInventory(Inventory inventory) {
        if (openInventory != null && openInventory != inventory) {
            closeInventory();
        }
        // No open event is fired here; Bukkit calls InventoryOpenEvent first, which may cancel the
        // opening.
        openInventory = inventory;
        StringBuilder note = new StringBuilder("opens " + inventory.getTitle() + ":");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                String shown = item.getItemMeta().getDisplayName();
                note.append(" ").append(slot).append(" ").append(shown == null ? item.getType().name() : shown).append(",");
            }
        }
        // The last character dropped is the trailing comma, or the colon when no slot holds an
        // item.
        print("[" + name + "] (" + net.md_5.bungee.api.ChatColor.stripColor(note.substring(0, note.length() - 1)) + ")");
    }

    /** Closes the open inventory: fires InventoryCloseEvent through the server, then it is closed. */
    public void closeInventory() {
        Inventory inventory = openInventory;
        if (inventory == null || closingInventory) {
            return;
        }
        closingInventory = true;
        try {
            StandInServer server = StandInServer.get();
            if (server != null) {
                server.callEvent(new InventoryCloseEvent(this, inventory));
            }
        } finally {
            closingInventory = false;
        }
        if (openInventory == inventory) {
            openInventory = null;
        }
    }

    /** Host side: the inventory this player has open, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Host side: the player says something; it goes to the open conversation first. */
    public void chat(String text) {
        if (conversation != null) {
            conversation.acceptInput(text);
            return;
        }
        print("<" + name + "> " + text);
    }

    /** Makes the conversation this player's open one, abandoning an older one. */
    @Override
    public boolean beginConversation(Conversation newConversation) {
        // The open conversation is abandoned; Bukkit instead queues the new one behind it and
        // returns false.
        if (conversation != null && conversation != newConversation) {
            conversation.abandon();
        }
        conversation = newConversation;
        return true;
    }

    @Override
    public void abandonConversation(Conversation ended) {
        if (conversation == ended) {
            conversation = null;
        }
    }

    @Override
    public String toString() {
        return "Player{name=" + name + ",id=" + getEntityId() + "}";
    }
}
