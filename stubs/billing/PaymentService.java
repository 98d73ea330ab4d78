// Stand-in for the payment service (the Paytm/BHIM checkout), which cannot be had here. Every
// payment answers unpaid; only a test's own call to setPaidForTest changes that.
package billing;

public final class PaymentService {

    private static boolean paid;

    private PaymentService() {
    }

    /** True when the payment went through. */
    public static boolean pay(int amount, String paymentMethod) {
        return paid;
    }

    /** For tests only: makes later payments answer paid (true) or unpaid (false). */
    public static void setPaidForTest(boolean paid) {
        PaymentService.paid = paid;
    }
}
