/*
 * Fixed 20 by 20 component that draws a logo downloaded once and shared by every instance through
 * static state. The first constructor call starts an HTTP GET on the executor from
 * class_156.method_18349. On a 200 the body is decoded, and both registration and the assignment
 * of LOADED_TEXTURE run via class_310.method_1551().execute. draw renders nothing until
 * LOADED_TEXTURE is set.
 */
package de.pelsavo.citrus.utils.texture;

import de.pelsavo.citrus.Client;
import de.pelsavo.citrus.utils.SecurityUtils;

import io.wispforest.owo.ui.base.BaseComponent;
import io.wispforest.owo.ui.core.OwoUIDrawContext;
import io.wispforest.owo.ui.core.Sizing;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;

public class ModIconComponent extends BaseComponent {
    private static final String ICON_URL = Client.backend("https://api.mod-service.example/client/logo.png");
    public static class_2960 LOADED_TEXTURE = null;
    /**
     * Guards against duplicate requests: it is set before the async work begins, cleared on an
     * exception so a later constructor retries, and left true after success.
     */
    private static boolean loadingStarted = false;

    public ModIconComponent() {
        this.sizing(Sizing.fixed(20), Sizing.fixed(20));
        startLoading();
    }

    private static void startLoading() {
        if (loadingStarted || LOADED_TEXTURE != null) return;
        loadingStarted = true;

        CompletableFuture.runAsync(() -> {
            try {
                var client = HttpClient.newHttpClient();
                var request = HttpRequest.newBuilder().uri(URI.create(ICON_URL)).header("x-daily-key", SecurityUtils.getDailyKey()).GET().build();

                HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
                // Non-200 responses are ignored without logging; the body is closed and the flag
                // cleared, so a later instance retries.
                if (response.statusCode() == 200) {
                    try (InputStream is = response.body()) {
                        var image = class_1011.method_4309(is);
                        var texture = new class_1043(image);
                        // Because LOADED_TEXTURE is assigned inside the executed task, draw sees
                        // it only once that task has run, not as soon as decoding finishes.
                        class_310.method_1551().execute(() -> LOADED_TEXTURE = class_310.method_1551().method_1531().method_4617("citrus_logo", texture));
                    }
                } else {
                    response.body().close();
                    loadingStarted = false;
                }
            } catch (Exception e) {
                // Covers request failures and image decoding failures alike, both of which
                // re-enable loading.
                Client.logger.error("Failed to load icon from CDN", e);
                loadingStarted = false;
            }
        }, class_156.method_18349());
    }

    @Override
    public void draw(OwoUIDrawContext context, int mouseX, int mouseY, float partialTick, float delta) {
        if (LOADED_TEXTURE == null) return;

        // Draws at the component position using 20 by 20 values that match the fixed sizing set in
        // the constructor.
        context.method_25293(
                LOADED_TEXTURE,
                x(), y(), 20, 20,
                0f, 0f,
                20, 20,
                20, 20);
    }
}
