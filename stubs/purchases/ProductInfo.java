// Stand-in for the billing library's class of this name: a product's details (the stand-in fetches none).
package purchases;

public class ProductInfo {
}
