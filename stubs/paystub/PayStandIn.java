// Stands in for the payment provider of the player's tipping / search-VIP screens (com.tv.nbplayer.dashang; the provider
// is not named in the first commit): every payment answers unpaid.
package paystub;

public final class PayStandIn {
    private PayStandIn() {
    }

    /** Pays the amount (yuan) for the subject; true only when paid. */
    public static boolean pay(String subject, int yuan) {
        return false;
    }
}
