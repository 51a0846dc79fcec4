package dortanex.tech.dsp.presentation.ads;

/**
 * Options handed to the use cases. None of them carries a setting yet.
 */
public class ParseOptions {
    public static final class IdOptions extends ParseOptions {}

    public static final class ConsentOptions extends ParseOptions {}

    public static final class DeviceAddressOptions extends ParseOptions {}

    public static final class IfaOptions extends ParseOptions {}

    public static final class LocationOptions extends ParseOptions {}

    public static final class ViewOptions extends ParseOptions {}
}
