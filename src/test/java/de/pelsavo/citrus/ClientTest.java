package de.pelsavo.citrus;

import de.pelsavo.citrus.cosmetics.ClientCosmeticManager;

import net.minecraft.class_310;
import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class ClientTest {

    @Test
    void cosmeticCommandPrintsFeedbackAndStoresTheHat() {
        class_310 client = TestClient.start();
        Main.chat("/cosmetic hat set test_hat");
        assertEquals("Set hat to: test_hat", client.field_1724.messages.getLast().getString());
        assertEquals("test_hat", ClientCosmeticManager.getActiveHat(client.field_1724.method_5667()));
    }
}
