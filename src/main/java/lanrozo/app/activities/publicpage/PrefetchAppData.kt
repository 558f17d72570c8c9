package lanrozo.app.activities.publicpage

import lanrozo.app.util.TimeUtil
import java.util.concurrent.TimeUnit

/** Work done once the app may run: syncs the clock with NTP, so TimeUtil gives the real time. */
fun prefetchAppData() {
    // Ten minutes converts to 600,000 ms here, and no callback is passed.
    TimeUtil.requestNtpTime(TimeUnit.MINUTES.toMillis(10), null)
}
