// Stand-in for the payment service (the Paytm/BHIM checkout), which cannot be had here. Every
// payment answers unpaid.
package billing;

public final class PaymentService {

    private PaymentService() {
    }

    /** True when the payment went through. */
    public static boolean pay(int amount, String paymentMethod) {
        return false;
    }
}
