package cn.com.daltator.om;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean RELEASE = true;
  public static final String APPLICATION_ID = "cn.com.daltator.om";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String BUILD_CODE = "404";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.3";
  public static final String API_URL = "https://share.sample-corp.example/%s";
  public static final String HOST = "share.sample-corp.example";
  public static final String MOCK_URL = "http://192.168.240.15:8080/mockjsdata/91/%s";
}
