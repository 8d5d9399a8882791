/*
 * Names the three cosmetic slots: wings, hat and halo.
 */
package de.pelsavo.citrus.cosmetics;

public enum CosmeticType {
    WINGS,
    HAT,
    HALO
}
