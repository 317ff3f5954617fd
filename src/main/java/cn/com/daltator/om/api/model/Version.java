/*
 * Holds one nested record for the latest version, with build and version strings, download
 * location, description, title, a must-update flag, file size, status and timestamp.
 */
package cn.com.daltator.om.api.model;

/**
 * Version.
 *
 */
public class Version {

    public LatestVersionBean latestVersion;

    public static class LatestVersionBean {
        public String buildVersion;
        public String download;
        public String description;
        public String title;
        public boolean mustUpdate;
        public String fileSize;
        public String version;
        public int status;
        public long timestamp;
    }
}
