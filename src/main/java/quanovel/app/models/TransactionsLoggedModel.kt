package quanovel.app.models

/** The ids of the purchase transactions already logged. */
data class TransactionsLoggedModel(val transactionIds: MutableList<String> = ArrayList())
