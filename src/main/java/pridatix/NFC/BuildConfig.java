package pridatix.NFC;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
