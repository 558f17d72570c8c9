package billing;

/** Stand-in for the store's billing service: it answers unpaid; only a test's own call sets it paid. */
public final class PlayBilling {
    private static boolean paid;

    private PlayBilling() {}

    public static boolean hasActivePro() { return paid; }

    public static void setPaidForTest(boolean value) { paid = value; }
}
