// Stand-in for the billing library's purchase flow: the user stays unpaid; no flow starts and nothing is recorded.
package helpers;

import android.content.Context;

public class PurchaseHelper {

    public PurchaseHelper(Context context, String productId) {
    }

    // Would start the purchase of the product; here nothing happens and no flag is set.
    public void startPurchase() {
    }
}
