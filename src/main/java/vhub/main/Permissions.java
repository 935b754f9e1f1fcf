/*
 * Holds the vhub.admin permission node that gates the /vhub command.
 */
package vhub.main;

import org.bukkit.permissions.Permission;

public class Permissions {
	public Permission admin = new Permission("vhub.admin");
}
