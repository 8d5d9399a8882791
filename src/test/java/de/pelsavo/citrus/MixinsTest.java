/*
 * Checks, by running frames of one shared started client, that the mod's mixins change drawing and
 * input: the screen wallpaper, rank icons in the tab list and nametags, capes in skin textures,
 * the TestScreen player preview, zoom on the FOV and mouse wheel, and a start that fails on a
 * broken refmap target. TestClient.start hands every test the same client, so tests undo what they
 * change on it in finally blocks. Results that wait on backend answers are polled with
 * TestClient.await.
 */
package de.pelsavo.citrus;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import de.pelsavo.citrus.cosmetics.capes.CapeHandler;
import de.pelsavo.citrus.gui.TestScreen;
import de.pelsavo.citrus.managers.ClientRegistrationManager;
import de.pelsavo.citrus.managers.RankManager;
import de.pelsavo.citrus.managers.ZoomManager;
import de.pelsavo.citrus.utils.SecurityUtils;

import icyllis.modernui.mc.MuiModApi;

import net.minecraft.class_1068;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_355;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_500;
import net.minecraft.class_5250;
import net.minecraft.class_525;
import net.minecraft.class_526;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import java.awt.image.BufferedImage;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mod's mixins as the agent weaves them into the stand-ins (not in the mixins package: Mixin refuses to load any other class there). */
class MixinsTest {
    /**
     * Counted among class_332.frameTextures to tell how often a screen drew the wallpaper.
     */
    private static final class_2960 WALLPAPER = class_2960.method_60655("citrus", "textures/startscreen/wallpaper.png");
    private static final class_2960 ICON_FONT = class_2960.method_60655("citrus", "icon_font");

    /**
     * Opens the screen, runs one frame and counts the wallpaper entries, so a screen that draws it
     * in its background and again in its own render gives 2. The finally block closes the screen
     * even if the frame throws, so the next test does not start on it.
     */
    private static long wallpapersDrawnBy(class_310 client, class_437 screen) {
        client.method_1507(screen);
        try {
            Main.frame();
            return List.copyOf(class_332.frameTextures).stream().filter(WALLPAPER::equals).count();
        } finally {
            client.method_1507(null);
        }
    }

    @Test
    void screensDrawTheWallpaper() {
        class_310 client = TestClient.start();
        // renderBackground of every screen is replaced by the wallpaper ...
        assertEquals(1, wallpapersDrawnBy(client, new class_490(client.field_1724)));
        // ... and these three draw it once more at the head of their own render.
        assertEquals(2, wallpapersDrawnBy(client, new class_500(null)));
        assertEquals(2, wallpapersDrawnBy(client, new class_526(null)));
        assertEquals(2, wallpapersDrawnBy(client, new class_525(null)));
    }

    /**
     * Adds or replaces the profile's entry in the backend's ranks.json, keeping all other entries,
     * and returns the same profile so the call nests inside citrusPlayer. Nothing tells the client
     * here, so callers poll for the rank.
     */
    private static GameProfile withRank(GameProfile profile, String rank) throws Exception {
        Path ranks = TestClient.DATA.resolve("ranks.json");
        JsonObject all = Files.exists(ranks) ? JsonParser.parseString(Files.readString(ranks)).getAsJsonObject() : new JsonObject();
        all.addProperty(profile.getId().toString(), rank);
        Files.writeString(ranks, all.toString());
        return profile;
    }

