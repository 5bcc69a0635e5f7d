// Stand-in for the Paper server, written for this plug-in: not the real server.
package standin;

import java.io.File;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Starts the server with one plug-in jar and plays the host's part in one short example: a world
 * with a hopper; a player allowed to use filters joins holding the configured tuner item and
 * right-clicks the hopper; then the server stops.
 */
public final class Main {

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java -jar paper-standin-1.0.0-server.jar <plug-in jar> [server folder]");
            System.exit(2);
        }
        Server server = new Server(new File(args.length > 1 ? args[1] : "run"));
        World world = new World("world");
        JavaPlugin plugin = server.loadPlugin(new File(args[0]));

        Block hopper = world.getBlockAt(0, 64, 0);
        hopper.setType(Material.HOPPER);
        Player player = server.join("Alex", new Location(world, 0.5, 64, 2.5), "smarthoppers.filter.use");
        player.getInventory().setItemInMainHand(
                new ItemStack(Material.matchMaterial(plugin.getConfig().getString("tuner-item", "AIR"))));
        player.rightClick(hopper);

        server.stop();
    }
}
