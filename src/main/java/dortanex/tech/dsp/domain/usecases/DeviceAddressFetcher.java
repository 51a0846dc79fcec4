package dortanex.tech.dsp.domain.usecases;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import dortanex.tech.dsp.presentation.ads.ParseOptions;

/**
 * The device's IPv4 address on its first active network interface, or null when it has none.
 */
public final class DeviceAddressFetcher {

    public String fetch(ParseOptions.DeviceAddressOptions options) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ignored) {
            // No readable interfaces: the request goes without an address.
        }
        return null;
    }
}