    /** Registers another client's player with the backend and waits until the mod sees it online. */
    private static GameProfile citrusPlayer(GameProfile profile) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("uuid", profile.getId().toString());
        body.addProperty("name", profile.getName());
        // Registers the player as the endpoint expects: uuid and name as JSON, with the daily key
        // in a header.
        HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                        URI.create(Client.backend("https://api.modservice.example/client/register")))
                .header("x-daily-key", SecurityUtils.getDailyKey()).header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(200, response.statusCode());
        // Asks for the online list at once; await then runs frames for up to 60 seconds until the
        // player shows as online.
        ClientRegistrationManager.forceUpdateOnlineUsers();
        assertTrue(TestClient.await(() -> ClientRegistrationManager.isPlayerOnlineWithCitrus(profile.getId())));
        return profile;
    }

    private static GameProfile profile(String name) {
        // A random UUID keeps each profile clear of ranks and registrations left by earlier calls
        // or runs.
        return new GameProfile(UUID.randomUUID(), name);
    }

    private static void assertRankIcon(String icon, String name, class_2561 text) {
        class_5250 mutable = (class_5250) text;
        assertEquals(icon, mutable.content);
        assertEquals(ICON_FONT, mutable.style.font);
        assertEquals(icon + " " + name, text.getString());
    }

    @Test
    void tabListAndNametagCarryTheRankIconOfRankedCitrusPlayers() throws Exception {
        class_310 client = TestClient.start();
        // Owner is ranked and registered, plain is registered without a rank, and stranger is
        // ranked but never registers.
        GameProfile owner = citrusPlayer(withRank(profile("MixOwner"), "owner"));
        GameProfile plain = citrusPlayer(profile("MixPlain"));
        GameProfile stranger = withRank(profile("MixStranger"), "owner");
        class_355 tabList = new class_355();
        class_640 ownerEntry = new class_640(owner);
        class_640 plainEntry = new class_640(plain);
        // The first lookup starts the rank fetch; the icon appears once it is answered.
        assertTrue(TestClient.await(() -> tabList.method_1918(ownerEntry).getString().startsWith("\uE001")));
        assertRankIcon("\uE001", "MixOwner", tabList.method_1918(ownerEntry));
        // Waiting until both ranks are known keeps the plain-name checks below from passing just
        // because a fetch has not answered yet.
        assertTrue(TestClient.await(() -> "none".equals(RankManager.getRank(plain.getId()))
                && "owner".equals(RankManager.getRank(stranger.getId()))));
        assertEquals("MixPlain", tabList.method_1918(plainEntry).getString());
        // A ranked player who is not registered with the backend keeps the plain name too.
        assertEquals("MixStranger", tabList.method_1918(new class_640(stranger)).getString());

        // Added to the field_1687 world so that one frame draws their nametags, and removed in
        // finally so they appear in no later frame.
        List<class_746> players = List.of(owner, plain, stranger).stream().map(p -> new class_746(client.field_1687, p)).toList();
        players.forEach(client.field_1687::addPlayer);
        try {
            Main.frame();
            List<class_2561> labels = List.copyOf(Main.PLAYER_RENDERER.drawnLabels);
            assertRankIcon("\uE001", "MixOwner", labels.stream().filter(l -> l.getString().endsWith("MixOwner")).findFirst().orElseThrow());
            assertTrue(labels.stream().anyMatch(l -> l.getString().equals("MixPlain")));
            assertTrue(labels.stream().anyMatch(l -> l.getString().equals("MixStranger")));
        } finally {
            players.forEach(client.field_1687::removePlayer);
        }
    }

    @Test
    void skinTexturesCarryTheChosenCapeAndFallBackToTheDefaultSkinWithoutListEntry() throws Exception {
        class_310 client = TestClient.start();
        assertTrue(TestClient.await(ClientRegistrationManager::isRegistered));
        // A blank 64×32 PNG saved as mixincape in the backend's capes folder; no pixel of it is
        // checked.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_ARGB), "png",
                TestClient.DATA.resolve("capes/mixincape.png").toFile());
        String previous = CapeHandler.getLocalCapeOverride();
        CapeHandler.setLocalPlayerCape("mixincape", false);
        try {
            class_2960 cape = class_2960.method_60655("citrus", "capes/mixincape");
            Supplier<class_2960> worn = () -> client.field_1724.method_52814().comp_1627();
            // Polled, since the cape need not show on the first frame; comp_1628 must then hold
            // the same identifier.
            assertTrue(TestClient.await(() -> cape.equals(worn.get())));
            assertEquals(cape, client.field_1724.method_52814().comp_1628());
        } finally {
            if (previous == null) CapeHandler.clearLocalPlayerOverride();
            else CapeHandler.setLocalPlayerCape(previous, false);
        }

        // A registered player with a cape but no tab list entry gets the plain default skin.
        GameProfile listless = citrusPlayer(profile("MixListless"));
        // The player has a cached cape but no class_640 entry, which is the case under test.
        CapeHandler.forceCacheCape(listless.getId(), "mixincape");
        class_746 player = new class_746(client.field_1687, listless);
        // assertSame demands the very object that method_4648 returns for the UUID, so the player
        // must get that default rather than textures built with the cached cape.
        assertSame(class_1068.method_4648(listless.getId()), player.method_52814());
    }

    @Test
    void testScreenDrawsThePlayerPreviewAfterLayout() {
        class_310 client = TestClient.start();
        client.method_1507(MuiModApi.get().createScreen(new TestScreen(), null, null));
        try {
            // The preview bounds are checked before any frame runs; after one frame, the local
            // field_1724 player must be the only entity drawn.
            assertTrue(TestScreen.getActiveInstance().isPreviewBoundsSet());
            Main.frame();
            assertEquals(List.of(client.field_1724), List.copyOf(class_332.frameEntities));
        } finally {
            client.method_1507(null);
        }
    }

    @Test
    void zoomDividesTheFovAndTheWheelChangesTheZoomInsteadOfTheHotbar() {
        class_310 client = TestClient.start();
        client.method_1507(null);
        double fov = client.gameRenderer.method_3196(1f);
        var inventory = client.field_1724.method_31548();
        Client.ZOOM_KEY.press();
        try {
            Main.frame();
            assertTrue(ZoomManager.isZooming());
            double start = ZoomManager.getZoomMultiplier();
            // While zooming, method_3196 returns fov divided by the multiplier; for example, fov
            // 70 at multiplier 4 gives 17.5.
            assertEquals(fov / start, client.gameRenderer.method_3196(1f), 1e-9);
            int slot = inventory.field_7545;
            // One wheel step up adds exactly 1 to the multiplier and leaves the hotbar slot
            // field_7545 unchanged.
            client.field_1729.method_1598(0, 0, 1);
            assertEquals(start + 1, ZoomManager.getZoomMultiplier());
            assertEquals(slot, inventory.field_7545);
            // Steps of 100 and -100 stop at 40 and at 1, the bounds of the multiplier.
            client.field_1729.method_1598(0, 0, 100);
            assertEquals(40, ZoomManager.getZoomMultiplier());
            assertEquals(fov / 40, client.gameRenderer.method_3196(1f), 1e-9);
            client.field_1729.method_1598(0, 0, -100);
            assertEquals(1, ZoomManager.getZoomMultiplier());
            // From 1, scrolling start - 1 gives back the starting multiplier (1 + start - 1 =
            // start), so the multiplier is left as the test found it.
            client.field_1729.method_1598(0, 0, start - 1);
        } finally {
            Client.ZOOM_KEY.release();
        }
        // Once the key is released, a frame restores the exact unzoomed fov and the wheel moves
        // the hotbar slot again; the last scroll goes one step the other way.
        Main.frame();
        assertEquals(fov, client.gameRenderer.method_3196(1f));
        int slot = inventory.field_7545;
        client.field_1729.method_1598(0, 0, 1);
        assertNotEquals(slot, inventory.field_7545);
        client.field_1729.method_1598(0, 0, -1);
    }

    @Test
    void aMissingRefmapTargetFailsTheStartLoudly() throws Exception {
        Path dir = Files.createTempDirectory("refmap");
        // Points the refmap's method_3196(F)D target at method_9999 in a temporary copy.
        String refmap = new String(MixinsTest.class.getResourceAsStream("/citrus.refmap.json").readAllBytes())
                .replace("method_3196(F)D", "method_9999(F)D");
        Files.writeString(dir.resolve("citrus.refmap.json"), refmap);
        String agent = ManagementFactory.getRuntimeMXBean().getInputArguments().stream()
                .filter(a -> a.startsWith("-javaagent:")).findFirst().orElseThrow();
        // Starts a second JVM with the same java agent and puts the temp dir first on the class
        // path, so its refmap shadows the packaged one.
        Process process = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), agent,
                "-Dcitrus.backend=http://127.0.0.1:1", "-Dfabric.gameDir=" + dir,
                "-cp", dir + java.io.File.pathSeparator + System.getProperty("java.class.path"),
                "net.minecraft.client.main.Main")
                .redirectErrorStream(true).start();
        // Closing stdin keeps the child from waiting on it. Reading the output to its end before
        // waitFor keeps a full output pipe from blocking the child.
        process.getOutputStream().close();
        String output = new String(process.getInputStream().readAllBytes());
        assertTrue(process.waitFor(60, TimeUnit.SECONDS));
        assertNotEquals(0, process.exitValue(), output);
        // The exit must come from the injection error naming applyZoom; the child's output serves
        // as the failure message.
        assertTrue(output.contains("InvalidInjectionException") && output.contains("applyZoom"), output);
    }
}
