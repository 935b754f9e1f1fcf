/*
 * Starts a fresh server with no config.yml before every test, then feeds it console lines and
 * checks the printed text and the saved file. All output goes to one shared buffer. run clears it
 * before its lines, so each call returns only their output. restart stops the plug-in and builds a
 * new server on the same buffer and file, so only settings saved to disk carry over. Order
 * matters: a player must join before op or chat, and only an operator's /vhub lines get a reply.
 */
package vhub.main;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Drives vHub through the stand-in server, as typed console lines.
class MainTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final Path config = Path.of("plugins/vHub/config.yml");
	private Server server;

	@BeforeEach
	void start() throws Exception {
		// The file is deleted before the server is built, because the plug-in's config is read in
		// that constructor; a leftover file would carry one test's flips into the next.
		Files.deleteIfExists(config);
		server = new Server(new PrintStream(out, true, UTF_8));
	}

	private void restart() throws Exception {
		server.run("stop");
		server = new Server(new PrintStream(out, true, UTF_8));
	}

	// Returns what the lines printed.
	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.run(line);
		}
		return out.toString(UTF_8);
	}

	@Test
	void enableLogsSavesDefaultsAndAddsPermission() throws Exception {
		assertEquals("vHub Version 1.0 Has Been Enabled!\n", out.toString(UTF_8));
		// With no file present, the saved config must equal the bundled resource text exactly.
		assertEquals(new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), UTF_8),
				Files.readString(config));
		assertTrue(server.getPluginManager().permissions.contains("vhub.admin"));
	}

	@Test
	void stopRemovesPermission() {
		assertFalse(server.run("stop"));
		assertFalse(server.getPluginManager().permissions.contains("vhub.admin"));
	}

	@Test
	void tickRefillsHealthAndSaturationWhenOn() {
		// Flipping pvp lets the attack land, and 20 minus the flat 4 leaves 16. With health and
		// hunger flipped off, the tick leaves health at 16 and saturation at the starting 5.
		run("join Alex", "op Alex", "chat Alex /vhub health", "chat Alex /vhub hunger", "chat Alex /vhub pvp",
				"damage Alex ENTITY_ATTACK");
		assertEquals("Alex: health 16.0, saturation 5.0\n", run("tick"));
		// Flipping both back turns refilling on, so one tick restores health and saturation to 20.
		run("chat Alex /vhub health", "chat Alex /vhub hunger");
		assertEquals("Alex: health 20.0, saturation 20.0\n", run("tick"));
	}

	@Test
	void joinMessage() {
		assertEquals("\u00a7aAlex joined the hub\n", run("join Alex"));
		run("op Alex", "chat Alex /vhub joinmessage");
		// Empty output means the join message became null, since say skips only null.
		assertEquals("", run("join Bob"));
		run("chat Alex /vhub joinmessage", "chat Alex /vhub customjoin");
		assertEquals("Cid joined the game\n", run("join Cid"));
	}

	@Test
	void leaveMessage() {
		run("join Alex");
		assertEquals("\u00a7cAlex left the hub\n", run("quit Alex"));
	}

	@Test
	void itemRulesAndTheirFlipOutlivesRestart() throws Exception {
		run("join Alex", "op Alex");
		assertEquals("drop cancelled\npickup cancelled\n", run("drop Alex", "pickup Alex"));
		run("chat Alex /vhub dropitem", "chat Alex /vhub pickupitem");
		// Alex must join again after the restart, since players belonged to the old server.
		restart();
		run("join Alex");
		assertEquals("drop went through\npickup went through\n", run("drop Alex", "pickup Alex"));
	}

	@Test
	void blockRulesSetInConfig() throws Exception {
		run("join Alex");
		assertEquals("break cancelled\nplace cancelled\n", run("break Alex", "place Alex"));
		// Only two keys are written; every other key falls back to the resource defaults.
		Files.writeString(config, "blockbreak: false\nblockplace: false\n");
		restart();
		run("join Alex");
		assertEquals("break went through\nplace went through\n", run("break Alex", "place Alex"));
	}

	@Test
	void eachDamageSettingCancelsItsCauses() {
		run("join Alex", "op Alex");
		String[][] rules = { { "pvp", "ENTITY_ATTACK" }, { "explosion", "ENTITY_EXPLOSION" },
				{ "fire", "FIRE", "FIRE_TICK" }, { "drown", "DROWNING" }, { "fall", "FALL" }, { "lava", "LAVA" } };
		for (String[] rule : rules) {
			String[] damage = Arrays.stream(rule).skip(1).map(cause -> "damage Alex " + cause).toArray(String[]::new);
			// rule[0] names the failing setting in the assertion message.
			assertFalse(run(damage).contains("went through"), rule[0]);
			run("chat Alex /vhub " + rule[0]);
			assertFalse(run(damage).contains("cancelled"), rule[0]);
		}
	}

	@Test
	void voidDamage() {
		run("join Alex", "op Alex");
		// Server drops a void victim to y -70 before the event, so expecting spawn at y 64 means
		// the handler must also teleport Alex back.
		assertEquals("damage cancelled\nAlex: health 20.0 at Location[x=0.0, y=64.0, z=0.0]\n",
				run("damage Alex VOID"));
		run("chat Alex /vhub voidtp");
		// After voidtp is flipped, Alex stays at y -70 where the fall put them.
		assertEquals("damage cancelled\nAlex: health 20.0 at Location[x=0.0, y=-70.0, z=0.0]\n",
				run("damage Alex VOID"));
		run("chat Alex /vhub void");
		assertTrue(run("damage Alex VOID").startsWith("damage went through"));
	}

	@Test
	void vhubCommandIsForOperatorsOnly() throws Exception {
		run("join Alex", "op Alex", "join Bob");
		assertEquals("", run("chat Bob /vhub pvp"));
		// A console line has no Player sender, so the command is refused.
		assertEquals("Only players can use vhub\n", run("vhub pvp"));
		assertTrue(Files.readString(config).contains("pvp: true"));
		assertEquals("[to Alex] Type a setting like 'vhub void'\n", run("chat Alex /vhub"));
		assertEquals("[to Alex] \u00a7apvp damage enabled\n", run("chat Alex /vhub pvp"));
		assertTrue(Files.readString(config).contains("pvp: false"));
	}

	@Test
	void editJoinAndLeaveMessages() throws Exception {
		run("join Alex", "op Alex", "chat Alex /vhub join");
		assertEquals("[to Alex] \u00a7aexample of player joining: Hi Alex!\n", run("chat Alex Hi %player%!"));
		run("chat Alex /vhub leave");
		assertEquals("[to Alex] \u00a7aexample of player leaving: Bye Alex\n", run("chat Alex Bye %player%"));
		// The saved text is expected with %Player% capitalised, though %player% was typed.
		assertTrue(Files.readString(config).contains("leave: Bye %Player%"));
		assertEquals("\u00a7aHi Bob!\n", run("join Bob"));
		assertEquals("\u00a7cBye Bob\n", run("quit Bob"));
	}
}
