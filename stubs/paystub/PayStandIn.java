// Stands in for the payment provider of the player's tipping / search-VIP screens (com.tv.nbplayer.dashang; the provider
// is not named in the first commit): every payment answers unpaid. Only a test may switch it to answer paid.
package paystub;

public final class PayStandIn {
    private static boolean answerPaid;

    private PayStandIn() {
    }

    /** Pays the amount (yuan) for the subject; true only when paid. */
    public static boolean pay(String subject, int yuan) {
        return answerPaid;
    }

    /** For tests only. */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }
}
