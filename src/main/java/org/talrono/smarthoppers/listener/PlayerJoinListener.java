/*
 * On each player join, tells players who hold the reload permission about a pending plugin update,
 * showing the pending and installed version strings, then a download message.
 */
package org.talrono.smarthoppers.listener;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.talrono.smarthoppers.SmartHoppers;

public class PlayerJoinListener implements Listener {

    private final SmartHoppers plugin;

    public PlayerJoinListener(SmartHoppers plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event) {
        // The reload permission gates the notice; other players return here without a message.
        if (!event.getPlayer().hasPermission("smarthoppers.admin.reload")) return;

        String pending = plugin.getPendingUpdate();
        // Null means no update is known, so nothing is sent.
        if (pending == null) return;

        String current = plugin.getDescription().getVersion();
        event.getPlayer().sendMessage("§6[SmartHoppers] §eUpdate available: §f" + pending + " §8(you have §f" + current + "§8)");
        event.getPlayer().sendMessage("§6[SmartHoppers] §7Download: §fhttps://downloads.example/smarthoppers/releases");
    }
}
