// Stand-in for the Play Store's billing service, which can't be had here. It offers the products
// of its own small catalogue at their prices and answers every purchase unpaid.
package playstore;

import android.app.Activity;

import java.util.Map;

public class PlayStore {
    public interface PurchaseListener {
        void onPurchaseResult(String productId, boolean paid);
    }

    /** The store that the app bills against. */
    public static PlayStore shared = new PlayStore();

    private static final Map<String, String> CATALOGUE = Map.of(
            "digital_monthly", "£4.99",
            "premium_annual", "£99.00");

    /** The product's price, or null when the store doesn't offer it. */
    public String price(String productId) {
        return CATALOGUE.get(productId);
    }

    /** Starts the store's purchase flow for the product; here it always ends unpaid. */
    public void purchase(Activity activity, String productId, PurchaseListener listener) {
        listener.onPurchaseResult(productId, false);
    }
}
