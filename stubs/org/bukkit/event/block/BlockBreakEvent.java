// Stand-in for the Bukkit API.
package org.bukkit.event.block;

import org.bukkit.event.Event;

/**
 * Carries no block or player, unlike Bukkit's.
 */
public class BlockBreakEvent extends Event {
}
