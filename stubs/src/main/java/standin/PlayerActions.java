// Stand-in for the Minecraft server API (not the real one): the console's "@NAME ..." player actions.
package standin;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.util.Vector;

/**
 * What a player does on the console, i.e. the text after "@NAME ":
 * <pre>
 * /quidditch ...              runs a command as the player
 * : TEXT                      chats (into an open conversation first)
 * tp X Y Z [YAW PITCH]        moves (PlayerMoveEvent; stays put if cancelled)
 * look X Y Z                  turns the eyes to the centre of that block
 * hit ID                      attacks entity ID (EntityDamageByEntityEvent, ENTITY_ATTACK)
 * use [X Y Z]                 right-clicks into the air or on that block (PlayerInteractEvent)
 * click SLOT                  clicks a slot of the open inventory (InventoryClickEvent)
 * close                       closes the open inventory
 * break X Y Z                 BlockBreakEvent; the block becomes AIR unless cancelled
 * place X Y Z MATERIAL        BlockPlaceEvent; the block is set unless refused or cancelled
 * tab TEXT                    prints the completions of TEXT
 * quit                        logs out
 * </pre>
 */
public final class PlayerActions {

    private static final String USAGE = "Player actions: /COMMAND, : TEXT, tp X Y Z [YAW PITCH], look X Y Z, "
            + "hit ID, use [X Y Z], click SLOT, close, break X Y Z, place X Y Z MATERIAL, tab TEXT, quit";

    private PlayerActions() {
    }

    public static void run(StandInServer server, Player player, String action) {
        String line = action == null ? "" : action.replaceAll("^\\s+", "");
        if (line.startsWith("/")) {
            Bukkit.dispatchCommand(player, line.substring(1));
            return;
        }
        if (line.startsWith(":")) {
            player.chat(line.substring(1).trim());
            return;
        }
        String[] parts = line.isEmpty() ? new String[0] : line.split("\\s+");
        String verb = parts.length == 0 ? "" : parts[0].toLowerCase();
        World world = player.getWorld() != null ? player.getWorld() : server.getWorld();
        try {
            switch (verb) {
                case "tp":
                    if (parts.length != 4 && parts.length != 6) {
                        break;
                    }
                    tp(server, player, world, parts);
                    return;
                case "look":
                    if (parts.length != 4) {
                        break;
                    }
                    look(player, block(world, parts, 1));
                    return;
                case "hit":
                    if (parts.length != 2) {
                        break;
                    }
                    hit(server, player, world, Integer.parseInt(parts[1]));
                    return;
                case "use":
                    if (parts.length == 1) {
                        server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, null));
                        return;
                    }
                    if (parts.length != 4) {
                        break;
                    }
                    server.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(world, parts, 1)));
                    return;
                case "click":
                    if (parts.length != 2) {
                        break;
                    }
                    click(server, player, Integer.parseInt(parts[1]));
                    return;
                case "close":
                    player.closeInventory();
                    return;
                case "break":
                    if (parts.length != 4) {
                        break;
                    }
                    breakBlock(server, player, block(world, parts, 1));
                    return;
                case "place":
                    if (parts.length != 5) {
                        break;
                    }
                    place(server, player, block(world, parts, 1), parts[4]);
                    return;
                case "tab":
                    String text = line.substring(4);
                    List<String> completions = server.tabComplete(player, text);
                    server.print("[" + player.getName() + "] tab: " + String.join(", ", completions));
                    return;
                case "quit":
                    server.quit(player);
                    return;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            server.print("Not a number in: " + line);
        }
        server.print(USAGE);
    }

    private static Block block(World world, String[] parts, int from) {
        return world.getBlockAt(coordinate(parts[from]), coordinate(parts[from + 1]), coordinate(parts[from + 2]));
    }

    private static int coordinate(String s) {
        return (int) Math.floor(Double.parseDouble(s));
    }

    private static void tp(StandInServer server, Player player, World world, String[] parts) {
        Location from = player.getLocation();
        Location to = new Location(world, Double.parseDouble(parts[1]), Double.parseDouble(parts[2]),
                Double.parseDouble(parts[3]), from.getYaw(), from.getPitch());
        if (parts.length == 6) {
            to.setYaw(Float.parseFloat(parts[4]));
            to.setPitch(Float.parseFloat(parts[5]));
        }
        PlayerMoveEvent event = new PlayerMoveEvent(player, from, to);
        server.callEvent(event);
        if (event.isCancelled()) {
            server.print(player.getName() + " stays put");
            return;
        }
        player.teleport(event.getTo());
    }

    private static void look(Player player, Block target) {
        Location loc = player.getLocation();
        Vector dir = new Vector(target.getX() + 0.5 - loc.getX(), target.getY() + 0.5 - (loc.getY() + Player.EYE_HEIGHT),
                target.getZ() + 0.5 - loc.getZ());
        loc.setDirection(dir);
        player.teleport(loc);
    }

    private static void hit(StandInServer server, Player player, World world, int id) {
        for (Entity e : world.getEntities()) {
            if (e.getEntityId() == id) {
                server.callEvent(new EntityDamageByEntityEvent(player, e, EntityDamageEvent.DamageCause.ENTITY_ATTACK));
                return;
            }
        }
        server.print("No entity with id " + id);
    }

    private static void click(StandInServer server, Player player, int slot) {
        Inventory inventory = player.getOpenInventory();
        if (inventory == null) {
            server.print(player.getName() + " has no open inventory");
            return;
        }
        server.callEvent(new InventoryClickEvent(player, inventory, slot));
    }

    private static void breakBlock(StandInServer server, Player player, Block block) {
        BlockBreakEvent event = new BlockBreakEvent(block);
        server.callEvent(event);
        if (event.isCancelled()) {
            server.print(player.getName() + " may not break " + describe(block));
            return;
        }
        block.setType(Material.AIR);
    }

    private static void place(StandInServer server, Player player, Block block, String materialName) {
        Material material = Material.matchMaterial(materialName);
        if (material == null) {
            material = server.getUnsafe().getMaterialFromInternalName(materialName);
        }
        if (material == null) {
            server.print("Unknown material: " + materialName);
            return;
        }
        BlockPlaceEvent event = new BlockPlaceEvent(block);
        server.callEvent(event);
        if (event.isCancelled() || !event.canBuild()) {
            server.print(player.getName() + " may not place at " + describe(block));
            return;
        }
        block.setType(material);
    }

    private static String describe(Block block) {
        return block.getX() + " " + block.getY() + " " + block.getZ();
    }
}
