package android.TouchCalibrate;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
