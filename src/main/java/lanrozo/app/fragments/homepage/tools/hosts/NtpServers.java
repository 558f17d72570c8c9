/*
 * Host name of a server in the public NTP pool.
 */
package lanrozo.app.fragments.homepage.tools.hosts;

public final class NtpServers {
    public static final String NTP_HOST = "2.pool.ntp.org";
}
