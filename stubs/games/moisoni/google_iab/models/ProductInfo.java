// Stand-in for the billing library's class of this name: a product's details (the stand-in fetches none).
package games.moisoni.google_iab.models;

/**
 * Empty, unlike the library's ProductInfo, which has getters.
 */
public class ProductInfo {
}
