package it.taldelix.ilmagazine.purchasing;

/**
 * The store's purchase flow is outside the app; only the answer it gives is held here.
 */
public class PurchasingService {

    /**
     * The store's answer to a purchase of a product.
     */
    public static class PurchaseResponse {
        private final String _productId;
        private final boolean _purchased;
        private final String _token;

        /**
         * An answer for a product that has not been paid.
         */
        public PurchaseResponse(String productId) {
            this(productId, false, null);
        }

        public PurchaseResponse(String productId, boolean purchased, String token) {
            _productId = productId;
            _purchased = purchased;
            _token = token;
        }

        public String getProductId() {
            return _productId;
        }

        public boolean isPurchased() {
            return _purchased;
        }

        public String getToken() {
            return _token;
        }
    }
}
