package uni.app.UNI923FD9E;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "uni.app.UNI923FD9E";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String UTSVersion = "39323346443945";
    public static final String OAK = "YOUR_OAK";
}
